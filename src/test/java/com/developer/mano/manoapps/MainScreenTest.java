/*
 * Drives the main screen against files placed in the empty status folder that AppTestBase sets up.
 * It checks four things: which files the round list and the two tabs show, the storage permission
 * request and both answers to it, behaviour when the status folder is absent, and the full path
 * from tapping a round thumbnail to the pager viewer. In that viewer the test shares, saves and
 * plays files, then saves again after the sources are gone. Tab contents are read from static
 * fields on TabImages and TabVideos.
 */
package com.developer.mano.manoapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.developer.mano.manoapps.Acitivities.ViewPagerActivity;
import com.developer.mano.manoapps.Acitivities.ViewpagerforMain;
import com.google.android.material.tabs.TabLayout;
import com.mikhaellopez.circularimageview.CircularImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.util.Map;

public class MainScreenTest extends AppTestBase {
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Test
    public void openApp_showsRoundThumbnailsOfEveryStatusAndTheImagesAndVideosTabs() {
        make(STATUSES, "a.jpg");
        make(STATUSES, "b.mp4");
        make(STATUSES, "notes.txt");
        MainActivity main = openMain();
        RecyclerView round = main.findViewById(R.id.recyclerView);
        // Three files give two items, because the text file is neither an image nor a video and is
        // left out.
        assertEquals(2, round.getAdapter().getItemCount());
        // The row view itself is the round image, not a layout holding one.
        assertTrue(round.getChildAt(0) instanceof CircularImageView);
        TabLayout tabs = main.findViewById(R.id.tablayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Images", tabs.getTabAt(0).getText());
        assertEquals("Videos", tabs.getTabAt(1).getText());
    }

    @Test
    public void permissions_missingAreAskedWithCode10AndNothingShows_andARefusalClosesTheScreen() {
        make(STATUSES, "a.jpg");
        // Started without grantStorage, so both storage permissions are missing.
        MainActivity main = start(MainActivity.class, null);
        assertEquals(10, shadowOf(main).getLastRequestedPermission().requestCode);
        // Before any answer arrives nothing is loaded: the list has no adapter and there are no
        // tabs.
        assertNull(((RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter());
        assertEquals(0, ((TabLayout) main.findViewById(R.id.tablayout)).getTabCount());

        main.onRequestPermissionsResult(10, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(main.isFinishing());
    }

    @Test
    public void permissions_aGrantAnswerLoadsTheListAndTheTabs_eachFileOnce() {
        make(STATUSES, "a.jpg");
        make(STATUSES, "b.mp4");
        MainActivity main = start(MainActivity.class, null);
        // The shadow grants the permissions before the answer is delivered, so the held
        // permissions match the answer.
        grantStorage();
        main.onRequestPermissionsResult(10, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(2, ((TabLayout) main.findViewById(R.id.tablayout)).getTabCount());
        // Each tab holds one file: the image in the images tab and the video in the videos tab.
        assertEquals(1, TabImages.imageAdapter.getItemCount());
        assertEquals(1, TabVideos.adapter.getItemCount());

        // The same grant is delivered again to every fragment, and the static lists must still
        // hold each file once, not twice.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            tab.onRequestPermissionsResult(10, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        }
        assertEquals(1, TabImages.allImages.size());
        assertEquals(1, TabVideos.allFiles.size());
    }

    @Test
    public void statusFolderMissing_theTabsAndTheViewersOpenEmpty() throws Exception {
        // Deleting a folder succeeds only when it is empty, which setUp guarantees.
        STATUSES.delete();
        try {
            MainActivity main = openMain();
            assertEquals(0, TabImages.imageAdapter.getItemCount());
            assertEquals(0, TabVideos.adapter.getItemCount());
            pull(main.findViewById(R.id.swipe_refresh_layout));
            assertEquals(0, TabImages.imageAdapter.getItemCount());

            // The viewers are named files that do not exist, and each must still get an adapter,
            // with no pages.
            ViewPagerActivity viewer = start(ViewPagerActivity.class, new Intent().putExtra("video", "b.mp4"));
            assertEquals(0, ((ViewPager) viewer.findViewById(R.id.viewPager)).getAdapter().getCount());
            ViewpagerforMain images = start(ViewpagerforMain.class, new Intent().putExtra("name", "a.jpg"));
            assertEquals(0, ((ViewPager) images.findViewById(R.id.viewPagermain)).getAdapter().getCount());
        } finally {
            // Recreated because teardown lists this folder's files and would fail on a missing
            // folder.
            STATUSES.mkdir();
        }
    }

    @Test
    public void viewFromRoundList_tapOpensThePagerOfImagesAndVideosOnThatFile_withShareAndSave() throws Exception {
        make(STATUSES, "a.jpg", "bytes of a");
        make(STATUSES, "b.mp4", "bytes of b");
        MainActivity main = openMain();
        // The order of the round list is not fixed here, so the video's position is read from the
        // list.
        int video = main.mediaItems.get(0).name.equals("b.mp4") ? 0 : 1;
        press(main.findViewById(R.id.recyclerView), video, false);
        Intent open = started();
        assertEquals("b.mp4", open.getStringExtra("video"));

        ViewPagerActivity viewer = start(ViewPagerActivity.class, open);
        ViewPager pager = viewer.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        // The pager opens on the tapped file, at the same position it had in the round list.
        assertEquals(video, pager.getCurrentItem());
        shadowOf(viewer).clickMenuItem(R.id.shareitem);
        Intent send = started();
        assertEquals(Uri.fromFile(new File(STATUSES, "b.mp4")), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("video/*", send.getType());
        shadowOf(viewer).clickMenuItem(R.id.saveitem);
        Map<String, String> copies = savedCopies();
        assertEquals(1, copies.size());
        // The copy is named with thirteen digits and the source extension, and it holds the source
        // bytes.
        assertTrue(copies.keySet().iterator().next().matches("\\d{13}\\.mp4"));
        assertEquals("bytes of b", copies.values().iterator().next());

        VideoView player = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Only video pages are FrameLayouts. Tapping one plays it, and its VideoView is child
            // 0 because it was added before the thumbnail.
            if (page instanceof FrameLayout) {
                page.performClick();
                player = (VideoView) ((FrameLayout) page).getChildAt(0);
            }
        }
        assertEquals(ShadowVideoView.START, shadowOf(player).getCurrentVideoState());
        assertEquals(new File(STATUSES, "b.mp4").getPath(), shadowOf(player).getVideoPath());

        // With two pages, one minus the video's position is the image's position.
        pager.setCurrentItem(1 - video);
        shadowOf(viewer).clickMenuItem(R.id.saveitem);
        copies = savedCopies();
        assertEquals(2, copies.size());
        assertTrue(copies.containsValue("bytes of a"));
        shadowOf(viewer).clickMenuItem(R.id.shareitem);
        assertEquals("image/*", started().getType());

        // Once the source files are gone, saving from either page shows the error toast and adds
        // no copy.
        new File(STATUSES, "a.jpg").delete();
        new File(STATUSES, "b.mp4").delete();
        shadowOf(viewer).clickMenuItem(R.id.saveitem);
        assertEquals("Error on saving", ShadowToast.getTextOfLatestToast());
        pager.setCurrentItem(video);
        shadowOf(viewer).clickMenuItem(R.id.saveitem);
        assertEquals("Error on saving", ShadowToast.getTextOfLatestToast());
        assertEquals(copies, savedCopies());
    }
}
