package com.developer.mano.manoapps;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.developer.mano.manoapps.Acitivities.StatusSetting;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.File;
import java.io.IOException;

public class showsavedSingleimage extends AppCompatActivity {
    Uri imageUri;
    ImageView imageView;
    Bitmap bitmap;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showsaved_singleimage);
        imageView=findViewById(R.id.imageViewsingleimage);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        BottomNavigationView bottomNavigationView;
        getSupportActionBar().setTitle("Preview Image");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // The extras must hold savedname. The name is resolved inside the fixed folder.
        String savedname=getIntent().getExtras().getString("savedname");
        File dir=new File("/storage/emulated/0/StatusFiles");
        File imageFile=new File(dir,savedname);
        if (imageFile.exists()){
            imageUri=Uri.fromFile(imageFile);
        }


        try {
            if (imageUri != null) {
                // getBitmap decodes the whole image. If the file was missing or decoding throws,
                // bitmap stays null and the view is left empty.
                bitmap=MediaStore.Images.Media.getBitmap(getContentResolver(),imageUri);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        imageView.setImageBitmap(bitmap);

        bottomNavigationView = findViewById(R.id.bottom_navigation);
        // The saved-files tab is marked before the listener is set, so marking it does not start
        // any navigation.
        bottomNavigationView.setSelectedItemId(R.id.status_downloads);
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                Intent intent = null;
                switch (menuItem.getItemId()) {
                    case R.id.status_downloader:
                        intent = new Intent(showsavedSingleimage.this, MainActivity.class);
                        break;
                    case R.id.status_downloads:
                        intent = new Intent(showsavedSingleimage.this, ActivitySavedTabs.class);
                        break;
                    case R.id.status_setting:
                        intent = new Intent(showsavedSingleimage.this, StatusSetting.class);
                        break;
                    default:
                        // Unknown items are reported as handled and do not navigate.
                        return true;
                }

                startActivity(intent);
                MainActivity.launchCount++;
                return true;
            }
        });//setting onselectedItem Listener to the Listener
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater=new MenuInflater(this);
        menuInflater.inflate(R.menu.showsinglesaved,menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
       int id= item.getItemId();
       if (id==R.id.deleteitem){
           File fileToDelete=new File(imageUri.getPath());
           fileToDelete.delete();
           Intent intent=new Intent(showsavedSingleimage.this,ActivitySavedTabs.class);
           startActivity(intent);
           finish();
           return true;
       }
       else if (id==R.id.shareitem) {
           Intent shareIntent = new Intent();
           shareIntent.setAction(Intent.ACTION_SEND);
           shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
           shareIntent.setType("image/*");
           startActivity(Intent.createChooser(shareIntent, "Sharing Image"));
           return true;
       }
        return super.onOptionsItemSelected(item);
    }
}
