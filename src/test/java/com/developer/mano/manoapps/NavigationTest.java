/*
 * Checks how screens lead to one another. The rate button uses the market link and falls back to
 * the web link. Each bottom bar opens the other sections and closes its own screen. Every viewer's
 * settings item opens settings, and each viewer closes or stays as listed. A second back press
 * within two seconds exits the screen. Screens are started directly with Intents, and the Intent
 * each one starts is read with started().
 */
package com.developer.mano.manoapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.developer.mano.manoapps.Acitivities.StatusSetting;
import com.developer.mano.manoapps.Acitivities.VideoPreview;
import com.developer.mano.manoapps.Acitivities.ViewPagerActivity;
import com.developer.mano.manoapps.Acitivities.ViewpagerforMain;
import com.developer.mano.manoapps.Acitivities.ViewpagerforSaved;
import com.developer.mano.manoapps.Acitivities.viewPagerForSavedVid;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class NavigationTest extends AppTestBase {
    /**
     * The web form of the store page, registered below as the only link a browser handles.
     */
    private static final String WEB_LINK = "http://play.google.com/store/apps/details?id=com.developer.mano.manoapps";

    @Test
    public void rateTheApp_opensTheMarketLink() {
        StatusSetting settings = start(StatusSetting.class, null);
        settings.findViewById(R.id.bt_rate).performClick();
        Intent rate = started();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Activities are not checked by default, so the market Intent counts as started even
        // though nothing handles it.
        assertEquals("market://details?id=com.developer.mano.manoapps", rate.getDataString());
    }

    @Test
    public void rateTheApp_opensTheWebLinkWhenNothingHandlesTheMarketLink() {
        // With checks on, starting an Intent that nothing resolves fails. The market link then
        // fails, and the screen must fall back to the web link registered next.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(WEB_LINK)), browser);
        StatusSetting settings = start(StatusSetting.class, null);
        settings.findViewById(R.id.bt_rate).performClick();
        assertEquals(WEB_LINK, started().getDataString());
    }

    @Test
    public void bottomBar_opensEachSectionFromEveryScreenThatHasIt() {
        // Each row lists the starting screen, the bottom bar item clicked, and the screen expected
        // next.
        Object[][] moves = {
                {MainActivity.class, R.id.status_downloads, ActivitySavedTabs.class},
                {MainActivity.class, R.id.status_setting, StatusSetting.class},
                {ActivitySavedTabs.class, R.id.status_downloader, MainActivity.class},
                {ActivitySavedTabs.class, R.id.status_setting, StatusSetting.class},
                {StatusSetting.class, R.id.status_downloader, MainActivity.class},
                {StatusSetting.class, R.id.status_downloads, ActivitySavedTabs.class},
        };
        // Granted once, so the main screen loads instead of asking for permission.
        grantStorage();
        for (Object[] move : moves) {
            @SuppressWarnings("unchecked")
            Activity screen = start((Class<Activity>) move[0], null);
            screen.findViewById((Integer) move[1]).performClick();
            assertEquals(((Class<?>) move[2]).getName(), started().getComponent().getClassName());
            // A screen that moves on through the bottom bar also finishes itself.
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void bottomBar_settingsOpensFromEveryViewer_whichClosesAsItsListenerSays() {
        make(STATUSES, "a.jpg");
        make(STATUSES, "b.mp4");
        make(SAVED, "1.jpg");
        make(SAVED, "2.mp4");
        // Each row lists the viewer, the extra key and file name it is opened with, its bottom
        // bar's id, and whether it finishes after opening settings. VideoPreview and
        // showsavedSingleimage stay open.
        Object[][] viewers = {
                {ViewpagerforMain.class, "name", "a.jpg", R.id.bottom_navigationmain, true},
                {VideoPreview.class, "video", "b.mp4", R.id.bottom_navigation, false},
                {ViewPagerActivity.class, "video", "b.mp4", R.id.bottom_navigation, true},
                {ViewpagerforSaved.class, "savedname", "1.jpg", R.id.bottom_navigationsaved, true},
                {showsavedsinglevideo.class, "video", "2.mp4", R.id.bottom_navigation, true},
                {showsavedSingleimage.class, "savedname", "1.jpg", R.id.bottom_navigation, false},
                {viewPagerForSavedVid.class, "video", "2.mp4", R.id.bottom_navigationmainvidsaved, true},
        };
        for (Object[] viewer : viewers) {
            @SuppressWarnings("unchecked")
            Activity screen = start((Class<Activity>) viewer[0], new Intent().putExtra((String) viewer[1], (String) viewer[2]));
            // The settings item is looked up inside that viewer's own bottom bar.
            screen.findViewById((Integer) viewer[3]).findViewById(R.id.status_setting).performClick();
            assertEquals(StatusSetting.class.getName(), started().getComponent().getClassName());
            // The viewer's class name is the failure message, so a failing row can be told apart.
            assertEquals(screen.getClass().getName(), viewer[4], screen.isFinishing());
        }
    }

    @Test
    public void leaveTheApp_secondBackWithin2SecondsExits_onEachScreenThatAsks() {
        grantStorage();
        for (Class<? extends Activity> screenClass : new Class[]{MainActivity.class, ActivitySavedTabs.class, StatusSetting.class}) {
            Activity screen = start(screenClass, null);
            screen.onBackPressed();
            assertEquals("Press Again to Exit", ShadowToast.getTextOfLatestToast());
            assertFalse(screen.isFinishing());
            // 1500 ms falls inside the two-second window, so the second press exits.
            idleFor(1500);
            screen.onBackPressed();
            assertTrue(screenClass.getName(), screen.isFinishing());
        }
    }

    @Test
    public void back_after2SecondsOnePressOnlyShowsTheToastAgain() {
        grantStorage();
        for (Class<? extends Activity> screenClass : new Class[]{MainActivity.class, ActivitySavedTabs.class, StatusSetting.class}) {
            Activity screen = start(screenClass, null);
            screen.onBackPressed();
            // After 2000 ms the first press no longer counts. The toast record is then reset, so
            // the assertion sees a new toast rather than the first one.
            idleFor(2000);
            ShadowToast.reset();
            screen.onBackPressed();
            assertEquals("Press Again to Exit", ShadowToast.getTextOfLatestToast());
            assertFalse(screen.isFinishing());
        }
    }
}
