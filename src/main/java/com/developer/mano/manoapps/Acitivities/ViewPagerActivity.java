/*
 * Lists the statuses folder and shows its images and videos in a swipeable pager, starting on the
 * file named by the "video" extra, with share and save for the page on screen. onCreate fills
 * items and uris in the same order, one entry per media file, and the options menu uses the pager
 * position to index uris, so both lists must stay aligned. Images are saved through the content
 * resolver by saveImage as .jpg, videos by a buffered copy as .mp4, both under a millisecond
 * timestamp name from getTimeStamp. The bottom navigation bar clears the tab classes' static
 * selection flags for the screen it opens, counts the launch and finishes this activity.
 */
package com.developer.mano.manoapps.Acitivities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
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
import com.developer.mano.manoapps.adapters.MixedMediaPagerAdapter;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ViewPagerActivity extends AppCompatActivity {

    Intent intent;
    /**
     * Pager entries; index i here and in uris describes the same file.
     */
    List<MediaItem> items;
    List<Uri> uris;
    ViewPager viewPager;
    MixedMediaPagerAdapter adapter;

    /**
     * Copies the content at sourceUri into the app folder as destinationName plus ".jpg",
     * overwriting any file of that name. Returns false when the copy fails.
     */
    private boolean saveImage(Uri sourceUri, String destinationName){

        InputStream in = null;
        OutputStream out = null;
        // The content resolver opens the file: URIs built in onCreate as well as content: URIs.
        try {

            in = getContentResolver().openInputStream(sourceUri);
            // The timestamp name is appended straight to this path, so it falls inside the folder
            // only when the status_dir string ends with a separator.
            String pathToSave= Environment.getExternalStorageDirectory().getAbsolutePath()+getString(R.string.status_dir);
            File folder=new File(pathToSave);
            if(!folder.exists())
            {
                if(!folder.mkdir())
                {
                    Toast.makeText(this, "Error on creating application folder", Toast.LENGTH_SHORT).show();
                }
            }

            // Every image is written under a .jpg name with its bytes unchanged, so a saved .png
            // keeps PNG data behind a .jpg extension.
            out = new FileOutputStream(pathToSave + destinationName + ".jpg");

            int read = 0;
            byte[] bytes = new byte[1000];

            // read returns -1 at end of stream, ending the loop; a 2500-byte image is copied as
            // 1000, 1000 and 500 bytes.
            while ((read = in.read(bytes, 0, 1000)) >= 0) {
                out.write(bytes, 0, read);
            }

        } catch (Exception e) {
            return false;
        } finally {
            // Errors on close are only logged and leave the result true.
            try {
                if(in != null) in.close();
                if(out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    /**
     * Returns the current time in milliseconds since the epoch, as text, so saved names do not
     * repeat.
     */
    private static String getTimeStamp(){
        // Setting the calendar to a fresh Date gives the same millisecond count as that Date; two
        // saves in one millisecond would get the same name.
        Calendar cal = Calendar.getInstance();
        Date dt = new Date();
        cal.setTime(dt);

        return String.valueOf(cal.getTimeInMillis());
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager);
        getSupportActionBar().setTitle("Image/Video");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        uris =new ArrayList<>();

        final BottomNavigationView bottomNavigation = findViewById(R.id.bottom_navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {

                switch (menuItem.getItemId())
                {
                    case R.id.status_downloader:
                        Intent intent=new Intent(ViewPagerActivity.this, MainActivity.class);
                        startActivity(intent);
                        // Resets the static flags on the tab classes of the screen being opened
                        // before this activity finishes.
                        TabImages.inSelectionMode = false;
                        TabVideos.selectionMode = false;
                        break;

                    case R.id.status_downloads:
                        Intent intent2 = new Intent(ViewPagerActivity.this, ActivitySavedTabs.class);
                        startActivity(intent2);
                        TabSavedImages.selectionMode =false;
                        TabSavedVideos.selectionMode = false;
                        break;

                    case R.id.status_setting:
                        Intent intent3 = new Intent(ViewPagerActivity.this, StatusSetting.class);
                        startActivity(intent3);
                        break;

                    // Unknown items return without counting a launch or finishing.
                    default:return true;
                }
                // Shared by all three handled items: count the launch and remove this screen so
                // screens do not pile up.
                MainActivity.launchCount++;
                finish();
                return true;
            }
        });



        intent=getIntent();
        // The extra holds the name of the file to show first, image or video alike; the match loop
        // below calls equals on it, so it must be present whenever the folder has media.
        String fileName=intent.getStringExtra("video");


        File dataDir=new File("/storage/emulated/0/WhatsApp/Media/.Statuses");
        File[] filesArray=dataDir.listFiles();
        // listFiles gives null when the folder is missing or unreadable; the pager is then empty.
        if (filesArray == null) {
            filesArray = new File[0];
        }
        items=new ArrayList<>();

        // Files matching neither extension list, such as .txt files or names ending in upper-case
        // .JPG since endsWith is case-sensitive, are skipped and take no index.
        for (int i=0;i<filesArray.length;i++)
        {
            if(filesArray[i].getName().endsWith(".png")||filesArray[i].getName().endsWith(".jpg")||filesArray[i].getName().endsWith(".jpeg")||filesArray[i].getName().endsWith(".gif")
                    ||filesArray[i].getName().endsWith(".bmp")||filesArray[i].getName().endsWith(".webp"))
            {
                String name=filesArray[i].getName();
                Uri uri=Uri.fromFile(filesArray[i]);
                String path=filesArray[i].getPath();
                MediaItem item=new MediaItem();
                item.name=name;
                item.path=path;
                items.add(item);
                uris.add(uri);
            }
            else{
                if(filesArray[i].getName().endsWith(".mp4")||filesArray[i].getName().endsWith(".3gp")||filesArray[i].getName().endsWith(".avi")||filesArray[i].getName().endsWith(".flv")
                        ||filesArray[i].getName().endsWith(".wmv")||filesArray[i].getName().endsWith(".mkv"))
                {
                    String name=filesArray[i].getName();
                    String path=filesArray[i].getPath();
                    Uri uri=Uri.fromFile(filesArray[i]);
                    // A micro-size video frame is shown as the page's thumbnail; ThumbnailUtils
                    // returns null for a video it cannot decode.
                    Bitmap thumbnail= ThumbnailUtils.createVideoThumbnail(String.valueOf(filesArray[i]), MediaStore.Video.Thumbnails.MICRO_KIND);
                    MediaItem item=new MediaItem();
                    item.name=name;
                    item.path=path;
                    item.thumbnail=thumbnail;
                    items.add(item);
                    uris.add(uri);
                }
            }
        }


        viewPager =findViewById(R.id.viewPager);
        adapter =new MixedMediaPagerAdapter(ViewPagerActivity.this,items,fileName);
        // Keeps one page on each side of the current one built, so neighbours are ready before a
        // swipe.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(adapter);
        // File names are unique within one folder, so at most one index matches and the pager
        // opens there; with no match it stays at page 0.
        for(int j=0;j<items.size();j++)
        {
            if(fileName.equals(items.get(j).name))
            viewPager.setCurrentItem(j);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater=new MenuInflater(this);
        menuInflater.inflate(R.menu.aftershowingmenu,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.shareitem:
                // The pager position indexes uris directly, relying on the two lists having been
                // filled in the same order.
                int position=viewPager.getCurrentItem();
                Uri uri=uris.get(position);
                Intent intentShare=new Intent();
                intentShare.setAction(Intent.ACTION_SEND);
                intentShare.putExtra(Intent.EXTRA_STREAM,uri);
                String shared=String.valueOf(uri);
                intentShare.setType(shared.endsWith(".mp4")||shared.endsWith(".3gp")||shared.endsWith(".avi")||shared.endsWith(".flv")
                        ||shared.endsWith(".wmv")||shared.endsWith(".mkv") ? "video/*" : "image/*");
                startActivity(Intent.createChooser(intentShare,"Sharing Image"));
                break;

            case R.id.saveitem:
                position=viewPager.getCurrentItem();
                Uri currentUri=uris.get(position);
                String uriString=String.valueOf(currentUri);
                // The two extension checks are disjoint, so at most one of the image and video
                // branches runs for a given page.
                if(uriString.endsWith(".png")||uriString.endsWith(".jpg")||uriString.endsWith(".jpeg")||uriString.endsWith(".gif")||uriString.endsWith(".bmp")||uriString.endsWith(".webp"))
                {
                    boolean imageSaved = saveImage(currentUri, getTimeStamp());
                    Toast.makeText(getApplicationContext(), imageSaved ? "Successfull saved" : "Error on saving", Toast.LENGTH_LONG).show();
                }
                if(uriString.endsWith(".mp4")||uriString.endsWith(".3gp")||uriString.endsWith(".avi")||uriString.endsWith(".flv")
                        ||uriString.endsWith(".wmv")||uriString.endsWith(".mkv"))
                {
                    // The video branch repeats VideoPreview.saveVideo inline but names the copy by
                    // the millisecond timestamp; every video, .mkv or .3gp included, is saved with
                    // an .mp4 extension.
                    String filename = getTimeStamp();
                    String pathToSave = Environment.getExternalStorageDirectory().getAbsolutePath()+getString(R.string.status_dir);
                    File folderToSave = new File(pathToSave);
                    if(!folderToSave.exists()){
                        // A failed mkdir only warns; the copy still runs and opening the output
                        // then fails into the catch below.
                        if(!folderToSave.mkdir()){
                            Toast.makeText(getApplicationContext(), "Error on creating application folder", Toast.LENGTH_SHORT).show();
                        }
                    }
                    String pathUri = currentUri.getPath();

                    File originalVideo = new File(pathUri);
                    File savedVideo = new File(pathToSave + filename + ".mp4");
                    BufferedInputStream bufferedInputStream = null;
                    BufferedOutputStream bufferedOutputStream = null;
                    boolean videoSaved = true;
                    try {
                        bufferedInputStream = new BufferedInputStream(new FileInputStream(originalVideo));
                        bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(savedVideo, false));
                        byte[] buf = new byte[1024];
                        int len = bufferedInputStream.read(buf);
                        while(len != -1) {
                            bufferedOutputStream.write(buf, 0, len);
                            len = bufferedInputStream.read(buf);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        videoSaved = false;
                    } finally {
                        // A failed close, which also flushes the buffered output, marks the save
                        // as failed.
                        try {
                            if(bufferedInputStream != null) bufferedInputStream.close();
                            if(bufferedOutputStream != null) bufferedOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            videoSaved = false;
                        }
                    }
                    Toast.makeText(getApplicationContext(), videoSaved ? "Successfull saved" : "Error on saving", Toast.LENGTH_LONG).show();
                }

                break;

                // Other items, including the home arrow, go to the default handling.
                default: return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
