/*
 * Supplies the two main tabs to a ViewPager. Position 0 builds a new TabImages and position 1 a
 * new TabVideos, while the page count is whatever tabCount the caller passes in.
 */
package com.developer.mano.manoapps.adapters;

import android.content.Context;

import com.developer.mano.manoapps.TabImages;
import com.developer.mano.manoapps.TabVideos;

public final class MainPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    private Context context;
     int tabCount;


    public MainPagerAdapter(Context context, androidx.fragment.app.FragmentManager fm, int tabCount)
    {
        super(fm);
        this.context = context;
        this.tabCount = tabCount;
    }

    @Override
    public final androidx.fragment.app.Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new TabImages();
            case 1:
                return new TabVideos();
            default:
                // Any position past 1 gets null, so the tabCount given to the constructor has to
                // be two or less.
                return null;
        }
    }

    @Override
    public final int getCount() {
        return tabCount;
    }
}
