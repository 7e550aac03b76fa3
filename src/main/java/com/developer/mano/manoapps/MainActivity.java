/*
 * Main screen that, once storage permissions are held, lists files from a fixed status folder in a
 * horizontal RecyclerView and sets up Images and Videos tabs over a ViewPager. onCreate asks for
 * any missing storage permission; loading and tab setup then run either at once, when all
 * permissions are already granted, or from onRequestPermissionsResult after the request. A refusal
 * sends the app to the background and closes the screen. The bottom bar opens the saved-downloads
 * screen or settings, resetting the static selection flags of the two tab classes. Back must be
 * pressed twice within two seconds to leave.
 */
package com.developer.mano.manoapps;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.developer.mano.manoapps.Acitivities.StatusSetting;
import com.developer.mano.manoapps.adapters.MainPagerAdapter;
import com.developer.mano.manoapps.adapters.StatusAdapter;
import com.developer.mano.manoapps.model.MediaItem;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    // Declaring variables
    TabLayout tabLayout;
    /**
     * Public and static so other classes can reach the bar; each onCreate reassigns it to the
     * newest instance's view.
     */
    public static BottomNavigationView bottomNavigation;
    ViewPager viewPager;
    RecyclerView recyclerView;
    /**
     * Filled by loadStatuses and handed to StatusAdapter; it is created once per onCreate, and
     * only one of the two loading paths runs, so entries are not added twice.
     */
    List<MediaItem> mediaItems;
    /**
     * Shared counter, incremented here and by ActivitySavedTabs each time the bottom bar leaves a
     * screen.
     */
    public static int launchCount;
    boolean exitPending = false;

    @Override
    public void onBackPressed () {
        // Same two-press exit as the saved-tabs screen: the Handler task clears the flag after
        // 2000 ms.
        if (exitPending) {
            super.onBackPressed();
        }
        else {
            exitPending = true;
            Toast.makeText(MainActivity.this, "Press Again to Exit", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000 );
        }


    }

    /**
     * Both storage permissions are checked by checkPermissions, which requests only those not yet
     * granted.
     */
    String[] permissions = new String[]{
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        getSupportActionBar().setTitle("Main");
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().hide();
        bottomNavigation = findViewById(R.id.bottom_navigation);

        // Any item other than downloads or settings returns true without leaving this screen.
        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                Intent intent;
                switch (menuItem.getItemId()) {
                    case R.id.status_downloads:
                        intent = new Intent(MainActivity.this, ActivitySavedTabs.class);
                        break;
                    case R.id.status_setting:
                        intent = new Intent(MainActivity.this, StatusSetting.class);
                        break;
                    default : return true;
                }

                startActivity(intent);
                // The static selection flags are turned off before finishing, so the tabs start
                // their next visit outside selection mode.
                TabImages.inSelectionMode = false;
                TabVideos.selectionMode = false;
                launchCount++;
                finish();

                return true;
            }
        });

        mediaItems = new ArrayList<>();

        // The list scrolls horizontally and is not reversed; it stays empty until loadStatuses
        // sets its adapter.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);

        // When a permission is missing, checkPermissions fires a request and returns false, and
        // loading waits for onRequestPermissionsResult.
        if (checkPermissions()) {
            loadStatuses();
            setupTabs();
        }

    }

    private void setupTabs() {
        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.pager);

        // Tab 0 is Images and tab 1 is Videos; the adapter below takes its count, 2, from the
        // strip, so the tabs must exist first.
        for (int i = 0; i < 2; i++) {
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
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);


        MainPagerAdapter mainPagerAdapter = new MainPagerAdapter(MainActivity.this, getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(mainPagerAdapter);

        // Swipes move the highlighted tab, and the tab listener below moves the pager when a tab
        // is tapped.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));


        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Changing tabs ends any selection on either page: the action mode is finished and
                // both of that page's lists are cleared before its adapter is refreshed.
                if (TabImages.inSelectionMode) {
                    TabImages.inSelectionMode = false;
                    TabImages.savedImages.clear();
                    TabImages.actionMode.finish();
                    TabImages.selectedImages.clear();
                    TabImages.refreshAdapter();
                }
                if (TabVideos.selectionMode) {
                    TabVideos.selectionMode = false;
                    TabVideos.selectedItems.clear();
                    TabVideos.actionMode.finish();
                    TabVideos.backupList.clear();
                    TabVideos.refreshAdapter();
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



    /**
     * Collects the permissions not yet granted, and an empty list means all are held. Otherwise
     * only the missing ones are requested with code 10, which onRequestPermissionsResult matches.
     * For example, if read is granted but write is not, the request contains write alone.
     */
    private boolean checkPermissions() {
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String permission : permissions) {
            result = ContextCompat.checkSelfPermission(getApplicationContext(), permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(permission);
            }
        }
        if (listPermissionsNeeded.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 10);
        return false;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 10:
                // An empty result, which Android returns when the request is interrupted, skips
                // the checks and falls through to loading. Otherwise results are checked in order,
                // and the first denial moves the task to the back and finishes this screen before
                // anything loads.
                if (grantResults.length > 0) {
                    String permissionStatus = "";
                    for (int i = 0; i < permissions.length; i++) {
                        String permission = permissions[i];
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            permissionStatus += "\n" + permission;
                        } else {
                            this.moveTaskToBack(true);
                            MainActivity.this.finish();
                            return;

                        }
                    }
                }
                // Reached when every permission came back granted or the result array was empty.
                loadStatuses();
                setupTabs();
        }
    }


    private void loadStatuses() {

        // Reads a fixed absolute path on primary shared storage; entries are kept or dropped only
        // by their file name.
        File files[] = new File("/storage/emulated/0/WhatsApp/Media/.Statuses").listFiles();
        // The status folder may be missing or unreadable
        if (files == null) {
            files = new File[0];
        }

        // Entries are visited in the order listFiles returns them, which is not sorted.
        for (int i = 0; i < files.length; i++) {

            // Matching is case-sensitive on the name's ending, so photo.JPG or a name with no
            // listed extension is skipped. Images and videos both become MediaItems with the same
            // two fields, so the list mixes both kinds in folder order.
            if (files[i].getName().endsWith(".png") ||
                    files[i].getName().endsWith(".jpg") ||
                    files[i].getName().endsWith(".jpeg") ||
                    files[i].getName().endsWith(".gif") ||
                    files[i].getName().endsWith(".bmp") ||
                    files[i].getName().endsWith(".webp")) {

                String statusImageName = files[i].getName();
                String statusImagePath = files[i].getPath();

                MediaItem mediaItem = new MediaItem();
                mediaItem.name = statusImageName;
                mediaItem.path = statusImagePath;

                mediaItems.add(mediaItem);

            } else if (files[i].getName().endsWith(".mp4") ||
                    files[i].getName().endsWith(".3gp") ||
                    files[i].getName().endsWith(".avi") ||
                    files[i].getName().endsWith(".flv") ||
                    files[i].getName().endsWith(".wmv") ||
                    files[i].getName().endsWith(".mkv")) {

                String statusVideoName = files[i].getName();
                String statusVideoPath = files[i].getPath();
                MediaItem mediaItem = new MediaItem();
                mediaItem.name = statusVideoName;
                mediaItem.path = statusVideoPath;

                mediaItems.add(mediaItem);
            }
        }
        // The adapter is built once, after the scan; an empty or missing folder gives it an empty
        // list.
        StatusAdapter adapter = new StatusAdapter(MainActivity.this, mediaItems);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
