/*
 * Shows the image files in the app's status_dir folder as a pager, opened at the file named by the
 * "savedname" extra, with share and delete actions. onCreate builds items for the adapter and uris
 * for the menu in the same loop, so a pager index addresses both. Delete removes the current file
 * from disk, starts the saved tabs screen again and finishes, so the list is rebuilt by a new
 * screen instead of changed in place. The bottom bar works like the other preview screens: it
 * starts a screen, resets static selection flags, counts the launch and finishes.
 */
package com.developer.mano.manoapps.Acitivities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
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
import com.developer.mano.manoapps.adapters.ImagePagerAdapter;
import com.developer.mano.manoapps.model.MediaItem;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ViewpagerforSaved extends AppCompatActivity {

    ImagePagerAdapter adapter;
    /**
     * Parallel to items: same length and order.
     */
    List<Uri> uris;
    List<MediaItem> items;
    ViewPager viewPager;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);


        setContentView(R.layout.activity_viewpagerfor_saved);
        getSupportActionBar().setTitle("Preview Image");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // An empty VM policy lets file:// URIs be shared
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());


        BottomNavigationView bottomNavigationView = findViewById(R.id.bottom_navigationsaved);
        // Selected before the listener is set, so it marks the current section without navigating.
        bottomNavigationView.setSelectedItemId(R.id.status_downloads);
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public final boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.status_downloader:
                        Intent intent = new Intent(ViewpagerforSaved.this, MainActivity.class);
                        startActivity(intent);
                        TabImages.inSelectionMode = false;
                        TabVideos.selectionMode = false;
                        break;
                    case R.id.status_downloads:
                        Intent intent2 = new Intent(ViewpagerforSaved.this, ActivitySavedTabs.class);
                        startActivity(intent2);
                        TabSavedImages.selectionMode = false;
                        TabSavedVideos.selectionMode = false;
                        break;
                    case R.id.status_setting:
                        Intent intent3 = new Intent(ViewpagerforSaved.this, StatusSetting.class);
                        startActivity(intent3);
                        break;
                    default:
                        return true;
                }
                // Counted once for each of the three destinations. Unknown ids returned earlier
                // and skip this.
                MainActivity.launchCount++;
                ViewpagerforSaved.this.finish();
                return true;
            }
        });
        Bundle extras = getIntent().getExtras();
        String savedName = extras.getString("savedname");

        // status_dir is appended with no separator, so it must begin with one to form a path under
        // external storage.
        String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + getString(R.string.status_dir);
        File[] files = new File(dirPath).listFiles();
        this.uris = new ArrayList<>();
        this.items = new ArrayList<>();
        for (int i = 0; i < files.length; i++) {

            // Only these lower-case image extensions are shown. Videos and other files in the same
            // folder are skipped.
            if (files[i].getName().endsWith(".png") || files[i].getName().endsWith(".jpg") || files[i].getName().endsWith(".jpeg") || files[i].getName().endsWith(".gif") || files[i].getName().endsWith(".bmp") || files[i].getName().endsWith(".webp")) {
                String name = files[i].getName();
                Uri fromFile = Uri.fromFile(files[i]);
                String path = files[i].getPath();
                MediaItem mediaItem = new MediaItem();
                mediaItem.name = name;
                mediaItem.path = path;
                this.items.add(mediaItem);
                this.uris.add(fromFile);
            }
        }

        this.viewPager = findViewById(R.id.viewPagersaved);

        this.adapter = new ImagePagerAdapter(this, this.items, savedName);
        // Keeps one page built on each side of the current one.
        this.viewPager.setOffscreenPageLimit(1);
        this.viewPager.setAdapter(this.adapter);
        // savedName must be non-null here. If no file matches, the pager opens at page 0.
        for (int i = 0; i < this.items.size(); i++) {
            if (savedName.equals(this.items.get(i).name)) {
                this.viewPager.setCurrentItem(i);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        new MenuInflater(this).inflate(R.menu.showsinglesaved, menu);
        // Returning true shows the inflated menu without calling the superclass.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId != R.id.deleteitem) {
            if (itemId != R.id.shareitem) {
                return super.onOptionsItemSelected(menuItem);
            } else {
                Uri uri = this.uris.get(this.viewPager.getCurrentItem());
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.setType("image/*");
                startActivity(Intent.createChooser(intent, "Sharing Image"));
                return true;
            }
        } else {
            // The file behind the current page is deleted. The screen below is started whether or
            // not the delete succeeded.
            new File(this.uris.get(this.viewPager.getCurrentItem()).getPath()).delete();


            // A fresh saved tabs screen re-reads the folder, so the removed file no longer
            // appears.
            startActivity(new Intent(this, ActivitySavedTabs.class));
            finish();
            return true;
        }
    }
}
