/*
 * Shows media items as thumbnails and opens a full-screen viewer for the one tapped. The
 * constructor keeps the caller's items and selected lists by reference, so addFirst and the caller
 * work on the same lists. Binding loads each thumbnail with Glide from the item's path string. It
 * also shows the check mark for items in selected. A tap opens ViewpagerforMain only while
 * TabImages.inSelectionMode is false, and each launch adds one to MainActivity.launchCount.
 */
package com.developer.mano.manoapps.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.developer.mano.manoapps.Acitivities.ViewpagerforMain;
import com.developer.mano.manoapps.MainActivity;
import com.developer.mano.manoapps.R;
import com.developer.mano.manoapps.TabImages;
import com.developer.mano.manoapps.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

// Image adapter for RecyclerView
public final class ImagesAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<MediaItem> items = new ArrayList<>();
    /**
     * Read at every bind to decide a row's check mark, so a change to this list shows only once
     * that row is bound again.
     */
    public List<MediaItem> selected = new ArrayList<>();
    List<MediaItem> pending = new ArrayList<>();

    public ImagesAdapter(Context context, List<MediaItem> items, List<MediaItem> selected) {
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
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout, null);
        return new ImageHolder(v);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final ImageHolder holder = (ImageHolder) viewHolder;
        final String image = items.get(position).path;
        Glide.with(context).load(image).into(holder.thumbnail);

        // Membership is tested with MediaItem's own equality, and a row that is not selected has
        // its mark set to GONE, so it takes no space.
        holder.checkedIcon.setVisibility(selected.contains(items.get(position)) ? View.VISIBLE : View.GONE);

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {

                if (!TabImages.inSelectionMode) {

                    // The holder's current position is read when the tap happens, not the position
                    // captured at bind. A row moved down by addFirst therefore still opens the
                    // item it now shows.
                    int pos = holder.getAdapterPosition();
                    String photo = items.get(pos).name;

                    Intent intent = new Intent (context,ViewpagerforMain.class);

                    Bundle bundle = new Bundle();
                    // The viewer gets only the file name, under the key "name", not the full path.
                    bundle.putString("name", photo);

                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    MainActivity.launchCount++;
                }
            }

        });


    }

    // Puts the item in front of the current items
    public final void addFirst(MediaItem item) {
        // Example: items [A, B] and new X give a copy [A, B]. Then i = 0 adds X, and i = 1 and 2
        // add A and B, ending with [X, A, B]. The copy is needed because items is cleared before
        // it is refilled.
        ArrayList<MediaItem> original = new ArrayList<>(items);
        items.clear();
        int size = original.size();

        for(int i = 0; i < size + 1; i++) {
            if (i == 0)
                items.add(i, item);
            else
                items.add(i , original.get(i -1));
        }

        // The whole data set is marked changed, so every visible row is rebound.
        notifyDataSetChanged();
    }


    final class ImageHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail, checkedIcon;

        public ImageHolder(View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(R.id.imageViewlist);
            checkedIcon = itemView.findViewById(R.id.imageViewchecked);
        }

    }

}
