package com.developer.mano.manoapps.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.developer.mano.manoapps.model.MediaItem;

import java.util.List;

/**
 * One page per item, in the list's order, each showing the image at the item's path. The screen
 * that uses it moves the pager to the named file itself.
 */
public class SelectedImagePagerAdapter extends PagerAdapter {

    Context context;
    List<MediaItem> items;

    public SelectedImagePagerAdapter(Context context, List<MediaItem> items, String name) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = createPage(items.get(position));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    View createPage(MediaItem item) {
        ImageView imageView = new ImageView(context);
        Glide.with(context).load(item.path).into(imageView);
        return imageView;
    }
}
