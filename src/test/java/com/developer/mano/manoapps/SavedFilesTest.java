/*
 * Exercises the saved-files screen against files placed in the empty saved folder. The image and
 * video grids load in pages. A long press starts a selection whose action-mode menu shares,
 * deletes or selects all, and the selection ends on a tap or a tab change. A tap opens a viewer
 * that shares or deletes its file and then returns to the saved tabs. Grid contents, selections
 * and action modes are read from static fields on TabSavedImages and TabSavedVideos, and the page
 * helpers are called directly.
 */
package com.developer.mano.manoapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.developer.mano.manoapps.Acitivities.ViewpagerforSaved;
import com.developer.mano.manoapps.Acitivities.viewPagerForSavedVid;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.util.Arrays;

public class SavedFilesTest extends AppTestBase {

    /**
     * Permissions are granted first, so the screen loads its grids instead of asking.
     */
    private static ActivitySavedTabs openSaved() {
        grantStorage();
        return start(ActivitySavedTabs.class, null);
    }

    /**
     * Tab 1 is the videos tab. Idling lets its fragment lay out the grid before the grid is looked
     * up.
     */
    private static RecyclerView savedVideosGrid(ActivitySavedTabs saved) {
        ((TabLayout) saved.findViewById(R.id.tablayout)).getTabAt(1).select();
        idle();
        return saved.findViewById(R.id.recyclertabsavedvideo);
    }

