/*
 * Shows the image files in a fixed status folder on external storage as a swipeable pager, opened
 * at the file whose name came in the "name" extra. onCreate scans the folder once and fills two
 * parallel lists: items feeds the adapter, and uris is read by the menu actions. Both are filled
 * in the same loop, so pager index i always maps to uris.get(i). The options menu copies the page
 * on screen into the status_dir folder under a timestamp name, or shares it through a chooser. The
 * bottom bar starts one of three screens, clears static selection flags in the tab classes, counts
 * the launch and finishes this preview.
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.developer.mano.manoapps.ActivitySavedTabs;
import com.developer.mano.manoapps.MainActivity;
import com.developer.mano.manoapps.R;
import com.developer.mano.manoapps.TabImages;
import com.developer.mano.manoapps.TabSavedImages;
import com.developer.mano.manoapps.TabSavedVideos;
import com.developer.mano.manoapps.TabVideos;
import com.developer.mano.manoapps.adapters.SelectedImagePagerAdapter;
import com.developer.mano.manoapps.model.MediaItem;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ViewpagerforMain extends AppCompatActivity {
    /**
     * Same length and order as items; an index from the pager is used directly here.
     */
    List<Uri> uris;
    List<MediaItem> items;
    SelectedImagePagerAdapter adapter;
    ViewPager viewPager;

    /**
     * Copies the content at uri into status_dir as fileName + ".jpg", whatever the source format.
     * Folder and file name are joined with no separator, so status_dir must end with one. A failed
     * folder creation only shows a toast, and the copy is still attempted. Returns false when the
     * copy fails.
     */
    private boolean saveImage(Uri uri, String fileName) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = getContentResolver().openInputStream(uri);
            String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + getString(R.string.status_dir);
            File file = new File(dirPath);
            if (!file.exists() && !file.mkdir()) {
                Toast.makeText(this, "Error on creating application folder", Toast.LENGTH_SHORT).show();
            }
            outputStream = new FileOutputStream(dirPath + fileName + ".jpg");
            // read returns -1 only at end of stream; a count of 0 writes nothing and the loop goes
            // on.
            byte[] buffer = new byte[1000];
            while (true) {
                int count = inputStream.read(buffer, 0, buffer.length);
                if (count >= 0) {
                    outputStream.write(buffer, 0, count);
                } else {
                    // Returning from inside try still runs the finally block, so both streams are
                    // closed before the caller sees true.
                    return true;
                }
            }
        } catch (Exception e) {
            // Any exception yields false, whether it comes from opening the source, creating the
            // output or copying. A partly written target file is not removed.
            return false;
        } finally {
            // A close error is only printed and does not change the value already returned.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One-second resolution with a 24-hour "HH" field. Two calls in the same second give the same
     * name.
     */
    private static String createTimestamp() {
        return new SimpleDateFormat("yyyyMMdd_HH_mm_ss").format(new Date());
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_viewpagerfor_main);
        getSupportActionBar().setTitle("Preview Image");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // An empty VM policy lets file:// URIs be shared
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        BottomNavigationView bottomNavigationView = findViewById(R.id.bottom_navigationmain);
        // The item is selected before the listener is attached, so this call does not trigger a
        // navigation.
        bottomNavigationView.setSelectedItemId(R.id.status_downloader);
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public final boolean onNavigationItemSelected(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.status_downloader:
                        Intent intent = new Intent(ViewpagerforMain.this, MainActivity.class);
                        startActivity(intent);
                        // Static flags in the image and video tab classes are reset after their
                        // screen is started.
                        TabImages.inSelectionMode = false;
                        TabVideos.selectionMode = false;
                        break;
                    case R.id.status_downloads:
                        Intent intent2 = new Intent(ViewpagerforMain.this, ActivitySavedTabs.class);
                        startActivity(intent2);
                        TabSavedImages.selectionMode = false;
                        TabSavedVideos.selectionMode = false;
                        break;
                    case R.id.status_setting:
                        Intent intent3 = new Intent(ViewpagerforMain.this, StatusSetting.class);
                        startActivity(intent3);
                        break;
                    // Unknown ids return early, so they neither count a launch nor finish this
                    // screen.
                    default:
                        return true;
                }
                // Runs for each of the three destinations. finish() removes this preview, so Back
                // from the new screen does not return here.
                MainActivity.launchCount++;
                finish();
                return true;
            }
        });
        // The caller must pass a "name" extra. It is matched against file names below to choose
        // the start page.
        String selectedName = getIntent().getExtras().getString("name");
        // listFiles returns null if the folder is absent or unreadable; the pager is then empty.
        File[] files = new File("/storage/emulated/0/WhatsApp/Media/.Statuses").listFiles();
        if (files == null) {
            files = new File[0];
        }
        this.uris = new ArrayList<>();
        this.items = new ArrayList<>();
        for (int i = 0; i < files.length; i++) {
            // The match is case-sensitive: "a.png" is listed, "A.PNG" is skipped.
            if (files[i].getName().endsWith(".png") || files[i].getName().endsWith(".jpg") || files[i].getName().endsWith(".jpeg") || files[i].getName().endsWith(".gif") || files[i].getName().endsWith(".bmp") || files[i].getName().endsWith(".webp")) {
                String name = files[i].getName();
                Uri uriFromFile = Uri.fromFile(files[i]);
                String path = files[i].getPath();
                MediaItem mediaItem = new MediaItem();
                mediaItem.name = name;
                mediaItem.path = path;
                this.items.add(mediaItem);
                this.uris.add(uriFromFile);
            }
        }
        this.viewPager = findViewById(R.id.viewPagermain);
        this.adapter = new SelectedImagePagerAdapter(this, this.items, selectedName);
        this.viewPager.setAdapter(this.adapter);
        // File names in one folder are unique, so at most one page matches. With no match the
        // pager stays on page 0.
        for (int i = 0; i < this.items.size(); i++) {
            if (this.items.get(i).name.equals(selectedName)) {
                this.viewPager.setCurrentItem(i);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        new MenuInflater(this).inflate(R.menu.aftershowingmenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // Anything other than save or share, such as the home/up button, falls through to the
        // default handling.
        if (itemId != R.id.saveitem) {
            if (itemId != R.id.shareitem) {
                return super.onOptionsItemSelected(menuItem);
            }
            // The current pager index is valid in uris because both lists were built together.
            int currentItem = this.viewPager.getCurrentItem();
            Uri uri = this.uris.get(currentItem);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("image/*");
            startActivity(Intent.createChooser(intent, "Sharing Image"));
            return true;
        }
        int currentItem = this.viewPager.getCurrentItem();
        Uri uri = this.uris.get(currentItem);
        String uriString = String.valueOf(uri);
        // The same image extensions as the folder scan. The source is copied byte for byte, and
        // saveImage gives it a .jpg name.
        if (uriString.endsWith(".png") || uriString.endsWith(".jpg") || uriString.endsWith(".jpeg") || uriString.endsWith(".gif") || uriString.endsWith(".bmp") || uriString.endsWith(".webp")) {
            boolean imageSaved = saveImage(uri, createTimestamp());
            Toast.makeText(getApplicationContext(), imageSaved ? "Successfull saved" : "Error on saving", Toast.LENGTH_LONG).show();
        }
        if (uriString.endsWith(".mp4") || uriString.endsWith(".3gp") || uriString.endsWith(".avi") || uriString.endsWith(".flv") || uriString.endsWith(".wmv") || uriString.endsWith(".mkv")) {
            String timestamp = createTimestamp();
            // The folder path is built the same way as in saveImage. A failed mkdir only shows a
            // toast, and the copy is still tried.
            String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + getString(R.string.status_dir);
            File file = new File(dirPath);
            if (!file.exists() && !file.mkdir()) {
                Toast.makeText(getApplicationContext(), "Error on creating application folder", Toast.LENGTH_SHORT).show();
            }
            String path = uri.getPath();
            BufferedInputStream bufferedInputStream = null;
            // The output always ends in ".mp4", whatever the source extension. Two saves in the
            // same second get the same name.
            File outputFile = new File(dirPath + timestamp + ".mp4");
            BufferedOutputStream bufferedOutputStream = null;
            boolean videoSaved = true;
            try {
                bufferedInputStream = new BufferedInputStream(new FileInputStream(path));
                // false truncates any existing file of that name instead of appending to it.
                bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(outputFile, false));
                byte[] buffer = new byte[1024];
                int count;
                while ((count = bufferedInputStream.read(buffer)) != -1) {
                    bufferedOutputStream.write(buffer, 0, count);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Any read or write failure reports "Error on saving", even if some bytes were
                // already copied.
                videoSaved = false;
            } finally {
                try {
                    if (bufferedInputStream != null) {
                        bufferedInputStream.close();
                    }
                    if (bufferedOutputStream != null) {
                        bufferedOutputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed close also counts as a failed save.
                    videoSaved = false;
                }
            }
            Toast.makeText(getApplicationContext(), videoSaved ? "Successfull saved" : "Error on saving", Toast.LENGTH_LONG).show();
        }
        // Save is reported as handled even when neither extension list matched and no toast was
        // shown.
        return true;
    }
}
