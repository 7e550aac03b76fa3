/*
 * Exercises the status video tab in the same way as the image tests, reaching it by selecting the
 * second tab first. Tests read the static lists, adapter and selection fields on TabVideos after
 * acting through the grid and its action-mode menu. A tap opens VideoPreview, whose share and save
 * menu items are checked against the status folder and the saved copies. Helpers here rebuild the
 * screen on every call, so a test that needs both the activity and the grid calls openVideosTab
 * once and looks up the grid itself.
 */
package com.developer.mano.manoapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.developer.mano.manoapps.Acitivities.VideoPreview;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

public class StatusVideosTest extends AppTestBase {

    /** Opens the app and taps the Videos tab. */
    private static MainActivity openVideosTab() {
        // The main screen opens on the image tab, so the Videos tab at index 1 is selected, and
        // idling lets the pager settle before the grid is looked up.
        MainActivity main = openMain();
        ((TabLayout) main.findViewById(R.id.tablayout)).getTabAt(1).select();
        idle();
        return main;
    }

    /**
     * Each call opens a new screen, so tests call this only once.
     */
    private static RecyclerView videosGrid() {
        return openVideosTab().findViewById(R.id.recyclertabvideos);
    }

    @Test
    public void browseStatusVideos_showsFirst25ThenTenMoreOnScrollToTheEnd() {
        // 37 clips load 25 at first and 35 after one scroll, leaving 2 unloaded.
        for (int i = 0; i < 37; i++) {
            make(STATUSES, "clip" + i + ".mp4");
        }
        // A photo in the same folder must not reach the video grid.
        make(STATUSES, "photo.jpg");
        RecyclerView grid = videosGrid();
        assertEquals(25, grid.getAdapter().getItemCount());
        grid.scrollBy(0, 100000);
        idle();
        assertEquals(35, grid.getAdapter().getItemCount());
    }

