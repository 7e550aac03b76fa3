package com.developer.mano.manoapps.adapters;

import android.content.Context;
import android.view.View;

import com.developer.mano.manoapps.model.MediaItem;

import java.util.List;

// Pages through status images and videos: a video file gets a video page, any other an image page
public final class MixedMediaPagerAdapter extends SelectedImagePagerAdapter {

    public MixedMediaPagerAdapter(Context context, List<MediaItem> items, String name) {
        super(context, items, name);
    }

    @Override
    View createPage(MediaItem item) {
        String name = item.name;
        if (name.endsWith(".mp4") || name.endsWith(".3gp") || name.endsWith(".avi") || name.endsWith(".flv") || name.endsWith(".wmv") || name.endsWith(".mkv")) {
            return VideoPagerAdapter.createVideoPage(context, item);
        }
        return super.createPage(item);
    }
}
