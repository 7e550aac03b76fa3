/*
 * Shows saved media on two swipeable pages, Images and Videos, with a tab strip kept in step with
 * a ViewPager and a bottom bar that jumps to the main screen or to settings. onCreate builds the
 * tabs before the adapter, because the adapter takes its page count from the tab strip. Switching
 * tabs, or leaving through the bottom bar, turns off the static selection state held by the two
 * saved-media tab classes, so a multi-select does not carry over to another page or screen. Back
 * must be pressed twice within two seconds to leave.
 */
package com.developer.mano.manoapps;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.developer.mano.manoapps.Acitivities.StatusSetting;
import com.developer.mano.manoapps.adapters.SavedPagerAdapter;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

public class ActivitySavedTabs extends AppCompatActivity {

    // Declaring variables
    TabLayout tabLayout;
    ViewPager viewPager;

    @Override
    public void onBackPressed () {
        // A second press while the flag is still set does the normal back action; a first press
        // only sets the flag and shows a hint.
        if (exitPending) {
            super.onBackPressed();
        } else {
            exitPending = true;
            Toast.makeText(ActivitySavedTabs.this, "Press Again to Exit", Toast.LENGTH_SHORT).show();
            // The delayed task clears the flag after 2000 ms, so a second press 2.5 s after the
            // first counts as a new first press.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000 );
        }

    }

    /**
     * Set by the first back press and cleared by the Handler task; both run on the main thread, so
     * no locking is needed.
     */
    boolean exitPending = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_tabs);

        getSupportActionBar().hide();

        // Assigning ID's to tabLayout and viewPager.
        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.pager);

        // Adding the tabs

        for (int i = 0; i < 2; i++) {
            // The loop index picks the title: 0 gives Images and 1 gives Videos, which fixes the
            // tab positions the pager uses.
            String tabTitle = "";
            switch (i) {
                case 0:
                    tabTitle = "Images";
                    break;
                case 1:
                    tabTitle = "Videos";
                    break;
            }
            tabLayout.addTab(tabLayout.newTab().setText(tabTitle));
        }

        // Tabs fill the available width.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        final BottomNavigationView bottomNavigation = findViewById(R.id.bottom_navigation);
        // Selecting the downloads item before the listener is attached keeps this call from
        // starting a navigation.
        bottomNavigation.setSelectedItemId(R.id.status_downloads);
        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                Intent intent;
                switch (menuItem.getItemId()) {
                    case R.id.status_downloader:
                        intent = new Intent(ActivitySavedTabs.this, MainActivity.class);
                        break;
                    case R.id.status_setting:
                        intent = new Intent(ActivitySavedTabs.this, StatusSetting.class);
                        break;
                    // Any other item, including the current downloads entry, is consumed without
                    // leaving the screen.
                    default : return true;
                }

                startActivity(intent);
                // The selection flags are static, so they are reset here or they would still be
                // set the next time the tabs open; launchCount is a shared static counter on
                // MainActivity.
                TabSavedImages.selectionMode = false;
                TabSavedVideos.selectionMode = false;
                MainActivity.launchCount++;
                finish();

                return true;
            }
        });

        // The page count is read from the tab strip, so it is 2 after the loop above.
        SavedPagerAdapter savedPagerAdapter = new SavedPagerAdapter(this,ActivitySavedTabs.this.getSupportFragmentManager(), tabLayout.getTabCount());

        viewPager.setAdapter(savedPagerAdapter);

        // Keeping tabs and pages in sync
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // If a page is mid-selection, its action mode is finished and its pending and
                // selected lists are cleared before the adapter is refreshed, so the old selection
                // is not shown when the page comes back.
                if (TabSavedImages.selectionMode) {
                    TabSavedImages.selectionMode = false;
                    TabSavedImages.pendingImages.clear();
                    TabSavedImages.actionMode.finish();
                    TabSavedImages.selectedImages.clear();
                    TabSavedImages.refreshAdapter();
                }
                if (TabSavedVideos.selectionMode) {
                    TabSavedVideos.selectionMode = false;
                    TabSavedVideos.pendingVideos.clear();
                    TabSavedVideos.actionMode.finish();
                    TabSavedVideos.selectedVideos.clear();
                    TabSavedVideos.refreshAdapter();
                }
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