    @Test
    public void saveStatusVideos_copiesEachSelectedVideoIntoStatusFilesAndOpensSavedTabs() throws Exception {
        // Only one of the three sources is .mp4, yet two are selected. At least one .3gp or .mkv
        // source is therefore saved under a 13-digit .mp4 name.
        make(STATUSES, "a.mp4", "bytes of a");
        make(STATUSES, "b.3gp", "bytes of b");
        make(STATUSES, "c.mkv", "bytes of c");
        RecyclerView grid = videosGrid();
        press(grid, 0, true);
        press(grid, 2, false);
        TabVideos.actionMode.getMenu().performIdentifierAction(R.id.Savetofolder, 0);
        idle();

        Map<String, String> copies = savedCopies();
        assertEquals(2, copies.size());
        for (String name : copies.keySet()) {
            assertTrue(name, name.matches("\\d{13}\\.mp4"));
        }
        // The copies' contents must match exactly the files at indices 0 and 2, in either order.
        assertEquals(new HashSet<>(Arrays.asList(text(TabVideos.allFiles.get(0).name), text(TabVideos.allFiles.get(2).name))),
                new HashSet<>(copies.values()));
        assertEquals(ActivitySavedTabs.class.getName(), started().getComponent().getClassName());
        assertEquals("Successfully Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareStatusVideos_sendsTheSelectedFilesInOneChooserOfAnyType() {
        make(STATUSES, "a.mp4");
        make(STATUSES, "b.mp4");
        RecyclerView grid = videosGrid();
        press(grid, 0, true);
        press(grid, 1, false);
        TabVideos.actionMode.getMenu().performIdentifierAction(R.id.share, 0);

        Intent send = started();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("*/*", send.getType());
        // The URIs appear in the same order as the two selected positions.
        assertEquals(Arrays.asList(Uri.fromFile(new File(TabVideos.allFiles.get(0).path)), Uri.fromFile(new File(TabVideos.allFiles.get(1).path))),
                send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void playStatusVideo_tapOpensThePreviewPlayingIt_withShareAndSave() throws Exception {
        make(STATUSES, "a.mp4", "bytes of a");
        make(STATUSES, "b.mp4", "bytes of b");
        // A plain tap on position 1 opens the preview. The intent carries the file name under
        // "video" and the index under "position", and -1 as the default shows whether the extra
        // was set.
        press(videosGrid(), 1, false);
        Intent open = started();
        String name = open.getStringExtra("video");
        assertEquals(TabVideos.allFiles.get(1).name, name);
        assertEquals(1, open.getIntExtra("position", -1));

        VideoPreview preview = start(VideoPreview.class, open);
        VideoView video = preview.findViewById(R.id.videoView);
        // START shows that playback began when the preview opened, on a URI whose path is the
        // tapped file in the status folder.
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        assertEquals(new File(STATUSES, name).getPath(), Uri.parse(shadowOf(video).getVideoURIString()).getPath());

        shadowOf(preview).clickMenuItem(R.id.shareitem);
        assertEquals(Uri.fromFile(new File(STATUSES, name)), started().getParcelableExtra(Intent.EXTRA_STREAM));
        shadowOf(preview).clickMenuItem(R.id.saveitem);
        Map<String, String> copies = savedCopies();
        assertEquals(1, copies.size());
        // Preview saves use a date_hh_mm_ss name with .mp4 and show "Video Saved".
        assertTrue(copies.keySet().iterator().next().matches("\\d{8}_\\d\\d_\\d\\d_\\d\\d\\.mp4"));
        assertEquals(text(name), copies.values().iterator().next());
        assertEquals("Video Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void previewSave_reportsAnError_whenTheVideoWentAway_orWasNeverThere() throws Exception {
        make(STATUSES, "a.mp4");
        // The preview is started with only the name extra, so it is built without a position.
        VideoPreview preview = start(VideoPreview.class, new Intent().putExtra("video", "a.mp4"));
        new File(STATUSES, "a.mp4").delete();
        shadowOf(preview).clickMenuItem(R.id.saveitem);
        assertEquals("Error on saving", ShadowToast.getTextOfLatestToast());

        // The second case names a file that never existed, and neither case may leave a copy.
        preview = start(VideoPreview.class, new Intent().putExtra("video", "gone.mp4"));
        shadowOf(preview).clickMenuItem(R.id.saveitem);
        assertEquals("Error on saving", ShadowToast.getTextOfLatestToast());
        assertEquals(0, savedCopies().size());
    }

    @Test
    public void toggleSelectAll_selectsAllFromSome_andFromAllClearsAndClosesTheActionBar() {
        make(STATUSES, "a.mp4");
        make(STATUSES, "b.mp4");
        make(STATUSES, "c.mp4");
        MainActivity main = openVideosTab();
        press(main.findViewById(R.id.recyclertabvideos), 0, true);
        // Starting from 1 of 3 selected, select-all selects all 3. The next one clears them and
        // ends selection mode.
        TabVideos.actionMode.getMenu().performIdentifierAction(R.id.selectall, 0);
        assertEquals(3, TabVideos.selectedItems.size());
        TabVideos.actionMode.getMenu().performIdentifierAction(R.id.selectall, 0);
        assertEquals(0, TabVideos.selectedItems.size());
        assertFalse(TabVideos.selectionMode);
        // Idling lets the context bar close before its visibility is checked.
        idle();
        assertFalse(main.findViewById(androidx.appcompat.R.id.action_context_bar).isShown());
    }

    @Test
    public void selection_tappingTheLastSelectedVideoEndsIt_andChangingTabEndsIt() {
        make(STATUSES, "a.mp4");
        make(STATUSES, "b.mp4");
        MainActivity main = openVideosTab();
        RecyclerView grid = main.findViewById(R.id.recyclertabvideos);
        press(grid, 0, true);
        // Tapping the only selected video again empties the selection, which ends selection mode.
        press(grid, 0, false);
        assertFalse(TabVideos.selectionMode);

        press(grid, 1, true);
        assertTrue(TabVideos.selectionMode);
        ((TabLayout) main.findViewById(R.id.tablayout)).getTabAt(0).select();
        idle();
        assertFalse(TabVideos.selectionMode);
        assertEquals(0, TabVideos.selectedItems.size());
        assertEquals(0, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void refresh_putsAnAddedVideoFirst_once_keepsTheVideosPastTheFirstPage_andAddsNothingWhenTheCountIsUnchanged() throws Exception {
        for (int i = 0; i < 27; i++) {
            make(STATUSES, "clip" + i + ".mp4");
        }
        MainActivity main = openVideosTab();
        RecyclerView grid = main.findViewById(R.id.recyclertabvideos);
        // The refresh layout is taken as the grid's parent, since the video grid sits directly
        // inside it.
        pull((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) grid.getParent());
        // With 27 clips the first page holds 25, and an unchanged count adds nothing on refresh.
        assertEquals(25, TabVideos.adapter.getItemCount());
        make(STATUSES, "new.mp4");
        pull((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) grid.getParent());
        // After new.mp4 is added, the refresh inserts just that one file at the front, making 26.
        assertEquals(26, TabVideos.adapter.getItemCount());
        assertEquals("new.mp4", TabVideos.adapter.items.get(0).name);
        grid.scrollBy(0, 100000);
        idle();
        HashSet<String> names = new HashSet<>();
        for (com.developer.mano.manoapps.model.MediaItem item : TabVideos.adapter.items) {
            names.add(item.name);
        }
        // The scroll brings in the 2 remaining clips, giving 28. The 28 distinct names show that
        // new.mp4 was not added again.
        assertEquals(28, TabVideos.adapter.getItemCount());
        assertEquals(28, names.size());
    }

    @Test
    public void getVideoPage_givesAFullPage_aShortLastPage_andNothingFromTheEnd() {
        for (int i = 0; i < 12; i++) {
            make(STATUSES, "clip" + i + ".mp4");
        }
        openMain();
        // With 12 clips, offset 0 with size 10 gives a full page, and offset 10 gives the last 2.
        assertEquals(TabVideos.allFiles.subList(0, 10), TabVideos.getVideoPage(0, 10));
        assertEquals(TabVideos.allFiles.subList(10, 12), TabVideos.getVideoPage(10, 10));
        // Offsets at or beyond the list size give an empty page.
        assertEquals(0, TabVideos.getVideoPage(12, 10).size());
        assertEquals(0, TabVideos.getVideoPage(15, 10).size());
    }

    @Test
    public void saveStatusVideos_savesNothingForAFileThatIsGone() throws Exception {
        make(STATUSES, "a.mp4");
        press(videosGrid(), 0, true);
        // The file disappears between selection and save, so nothing is copied and the error toast
        // is shown.
        new File(STATUSES, "a.mp4").delete();
        TabVideos.actionMode.getMenu().performIdentifierAction(R.id.Savetofolder, 0);
        idle();
        assertEquals(0, savedCopies().size());
        assertEquals("Error on saving", ShadowToast.getTextOfLatestToast());
    }
}
