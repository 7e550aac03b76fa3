/*
 * Shows saved videos as thumbnails in the videolayout row and opens showsavedsinglevideo for the
 * one tapped. Glide loads each thumbnail from a File built from the item's path. The caller's
 * selected list, kept by reference, sets each check mark at bind time. A tap starts the player
 * only while TabSavedVideos.selectionMode is false, and each start adds one to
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
import com.developer.mano.manoapps.MainActivity;
import com.developer.mano.manoapps.R;
import com.developer.mano.manoapps.TabSavedVideos;
import com.developer.mano.manoapps.model.MediaItem;
import com.developer.mano.manoapps.showsavedsinglevideo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

// Video adapter for RecyclerView
public final class SavedVideosAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<MediaItem> items = new ArrayList<>();
    public List<MediaItem> selected = new ArrayList<>();
    List<MediaItem> pending = new ArrayList<>();

    public SavedVideosAdapter(Context context, List<MediaItem> items, List<MediaItem> selected) {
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
        return new SavedVideoHolder(v);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final SavedVideoHolder holder = (SavedVideoHolder) viewHolder;
        // The item is captured at bind time, so the listener opens that item even if the list
        // shifts before the row is bound again.
        final MediaItem item = items.get(position);
        final String image = item.path;
        File imgFile = new File(image);

        Glide.with(context).load(imgFile).into(holder.thumbnail);

        // The check mark is shown only for items contained in selected, tested with MediaItem's
        // own equality.
        holder.checkedIcon.setVisibility(selected.contains(items.get(position)) ? View.VISIBLE : View.GONE);

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {

                if(!TabSavedVideos.selectionMode) {

                    String name = item.name;

                    Intent intent = new Intent(context,showsavedsinglevideo.class);
                    // The player receives only the file name, under the key "video".
                    intent.putExtra("video",name);
                    context.startActivity(intent);
                    MainActivity.launchCount++;

                }
            }

        });


    }

    final class SavedVideoHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail, checkedIcon;

        public SavedVideoHolder(View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(R.id.imageViewlist);
            checkedIcon = itemView.findViewById(R.id.imageViewchecked);
        }
    }

}
