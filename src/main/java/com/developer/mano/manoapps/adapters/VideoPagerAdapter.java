/*
 * Makes video pages. createVideoPage stacks the item's thumbnail over a VideoView in a FrameLayout
 * and gives the VideoView no file until the page is tapped. Paging comes from
 * SelectedImagePagerAdapter, and this adapter only overrides page creation. The builder is static
 * so MixedMediaPagerAdapter can make the same page for its video files.
 */
package com.developer.mano.manoapps.adapters;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.developer.mano.manoapps.model.MediaItem;

import java.util.List;

/**
 * One page per video: the item's thumbnail over a VideoView, which plays the file once the page is
 * tapped.
 */
public final class VideoPagerAdapter extends SelectedImagePagerAdapter {

    public VideoPagerAdapter(Context context, List<MediaItem> items, String name) {
        super(context, items, name);
    }

    @Override
    View createPage(MediaItem item) {
        return createVideoPage(context, item);
    }

    static View createVideoPage(final Context context, final MediaItem item) {
        FrameLayout page = new FrameLayout(context);
        final VideoView videoView = new VideoView(context);
        final ImageView thumbnail = new ImageView(context);
        thumbnail.setImageBitmap(item.thumbnail);
        page.addView(videoView);
        // Added after the VideoView, so it draws on top of it and the VideoView stays child 0.
        page.addView(thumbnail);
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thumbnail.setVisibility(View.GONE);
                MediaController mediaController = new MediaController(context);
                // The file is set only on a tap, so a page that is never tapped never opens its
                // video.
                videoView.setVideoPath(item.path);
                videoView.setMediaController(mediaController);
                mediaController.setAnchorView(videoView);
                videoView.start();
            }
        });
        return page;
    }
}
