/*
 * Shows videos as thumbnails in the videolayout row and opens VideoPreview for the one tapped. It
 * keeps the caller's items and selected lists by reference. Selected sets each check mark at bind
 * time, and addFirst rebuilds items with a new entry at the front and redraws everything. A tap
 * opens the preview only while TabVideos.selectionMode is false, and it adds one to
 * MainActivity.launchCount.
 */
package com.developer.mano.manoapps.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.developer.mano.manoapps.Acitivities.VideoPreview;
import com.developer.mano.manoapps.MainActivity;
import com.developer.mano.manoapps.R;
import com.developer.mano.manoapps.TabVideos;
import com.developer.mano.manoapps.model.MediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

// Video adapter for RecyclerView
public final class VideosAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<MediaItem> items = new ArrayList<>();
    public List<MediaItem> selected = new ArrayList<>();
    List<MediaItem> pending = new ArrayList<>();

    public VideosAdapter(Context context, List<MediaItem> items, List<MediaItem> selected) {
        this.context = context;
        this.items = items;
        this.selected = selected;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.videolayout, null);
        return new VideoHolder(v);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final VideoHolder holder = (VideoHolder) viewHolder;
        final String image = items.get(position).path;
        File imgFile = new File(image);

        Glide.with(context).load(imgFile).into(holder.thumbnail);

        holder.checkedIcon.setVisibility(selected.contains(items.get(position)) ? View.VISIBLE : View.GONE);

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {

                if(!TabVideos.selectionMode) {

                    // The position is read from the holder when the tap happens, so after addFirst
                    // shifts rows the tap still matches the item the row now shows.
                    int pos = holder.getAdapterPosition();
                    String name = items.get(pos).name;

                    Intent intent = new Intent(context,VideoPreview.class);
                    intent.putExtra("video",name);
                    // The preview receives both the file name and the list index where the tap
                    // happened.
                    intent.putExtra("position",pos);
                    context.startActivity(intent);
                    MainActivity.launchCount++;

                }
            }

        });


    }

    // Puts the item in front of the current items
    public final void addFirst(MediaItem item) {
        // Example: items [A, B] with new X copy to [A, B]. Then i = 0 adds X and i = 1 and 2 add A
        // and B, giving [X, A, B]. The copy is needed because items is cleared before refilling,
        // and the cleared list is the caller's own.
        ArrayList<MediaItem> original = new ArrayList<>(items);
        items.clear();
        int size = original.size();

        for(int i = 0; i < size + 1; i++) {
            if (i == 0)
                items.add(i, item);
            else
                items.add(i , original.get(i -1));
        }

        // Marking the whole data set changed rebinds every visible row, which moves each one down
        // a place.
        notifyDataSetChanged();
    }


    final class VideoHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail, checkedIcon;

        public VideoHolder(View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(R.id.imageViewlist);
            checkedIcon = itemView.findViewById(R.id.imageViewchecked);
        }

    }

}
