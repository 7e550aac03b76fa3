/*
 * Plays one saved video from the fixed StatusFiles folder, named by the video extra, with playback
 * controls, a bottom navigation bar and a menu to delete or share it. Playback starts and videoUri
 * is set only when the file exists. The bottom bar opens the main, saved or settings screen, adds
 * one to MainActivity.launchCount and finishes this activity.
 */
package com.developer.mano.manoapps;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.developer.mano.manoapps.Acitivities.StatusSetting;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.File;

public class showsavedsinglevideo extends AppCompatActivity {
    VideoView videoView;
    Uri videoUri;
    File videoFile;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showsavedsinglevideo);

        getSupportActionBar().setTitle("Play Video");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        BottomNavigationView bottomNavigationView;
        bottomNavigationView = findViewById(R.id.bottom_navigation);
        // Both selections run before the listener is set, so neither one starts any navigation,
        // and the saved-files tab ends up marked.
        bottomNavigationView.setSelectedItemId(0);
        bottomNavigationView.setSelectedItemId(R.id.status_downloads);

        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                Intent intent = null;
                switch (menuItem.getItemId()) {
                    case R.id.status_downloader:
                        intent = new Intent(showsavedsinglevideo.this, MainActivity.class);
                        break;
                    case R.id.status_downloads:
                        intent = new Intent(showsavedsinglevideo.this, ActivitySavedTabs.class);
                        break;
                    case R.id.status_setting:
                        intent = new Intent(showsavedsinglevideo.this, StatusSetting.class);
                        break;

                    default:
                        return true;
                }

                startActivity(intent);
                MainActivity.launchCount++;
                finish();
                return true;
            }
        });//setting onselectedItem Listener to the Listener

        videoView=findViewById(R.id.videoViewsaved);
        // The controller is attached and anchored only when the file exists.
        MediaController mediaController=new MediaController(this);

        String videoName=getIntent().getStringExtra("video");
        File dir=new File("/storage/emulated/0/StatusFiles");

         videoFile=new File(dir,videoName);
        if (videoFile.exists()){

            videoUri= Uri.fromFile(videoFile);
            videoView.setVideoURI(videoUri);
            videoView.setMediaController(mediaController);
            mediaController.setAnchorView(videoView);
            videoView.start();

        }

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater=new MenuInflater(this);
        menuInflater.inflate(R.menu.showsinglesaved,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id=item.getItemId();
        if (id==R.id.deleteitem){
            // videoFile is built from the extra even when the file is missing. delete then returns
            // false, and the result is ignored.
            videoFile.delete();
           Intent  intent=new Intent(showsavedsinglevideo.this,ActivitySavedTabs.class);
            startActivity(intent);
            finish();
            return true;
        }
        else if (id==R.id.shareitem){
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
            shareIntent.setType("*/*");
            startActivity(Intent.createChooser(shareIntent, "Sharing Video"));
            return  true;
        }
        return super.onOptionsItemSelected(item);
    }
}
