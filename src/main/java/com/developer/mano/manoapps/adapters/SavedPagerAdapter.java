/*
 * Supplies the two saved-media tabs to a ViewPager. Position 0 builds a new TabSavedImages and
 * position 1 a new TabSavedVideos, and the page count is the tabCount passed by the caller.
 */
package com.developer.mano.manoapps.adapters;

import android.content.Context;

import com.developer.mano.manoapps.TabSavedImages;
import com.developer.mano.manoapps.TabSavedVideos;

public final class SavedPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    private Context context;
     int tabCount;


    public SavedPagerAdapter(Context context, androidx.fragment.app.FragmentManager fm, int tabCount)
    {
        super(fm);
        this.context = context;
        this.tabCount = tabCount;
    }

    @Override
    public final androidx.fragment.app.Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new TabSavedImages();
            case 1:
                return new TabSavedVideos();
            default:
                // Positions past 1 get null, so the tabCount given to the constructor has to be
                // two or less.
                return null;
        }
    }

    @Override
    public final int getCount() {
        return tabCount;
    }
}
