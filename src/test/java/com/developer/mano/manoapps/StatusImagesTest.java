/*
 * Drives the status image tab through the real main screen under Robolectric. Each test writes
 * files into the status folder, opens the screen, then works the image grid, its action-mode menu,
 * pull-to-refresh or the pager viewer. It checks the results through the static fields on
 * TabImages (lists, adapter, selection flags) and through started intents, toasts and saved
 * copies. A press passing true starts selection, later presses toggle items, and the menu actions
 * then act on that selection, so each test keeps that order.
 */
package com.developer.mano.manoapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.developer.mano.manoapps.Acitivities.ViewpagerforMain;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StatusImagesTest extends AppTestBase {

    @Test
    public void browseStatusImages_showsFirst25ThenTenMoreOnScrollToTheEnd() {
        // 37 images cover more than two pages. The first load shows 25 and one scroll adds 10,
        // giving 35 with 2 left over, which shows that a scroll loads one fixed step rather than
        // the rest.
        for (int i = 0; i < 37; i++) {
            make(STATUSES, "img" + i + ".jpg");
        }
        // A video in the same folder must not be counted in the image grid.
        make(STATUSES, "clip.mp4");
        RecyclerView grid = openMain().findViewById(R.id.recyclertabimage);
        assertEquals(25, grid.getAdapter().getItemCount());
        // Scrolling far past the end reaches the last row, and idling lets the posted page load
        // run before the count is read.
        grid.scrollBy(0, 100000);
        idle();
        assertEquals(35, grid.getAdapter().getItemCount());
    }

    @Test
    public void saveStatusImages_copiesEachSelectedImageIntoStatusFilesAndOpensSavedTabs() throws Exception {
        make(STATUSES, "a.jpg", "bytes of a");
        make(STATUSES, "b.png", "bytes of b");
        make(STATUSES, "c.jpg", "bytes of c");
        RecyclerView grid = openMain().findViewById(R.id.recyclertabimage);
        press(grid, 0, true);
        press(grid, 2, false);
        TabImages.actionMode.getMenu().performIdentifierAction(R.id.Savetofolder, 0);
        idle();

        // The two copies come from the selected items at indices 0 and 2, so exactly two files are
        // expected in the saved folder.
        Map<String, String> copies = savedCopies();
        assertEquals(2, copies.size());
        for (String name : copies.keySet()) {
            // Grid saves name each copy as 13 digits followed by .jpg, so the copy keeps no part
            // of its source name.
            assertTrue(name, name.matches("\\d{13}\\.jpg"));
        }
        List<com.developer.mano.manoapps.model.MediaItem> items = TabImages.allImages;
        // Contents are compared as sets because the order of the copies need not follow the order
        // of selection.
        assertEquals(new HashSet<>(Arrays.asList(text(items.get(0).name), text(items.get(2).name))),
                new HashSet<>(copies.values()));
        // A successful save ends by starting ActivitySavedTabs.
        assertEquals(ActivitySavedTabs.class.getName(), started().getComponent().getClassName());
        assertEquals("Successfully Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareStatusImages_sendsTheSelectedFilesInOneChooser() {
        File a = make(STATUSES, "a.jpg");
        make(STATUSES, "b.jpg");
        RecyclerView grid = openMain().findViewById(R.id.recyclertabimage);
        press(grid, 1, true);
        TabImages.actionMode.getMenu().performIdentifierAction(R.id.share, 0);

        Intent send = started();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        // Only index 1 was selected, so the stream list holds that single file's URI, built from
        // the path stored in allImages.
        assertEquals(Arrays.asList(Uri.fromFile(new File(TabImages.allImages.get(1).path))),
                send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void viewStatusImage_tapOpensThePagerOnThatImage_withShareAndSave() throws Exception {
        make(STATUSES, "a.jpg", "bytes of a");
        make(STATUSES, "b.jpg", "bytes of b");
        make(STATUSES, "c.jpg", "bytes of c");
        // With no selection, a plain press opens the viewer, and the intent carries the tapped
        // file's name under "name".
        press(openMain().findViewById(R.id.recyclertabimage), 1, false);
        Intent open = started();
        String name = open.getStringExtra("name");
        assertEquals(TabImages.allImages.get(1).name, name);

        ViewpagerforMain viewer = start(ViewpagerforMain.class, open);
        ViewPager pager = viewer.findViewById(R.id.viewPagermain);
        // The pager pages through all three images, not just the tapped one.
        assertEquals(3, pager.getAdapter().getCount());

        shadowOf(viewer).clickMenuItem(R.id.shareitem);
        Intent send = started();
        assertEquals(Uri.fromFile(new File(STATUSES, name)), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("image/*", send.getType());
        shadowOf(viewer).clickMenuItem(R.id.saveitem);
        Map<String, String> copies = savedCopies();
        assertEquals(1, copies.size());
        // Viewer saves use a date_hh_mm_ss name instead of the grid's 13-digit name, and they show
        // a different toast.
        assertTrue(copies.keySet().iterator().next().matches("\\d{8}_\\d\\d_\\d\\d_\\d\\d\\.jpg"));
        assertEquals(text(name), copies.values().iterator().next());
        assertEquals("Successfull saved", ShadowToast.getTextOfLatestToast());

        // Once the source is deleted, a second save must leave the saved copies unchanged and
        // report an error.
        new File(STATUSES, name).delete();
        shadowOf(viewer).clickMenuItem(R.id.saveitem);
        assertEquals(copies, savedCopies());
        assertEquals("Error on saving", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void selectAll_selectsAllFromSome_andFromAllClearsAndClosesTheActionBar() {
        make(STATUSES, "a.jpg");
        make(STATUSES, "b.jpg");
        make(STATUSES, "c.jpg");
        MainActivity main = openMain();
        press(main.findViewById(R.id.recyclertabimage), 0, true);
        assertEquals(1, TabImages.selectedImages.size());
        // The first select-all, made with 1 of 3 selected, selects all 3. A second one, made with
        // all selected, clears the selection and leaves selection mode.
        TabImages.actionMode.getMenu().performIdentifierAction(R.id.selectall, 0);
        assertEquals(3, TabImages.selectedImages.size());
        TabImages.actionMode.getMenu().performIdentifierAction(R.id.selectall, 0);
        assertEquals(0, TabImages.selectedImages.size());
        assertFalse(TabImages.inSelectionMode);
        // Idling first lets the closing of the context bar take effect before its visibility is
        // checked.
        idle();
        assertFalse(main.findViewById(androidx.appcompat.R.id.action_context_bar).isShown());
    }

    @Test
    public void selection_tappingTheLastSelectedImageEndsIt_andChangingTabEndsIt() {
        make(STATUSES, "a.jpg");
        make(STATUSES, "b.jpg");
        MainActivity main = openMain();
        RecyclerView grid = main.findViewById(R.id.recyclertabimage);
        press(grid, 0, true);
        // Tapping the only selected image deselects it, and an empty selection ends selection
        // mode.
        press(grid, 0, false);
        assertFalse(TabImages.inSelectionMode);
        assertEquals(0, TabImages.selectedImages.size());

        press(grid, 1, true);
        assertTrue(TabImages.inSelectionMode);
        TabLayout tabs = main.findViewById(R.id.tablayout);
        // Moving to tab 1 also clears the image selection, and the pager follows the tab.
        tabs.getTabAt(1).select();
        idle();
        assertFalse(TabImages.inSelectionMode);
        assertEquals(0, TabImages.selectedImages.size());
        assertEquals(1, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void refresh_putsAnAddedImageFirst_once_keepsTheImagesPastTheFirstPage_andAddsNothingWhenTheCountIsUnchanged() throws Exception {
        // 27 images give a first page of 25 with 2 still unloaded, which sets up the refresh and
        // scroll checks.
        for (int i = 0; i < 27; i++) {
            make(STATUSES, "img" + i + ".jpg");
        }
        MainActivity main = openMain();
        // A pull with an unchanged file count adds nothing, so the grid stays at 25.
        pull(main.findViewById(R.id.swipe_refresh_layout));
        assertEquals(25, TabImages.imageAdapter.getItemCount());
        make(STATUSES, "new.jpg");
        // The folder now holds 28 files, and the pull inserts only new.jpg at index 0, making 26.
        pull(main.findViewById(R.id.swipe_refresh_layout));
        assertEquals(26, TabImages.imageAdapter.getItemCount());
        assertEquals("new.jpg", TabImages.imageAdapter.items.get(0).name);
        RecyclerView grid = main.findViewById(R.id.recyclertabimage);
        grid.scrollBy(0, 100000);
        idle();
        Set<String> names = new HashSet<>();
        for (com.developer.mano.manoapps.model.MediaItem item : TabImages.imageAdapter.items) {
            names.add(item.name);
        }
        // The scroll loads the 2 remaining originals, giving 28 items. The 28 distinct names show
        // that new.jpg was not loaded a second time.
        assertEquals(28, TabImages.imageAdapter.getItemCount());
        assertEquals(28, names.size());
    }

    @Test
    public void getImagePage_givesAFullPage_aShortLastPage_andNothingFromTheEnd() {
        for (int i = 0; i < 12; i++) {
            make(STATUSES, "img" + i + ".jpg");
        }
        openMain();
        // The arguments are an offset and a page size. With 12 images, offset 0 gives a full 10
        // and offset 10 gives the last 2.
        assertEquals(TabImages.allImages.subList(0, 10), TabImages.getImagePage(0, 10));
        assertEquals(TabImages.allImages.subList(10, 12), TabImages.getImagePage(10, 10));
        // Offsets at or past the end return an empty page rather than failing.
        assertEquals(0, TabImages.getImagePage(12, 10).size());
        assertEquals(0, TabImages.getImagePage(15, 10).size());
    }

    @Test
    public void saveStatusImages_savesNothingForAFileThatIsGone() throws Exception {
        make(STATUSES, "a.jpg");
        RecyclerView grid = openMain().findViewById(R.id.recyclertabimage);
        press(grid, 0, true);
        // The file is removed after it was selected but before the save, so the save finds no
        // source.
        new File(STATUSES, "a.jpg").delete();
        TabImages.actionMode.getMenu().performIdentifierAction(R.id.Savetofolder, 0);
        idle();
        assertEquals(0, savedCopies().size());
        assertEquals("Error on saving", ShadowToast.getTextOfLatestToast());
    }
}
