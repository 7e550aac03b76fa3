/*
 * Shows saved images as thumbnails and opens ViewpagerforSaved for the one tapped. Glide loads
 * each thumbnail from a File built from the item's path. The caller's lists are kept by reference:
 * selected decides each row's check mark at bind time. The static TabSavedImages.selectionMode
 * flag decides whether a tap opens the viewer, and each launch adds one to
 * MainActivity.launchCount.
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
import com.developer.mano.manoapps.Acitivities.ViewpagerforSaved;
import com.developer.mano.manoapps.MainActivity;
import com.developer.mano.manoapps.R;
import com.developer.mano.manoapps.TabSavedImages;
import com.developer.mano.manoapps.model.MediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

// Image adapter for RecyclerView
public final class SavedImagesAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<MediaItem> items = new ArrayList<>();
    public List<MediaItem> selected = new ArrayList<>();


    public SavedImagesAdapter(Context context, List<MediaItem> items, List<MediaItem> selected) {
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
        return new SavedImageHolder(v);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final SavedImageHolder holder = (SavedImageHolder) viewHolder;
        // The item is captured when the row is bound, so a tap opens the item from that bind even
        // if the list changes before the row is bound again.
        final MediaItem item = items.get(position);

        final String image = item.path;
        File imgFile = new File(image);

        Glide.with(context).load(imgFile).into(holder.thumbnail);

        // The check mark follows membership in selected, tested with MediaItem's own equality;
        // rows that are not selected hide it with GONE.
        holder.checkedIcon.setVisibility(selected.contains(items.get(position)) ? View.VISIBLE : View.GONE);

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {

                // While selection mode is on, this listener does nothing with the tap.
                if(!TabSavedImages.selectionMode) {

                    MainActivity.launchCount++;

                    Intent intent = new Intent(context, ViewpagerforSaved.class);
                    String name = item.name;
                    Bundle bundle = new Bundle();
                    // Only the file name is passed, under the key "savedname".
                    bundle.putString("savedname", name);
                    intent.putExtras(bundle);
                    context.startActivity(intent);

                }
            }

        });


    }

    final class SavedImageHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail, checkedIcon;

        public SavedImageHolder(View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(R.id.imageViewlist);
            checkedIcon = itemView.findViewById(R.id.imageViewchecked);
        }

    }

}