    /**
     * A viewer that deleted its file starts the saved tabs and finishes.
     */
    private static void assertBackOnSavedTabs(Activity viewer) {
        assertEquals(ActivitySavedTabs.class.getName(), started().getComponent().getClassName());
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void browseSavedFiles_downloadsOpensTheSavedTabsPagedLikeTheStatusTabs() {
        // There are 37 images, more than one page can hold, and one video.
        for (int i = 0; i < 37; i++) {
            make(SAVED, i + ".jpg");
        }
        make(SAVED, "1.mp4");
        MainActivity main = openMain();
        main.findViewById(R.id.status_downloads).performClick();
        Intent open = started();
        assertEquals(ActivitySavedTabs.class.getName(), open.getComponent().getClassName());
        assertTrue(main.isFinishing());

        ActivitySavedTabs saved = start(ActivitySavedTabs.class, open);
        RecyclerView images = saved.findViewById(R.id.recyclertabsavedimage);
        // The first page stops at 25 items. One scroll to the end adds a page of 10, giving 35,
        // with 2 of the 37 still unloaded.
        assertEquals(25, images.getAdapter().getItemCount());
        images.scrollBy(0, 100000);
        idle();
        assertEquals(35, images.getAdapter().getItemCount());
        assertEquals(1, savedVideosGrid(saved).getAdapter().getItemCount());
    }

    @Test
    public void shareAndDeleteSavedImages_fromTheSelection() {
        make(SAVED, "1.jpg");
        make(SAVED, "2.jpg");
        make(SAVED, "3.jpg");
        RecyclerView grid = openSaved().findViewById(R.id.recyclertabsavedimage);
        // The long press starts a selection holding row 0. The static list's order matches the
        // grid positions, so its first name is that row's file.
        press(grid, 0, true);
        String first = TabSavedImages.images.get(0).name;
        TabSavedImages.actionMode.getMenu().performIdentifierAction(R.id.shareitem, 0);
        Intent send = started();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("image/*", send.getType());
        // Sharing a selection sends a list of file URIs, here only the one selected.
        assertEquals(Arrays.asList(Uri.fromFile(new File(SAVED, first))), send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

        // A fresh long press and a tap select the first two rows, and deleting them leaves one
        // file on disk and one in the grid.
        press(grid, 0, true);
        press(grid, 1, false);
        String second = TabSavedImages.images.get(1).name;
        TabSavedImages.actionMode.getMenu().performIdentifierAction(R.id.deletimage, 0);
        assertFalse(new File(SAVED, first).exists());
        assertFalse(new File(SAVED, second).exists());
        assertEquals(1, SAVED.list().length);
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals("Successfully Deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareAndDeleteSavedVideos_fromTheSelection() {
        make(SAVED, "1.mp4");
        make(SAVED, "2.mp4");
        RecyclerView grid = savedVideosGrid(openSaved());
        // The second row is selected. Video shares carry the wildcard type, not a video type.
        press(grid, 1, true);
        String name = TabSavedVideos.videos.get(1).name;
        TabSavedVideos.actionMode.getMenu().performIdentifierAction(R.id.shareitem, 0);
        Intent send = started();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("*/*", send.getType());
        assertEquals(Arrays.asList(Uri.fromFile(new File(SAVED, name))), send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

        // The second row is long-pressed again, and its deletion leaves one video in the grid.
        press(grid, 1, true);
        TabSavedVideos.actionMode.getMenu().performIdentifierAction(R.id.deletimage, 0);
        assertFalse(new File(SAVED, name).exists());
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    @Test
    public void viewSavedImage_tapOpensThePagerOnThatImage_withShareAndDelete() {
        make(SAVED, "1.jpg");
        make(SAVED, "2.jpg");
        make(SAVED, "3.mp4");
        // Tapping the second image opens the viewer with that file's name in the savedname extra.
        press(openSaved().findViewById(R.id.recyclertabsavedimage), 1, false);
        Intent open = started();
        String name = open.getStringExtra("savedname");
        assertEquals(TabSavedImages.images.get(1).name, name);

        ViewpagerforSaved viewer = start(ViewpagerforSaved.class, open);
        // Only the two images become pages; the video is left out.
        assertEquals(2, ((ViewPager) viewer.findViewById(R.id.viewPagersaved)).getAdapter().getCount());
        shadowOf(viewer).clickMenuItem(R.id.shareitem);
        Intent send = started();
        assertEquals(Uri.fromFile(new File(SAVED, name)), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("image/*", send.getType());
        // Deleting removes the shown file and returns to the saved tabs.
        shadowOf(viewer).clickMenuItem(R.id.deleteitem);
        assertFalse(new File(SAVED, name).exists());
        assertBackOnSavedTabs(viewer);
    }

    @Test
    public void playSavedVideo_tapOpensItPlaying_withShareAndDelete() {
        make(SAVED, "1.mp4");
        press(savedVideosGrid(openSaved()), 0, false);
        Intent open = started();
        assertEquals("1.mp4", open.getStringExtra("video"));

        showsavedsinglevideo player = start(showsavedsinglevideo.class, open);
        VideoView video = player.findViewById(R.id.videoViewsaved);
        // The single-video viewer plays the file as soon as it opens, without a tap.
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        shadowOf(player).clickMenuItem(R.id.shareitem);
        assertEquals(Uri.fromFile(new File(SAVED, "1.mp4")), started().getParcelableExtra(Intent.EXTRA_STREAM));
        shadowOf(player).clickMenuItem(R.id.deleteitem);
        assertFalse(new File(SAVED, "1.mp4").exists());
        assertBackOnSavedTabs(player);
    }

    @Test
    public void showOneSavedImage_startedByIntent_withShareAndDelete() {
        make(SAVED, "1.jpg");
        showsavedSingleimage viewer = start(showsavedSingleimage.class,
                new Intent(Intent.ACTION_VIEW).putExtra("savedname", "1.jpg"));
        // A non-null drawable shows the named file was loaded into the view.
        assertNotNull(((ImageView) viewer.findViewById(R.id.imageViewsingleimage)).getDrawable());
        shadowOf(viewer).clickMenuItem(R.id.shareitem);
        assertEquals(Uri.fromFile(new File(SAVED, "1.jpg")), started().getParcelableExtra(Intent.EXTRA_STREAM));
        shadowOf(viewer).clickMenuItem(R.id.deleteitem);
        assertFalse(new File(SAVED, "1.jpg").exists());
        assertBackOnSavedTabs(viewer);
    }

    @Test
    public void pageThroughSavedVideos_startedByIntent_playsTheTappedPage_withShareAndDelete() {
        make(SAVED, "1.mp4");
        make(SAVED, "2.mp4");
        make(SAVED, "3.jpg");
        viewPagerForSavedVid viewer = start(viewPagerForSavedVid.class,
                new Intent(Intent.ACTION_VIEW).putExtra("video", "2.mp4"));
        ViewPager pager = viewer.findViewById(R.id.viewPagermainvidsaved);
        // Only the two videos become pages; the image is left out.
        assertEquals(2, pager.getAdapter().getCount());
        shadowOf(viewer).clickMenuItem(R.id.shareitem);
        Intent send = started();
        assertEquals(Uri.fromFile(new File(SAVED, "2.mp4")), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("video/*", send.getType());

        // Every page is a video page. Tapping each starts it, and each plays from the saved
        // folder.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            page.performClick();
            VideoView video = (VideoView) ((FrameLayout) page).getChildAt(0);
            assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
            assertTrue(shadowOf(video).getVideoPath().startsWith(SAVED.getPath()));
        }
        // Deleting removes only the file the viewer was opened on. The other video stays.
        shadowOf(viewer).clickMenuItem(R.id.deleteitem);
        assertFalse(new File(SAVED, "2.mp4").exists());
        assertTrue(new File(SAVED, "1.mp4").exists());
        assertBackOnSavedTabs(viewer);
    }

    @Test
    public void savedSelectAll_selectsAllFromSome_andFromAllClearsAndClosesTheActionBar_onBothTabs() {
        make(SAVED, "1.jpg");
        make(SAVED, "2.jpg");
        make(SAVED, "3.mp4");
        make(SAVED, "4.mp4");
        ActivitySavedTabs saved = openSaved();
        press(saved.findViewById(R.id.recyclertabsavedimage), 0, true);
        // With one of two rows selected, select all selects both. Pressed again with all selected,
        // it clears the selection and closes the action bar, checked after idling.
        for (int expected : new int[]{2, 0}) {
            TabSavedImages.actionMode.getMenu().performIdentifierAction(R.id.selectall, 0);
            assertEquals(expected, TabSavedImages.selectedImages.size());
        }
        idle();
        assertFalse(saved.findViewById(androidx.appcompat.R.id.action_context_bar).isShown());
        press(savedVideosGrid(saved), 1, true);
        for (int expected : new int[]{2, 0}) {
            TabSavedVideos.actionMode.getMenu().performIdentifierAction(R.id.selectall, 0);
            assertEquals(expected, TabSavedVideos.selectedVideos.size());
        }
        idle();
        assertFalse(saved.findViewById(androidx.appcompat.R.id.action_context_bar).isShown());
    }

    @Test
    public void savedSelection_tappingTheLastSelectedEndsIt_andChangingTabEndsItOnEitherTab() {
        make(SAVED, "1.jpg");
        make(SAVED, "2.mp4");
        ActivitySavedTabs saved = openSaved();
        RecyclerView images = saved.findViewById(R.id.recyclertabsavedimage);
        // Tapping the only selected row again deselects it and ends selection mode.
        press(images, 0, true);
        press(images, 0, false);
        assertFalse(TabSavedImages.selectionMode);

        press(images, 0, true);
        // Switching to the videos tab ends the image selection and empties it.
        RecyclerView videos = savedVideosGrid(saved);
        assertFalse(TabSavedImages.selectionMode);
        assertEquals(0, TabSavedImages.selectedImages.size());
        press(videos, 0, true);
        assertTrue(TabSavedVideos.selectionMode);
        ((TabLayout) saved.findViewById(R.id.tablayout)).getTabAt(0).select();
        idle();
        assertFalse(TabSavedVideos.selectionMode);
        assertEquals(0, TabSavedVideos.selectedVideos.size());
    }

    @Test
    public void savedPages_cutTheFirstPageAt25_andGiveAFullPage_aShortLastPage_andNothingFromTheEnd() {
        for (int i = 0; i < 12; i++) {
            make(SAVED, i + ".jpg");
        }
        for (int i = 0; i < 27; i++) {
            make(SAVED, i + ".mp4");
        }
        ActivitySavedTabs saved = openSaved();
        // With 12 images and pages of 10: the first page is full, a page from 10 gets the last 2,
        // and a page from 12 is empty.
        assertEquals(TabSavedImages.images.subList(0, 10), TabSavedImages.getImagePage(0, 10));
        assertEquals(TabSavedImages.images.subList(10, 12), TabSavedImages.getImagePage(10, 10));
        assertEquals(0, TabSavedImages.getImagePage(12, 10).size());
        // 27 videos fill a first grid page of 25. A page of 10 from 25 returns the remaining 2,
        // and one from 30, past the end, returns none.
        assertEquals(25, savedVideosGrid(saved).getAdapter().getItemCount());
        assertEquals(TabSavedVideos.videos.subList(25, 27), TabSavedVideos.getVideoPage(25, 10));
        assertEquals(0, TabSavedVideos.getVideoPage(30, 10).size());
    }
}
