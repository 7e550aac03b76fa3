/*
 * Shows status media as round thumbnails and opens ViewPagerActivity when one is tapped. Each bind
 * loads the file at the item's path with Glide and sets a click listener. The listener sorts the
 * item by file extension into an image case or a video case. It then scans a fixed status folder
 * on external storage for a file with the same name. In both cases a match starts
 * ViewPagerActivity with the name under the key "video" and adds one to MainActivity.launchCount.
 * A name with no listed extension, or no matching file, does nothing.
 */
package com.developer.mano.manoapps.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.developer.mano.manoapps.Acitivities.ViewPagerActivity;
import com.developer.mano.manoapps.MainActivity;
import com.developer.mano.manoapps.R;
import com.developer.mano.manoapps.model.MediaItem;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class StatusAdapter extends RecyclerView.Adapter {

    List<MediaItem> items = new ArrayList<>();
    Context context;

    public StatusAdapter(Context context, List<MediaItem> listOfFiles) {
        // The caller's list is kept by reference, so changes to it show once the RecyclerView
        // rebinds its rows.
        this.items = listOfFiles;
        this.context = context;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating against the parent without attaching gives the row layout parameters that suit
        // the RecyclerView.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.roundedimage, viewGroup, false);
        return new CircularHolder(view);
    }


    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        CircularHolder circularHolder = (CircularHolder) viewHolder;
        Log.d("RecyclerViewAdapter", "onBindViewHolder: called.");
        String imagePath = this.items.get(position).path;
        File imgFile = new File(imagePath);
        //for glide working
        Glide.with(context).load(imgFile).into(circularHolder.photo);
        circularHolder.photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {

                // This uses the position captured when the row was bound, not the holder's
                // position at tap time.
                String name = items.get(position).name;

                File statusDir = new File("/storage/emulated/0/WhatsApp/Media/.Statuses");

                // Extension checks are case sensitive, so for example photo.JPG matches neither
                // list.
                if (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".gif") || name.endsWith(".bmp") || name.endsWith(".webp")) {
                    // Is Photo

                    for(File file: statusDir.listFiles())

                    {
                        // Names are compared exactly. The matching file is used only to confirm
                        // that it is in the folder before the activity is started.
                        if(file.getName().equals(name))
                        {
                            Intent intent = new Intent(context, ViewPagerActivity.class);

                            intent.putExtra("video",name);
                            context.startActivity(intent);
                            MainActivity.launchCount++;

                        }
                    }
                }
                else if (name.endsWith(".mp4") || name.endsWith(".3gp") || name.endsWith(".avi") || name.endsWith(".flv") || name.endsWith(".wmv") || name.endsWith(".mkv")) {
                    for(File file: statusDir.listFiles())
                    {
                        if(file.getName().equals(name))
                        {
                            // Videos go to the same activity, under the same extra key, as images.
                            Intent intent = new Intent(context, ViewPagerActivity.class);
                            intent.putExtra("video",name);
                            context.startActivity(intent);
                            MainActivity.launchCount++;

                        }
                    }
                }
            }
        });
    }




    @Override
    public final int getItemCount() {
        return items.size();
    }
    public final class CircularHolder extends RecyclerView.ViewHolder {

        CircularImageView photo;

        public CircularHolder(View circularView)
        {
            super(circularView);
            photo = circularView.findViewById(R.id.roundedimage);
        }
    }


}
