package com.developer.mano.manoapps.adapters;

import android.content.Context;

import com.developer.mano.manoapps.model.MediaItem;

import java.util.List;

// Pages through saved images the way SelectedImagePagerAdapter pages through status images
public final class ImagePagerAdapter extends SelectedImagePagerAdapter {

    public ImagePagerAdapter(Context context, List<MediaItem> items, String name) {
        super(context, items, name);
    }
}
