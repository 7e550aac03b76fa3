/*
 * Plays one status video, named by the "video" extra and looked up in a fixed statuses folder,
 * with on-screen media controls, and offers share and save in the options menu. onCreate records
 * in videoLoaded and videoUri whether the file was found, and the save item reads both before
 * calling saveVideo, which copies the file into the app folder under a timestamp name. The bottom
 * navigation bar starts the chosen screen and increments MainActivity.launchCount but leaves this
 * activity open.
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
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.developer.mano.manoapps.ActivitySavedTabs;
import com.developer.mano.manoapps.MainActivity;
import com.developer.mano.manoapps.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VideoPreview extends AppCompatActivity {


    VideoView videoView;
    MediaController mediaController;
    Intent intent;
    /**
     * True only when onCreate found the file; otherwise videoUri stays null.
     */
    boolean videoLoaded;
    Uri videoUri;

    /**
     * Copies the file behind a file URI into the app folder as filename plus ".mp4", replacing any
     * file of that name. Returns false when the copy fails.
     */
    private boolean saveVideo(Uri uriToVideo, String filename){
        // The name is appended straight to this path, so the copy lands inside the folder only
        // when the status_dir string ends with a separator.
        String pathToSave = Environment.getExternalStorageDirectory().getAbsolutePath()+getString(R.string.status_dir);
        File folderToSave = new File(pathToSave);
        if(!folderToSave.exists()){
            // A failed mkdir only shows a toast and the copy is still tried; opening the output
            // then throws an IOException, caught below, and the method returns false.
            if(!folderToSave.mkdir()){
                Toast.makeText(getApplicationContext(), "Error on creating application folder", Toast.LENGTH_SHORT).show();
            }
        }
        // getPath yields a usable file path because onCreate builds the URI with Uri.fromFile.
        String pathUri = uriToVideo.getPath();

        File originalVideo = new File(pathUri);
        File savedVideo = new File(pathToSave + filename + ".mp4");
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        boolean videoSaved = true;
        try {
            bufferedInputStream = new BufferedInputStream(new FileInputStream(originalVideo));
            // Passing false for append truncates an existing file of the same name instead of
            // adding to it.
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(savedVideo, false));
            byte[] buf = new byte[1024];
            // Each read fills up to 1024 bytes and returns -1 at end of stream; a 2500-byte video
            // is written as 1024, 1024 and 452 bytes.
            int len = bufferedInputStream.read(buf);
            while(len != -1) {
                bufferedOutputStream.write(buf, 0, len);
                len = bufferedInputStream.read(buf);
            }
        } catch (IOException e) {
            e.printStackTrace();
            videoSaved = false;
        } finally {
            // Closing the output flushes its buffered tail, so an error here also counts as a
            // failed save.
            try {
                if(bufferedInputStream != null) bufferedInputStream.close();
                if(bufferedOutputStream != null) bufferedOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                videoSaved = false;
            }
        }
        return videoSaved;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_preview);
        getSupportActionBar().setTitle("Play Video");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        final BottomNavigationView bottomNavigation = findViewById(R.id.bottom_navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(MenuItem item)
            {
                Intent intent;
                switch (item.getItemId())
                {
                    case R.id.status_downloader:
                        intent=new Intent(VideoPreview.this, MainActivity.class);
                        break;

                    case R.id.status_downloads:
                        intent=new Intent(VideoPreview.this, ActivitySavedTabs.class);
                        break;

                    case R.id.status_setting:
                        intent=new Intent(VideoPreview.this, StatusSetting.class);
                        break;
                    default:return true;
                }
                // Every handled item starts a new activity on top of this one and counts it; the
                // default branch above returns before both.
                startActivity(intent);
                MainActivity.launchCount++;
                return true;
            }
        });



        videoView=findViewById(R.id.videoView);
        mediaController=new MediaController(this);

        intent=getIntent();
        // The name is taken relative to the statuses folder; when that file does not exist nothing
        // plays and videoLoaded stays false.
        String fileName = intent.getStringExtra("video");
        File dataDir=new File("/storage/emulated/0/WhatsApp/Media/.Statuses");
        File videoFile        =   new File(dataDir,fileName);
        if(videoFile.exists())
        {
            videoLoaded=true;
            videoUri=Uri.fromFile(videoFile);
            videoView.setVideoURI(videoUri);
            videoView.setMediaController(mediaController);
            // Anchoring places the playback controls over the video view.
            mediaController.setAnchorView(videoView);
            videoView.start();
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
                // The file URI is sent with a wildcard type; when no video was loaded it is null.
                Intent intentShare=new Intent();
                intentShare.setAction(Intent.ACTION_SEND);
                intentShare.putExtra(Intent.EXTRA_STREAM,videoUri);
                intentShare.setType("*/*");
                startActivity(Intent.createChooser(intentShare,"Sharing Video"));
                break;

            case R.id.saveitem:
                // HH is the 24-hour field, so at 14:05:09 the time part is 14_05_09.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HH_mm_ss");
                // The name has second precision, so two saves within one second produce the same
                // file and the later one overwrites the earlier.
                String currentTimeStamp = sdf.format(new Date());
                // Without a loaded video there is no file to copy.
                boolean videoSaved = videoLoaded && saveVideo(videoUri, currentTimeStamp);
                Toast.makeText(getApplicationContext(), videoSaved ? "Video Saved" : "Error on saving", Toast.LENGTH_LONG).show();
                break;

                default: return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
}
