package com.developer.mano.manoapps.Acitivities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.developer.mano.manoapps.ActivitySavedTabs;
import com.developer.mano.manoapps.MainActivity;
import com.developer.mano.manoapps.R;
import com.developer.mano.manoapps.TabImages;
import com.developer.mano.manoapps.TabSavedImages;
import com.developer.mano.manoapps.TabSavedVideos;
import com.developer.mano.manoapps.TabVideos;
import com.developer.mano.manoapps.adapters.VideoPagerAdapter;
import com.developer.mano.manoapps.model.MediaItem;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class viewPagerForSavedVid extends AppCompatActivity {
    /**
     * Parallel to items; the pager index is used directly here.
     */
    List<Uri> uris;
    List<MediaItem> items;
    ViewPager viewPager;
    VideoPagerAdapter adapter;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_view_pager_for_saved_vid);
        this.viewPager = findViewById(R.id.viewPagermainvidsaved);
        this.items = new ArrayList<>();
        this.uris = new ArrayList<>();
        getSupportActionBar().setTitle("Play Video");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        BottomNavigationView bottomNavigationView = findViewById(R.id.bottom_navigationmainvidsaved);
        // Selected before the listener is attached, so no navigation starts here.
        bottomNavigationView.setSelectedItemId(R.id.status_downloads);
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public final boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.status_downloader:
                        Intent intent = new Intent(viewPagerForSavedVid.this, MainActivity.class);
                        startActivity(intent);
                        TabImages.inSelectionMode = false;
                        TabVideos.selectionMode = false;
                        break;
                    case R.id.status_downloads:
                        Intent intent2 = new Intent(viewPagerForSavedVid.this, ActivitySavedTabs.class);
                        startActivity(intent2);
                        TabSavedImages.selectionMode = false;
                        TabSavedVideos.selectionMode = false;
                        break;
                    case R.id.status_setting:
                        Intent intent3 = new Intent(viewPagerForSavedVid.this, StatusSetting.class);
                        startActivity(intent3);
                        break;
                    default:
                        return true;
                }
                // Reached only by the three known destinations. finish() drops this player from
                // the back stack.
                MainActivity.launchCount++;
                viewPagerForSavedVid.this.finish();
                return true;
            }
        });
        // The "video" extra is later compared with each file name, so it must be non-null.
        String videoName = getIntent().getStringExtra("video");
        File savedDir = new File("/storage/emulated/0/StatusFiles");
        // The same folder is read again by the adapter through each MediaItem.path.
        File[] files = savedDir.listFiles();

        new File(savedDir, videoName);
        for (int i = 0; i < files.length; i++) {
            // Case-sensitive test: "clip.MP4" is not listed.
            if (files[i].getName().endsWith(".mp4") || files[i].getName().endsWith(".3gp") || files[i].getName().endsWith(".avi") || files[i].getName().endsWith(".flv") || files[i].getName().endsWith(".wmv") || files[i].getName().endsWith(".mkv")) {
                String name = files[i].getName();
                Uri fromFile = Uri.fromFile(files[i]);
                // The thumbnail is decoded on the UI thread for every video during onCreate, so
                // start-up time grows with the folder size. It can be null if a frame cannot be
                // read.
                Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(String.valueOf(files[i]), MediaStore.Video.Thumbnails.MICRO_KIND);
                MediaItem mediaItem = new MediaItem();
                mediaItem.name = name;
                mediaItem.path = files[i].getPath();
                mediaItem.thumbnail = thumbnail;
                this.items.add(mediaItem);
                this.uris.add(fromFile);
            }
        }
        // Built with all items and the requested name.
        this.adapter = new VideoPagerAdapter(this, this.items, videoName);
        this.viewPager.setAdapter(this.adapter);
        // Keeps one neighbouring page on each side alive.
        this.viewPager.setOffscreenPageLimit(1);
        for (int i = 0; i < this.items.size(); i++) {
            // Names in one folder are unique, so at most one page matches. Without a match
            // playback starts at page 0.
            if (videoName.equals(this.items.get(i).name)) {
                this.viewPager.setCurrentItem(i);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Uses the same share/delete menu as the saved image preview, and shows it without calling
        // the superclass.
        new MenuInflater(this).inflate(R.menu.showsinglesaved, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId != R.id.deleteitem) {
            if (itemId != R.id.shareitem) {
                return super.onOptionsItemSelected(menuItem);
            } else {
                // The current page picks the URI, which is valid because uris and items were
                // filled together.
                Uri uri = this.uris.get(this.viewPager.getCurrentItem());
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.setType("video/*");
                startActivity(Intent.createChooser(intent, "Sharing Image"));
                return true;
            }
        } else {
            // Deletes the current video file. Then a fresh saved tabs screen is opened and this
            // one ends, whatever the delete returned.
            new File(this.uris.get(this.viewPager.getCurrentItem()).getPath()).delete();
            startActivity(new Intent(this, ActivitySavedTabs.class));
            finish();
            return true;
        }
    }
}
