/*
 * Shows a settings screen whose rate button opens the app's store listing, falling back to the web
 * listing, and whose bottom navigation bar switches to the downloader or downloads screen. Each
 * switch starts the other activity, increments the static MainActivity.launchCount and then
 * finishes this one, while the back key needs two presses within two seconds to leave.
 */
package com.developer.mano.manoapps.Acitivities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.developer.mano.manoapps.ActivitySavedTabs;
import com.developer.mano.manoapps.MainActivity;
import com.developer.mano.manoapps.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class StatusSetting extends AppCompatActivity {

    /**
     * Set by the first back press and cleared 2000 ms later by the posted Runnable; a press
     * reaches super.onBackPressed only while it is true.
     */
    boolean backPressedOnce =false;

    // A second back press within two seconds exits
    @Override
    public void onBackPressed()
    {
        if(backPressedOnce)
        {
            super.onBackPressed();
            return;
        }
        backPressedOnce = true;
        Toast.makeText(this, "Press Again to Exit", Toast.LENGTH_SHORT).show();
        // The no-argument Handler binds to the main thread's Looper here, so the reset runs on the
        // same thread that reads the flag.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run()
            {
                backPressedOnce = false;
            }
        }, 2000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_setting);

        AppCompatButton appCompatButton = findViewById(R.id.bt_rate);

        appCompatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open the store app, fall back to the browser
                try {

                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.developer.mano.manoapps")));

                }catch (ActivityNotFoundException e)
                {
                    startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id=com.developer.mano.manoapps")));
                }
            }
        });

        final BottomNavigationView bottomNavigation = findViewById(R.id.bottom_navigation);
        // Called before the listener is attached, so marking this screen's own item does not
        // trigger a navigation.
        bottomNavigation.setSelectedItemId(R.id.status_setting);
        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {

                switch (menuItem.getItemId())
                {
                    case R.id.status_downloader:
                        Intent intent=new Intent(StatusSetting.this, MainActivity.class);
                        startActivity(intent);
                        MainActivity.launchCount++;
                        break;


                    case R.id.status_downloads:
                        MainActivity.launchCount++;
                        Intent intent2=new Intent(StatusSetting.this, ActivitySavedTabs.class);
                        startActivity(intent2);
                        break;

                        // Any other item, including this screen's own, returns here before finish,
                        // so the screen stays open.
                        default:return true;
                }
                // Removing this activity after starting the next keeps these screens from stacking
                // up on back.
                finish();
                return true;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
