package com.developer.mano.manoapps;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Sets up the folders the app names on this machine, makes files in them, and removes afterwards
 * only what the test (or the app acting for it) made there.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final File STATUSES = new File("/storage/emulated/0/WhatsApp/Media/.Statuses");
    static final File SAVED = new File("/storage/emulated/0/StatusFiles");

    private final List<File> madeDirs = new ArrayList<>();
    private final Set<String> savedBefore = new HashSet<>();

    @Before
    public void setUpStorage() {
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("/storage/emulated/0"));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        makeDirs(STATUSES);
        makeDirs(SAVED);
        savedBefore.addAll(Arrays.asList(SAVED.list()));
        TabImages.inSelectionMode = false;
        TabVideos.selectionMode = false;
        TabSavedImages.selectionMode = false;
        TabSavedVideos.selectionMode = false;
    }

    @After
    public void removeMadeFiles() {
        Glide.tearDown();
        for (File dir : new File[]{STATUSES, SAVED}) {
            for (File file : dir.listFiles()) {
                if (dir == STATUSES || !savedBefore.contains(file.getName())) {
                    file.delete();
                }
            }
        }
        for (int i = madeDirs.size() - 1; i >= 0; i--) {
            madeDirs.get(i).delete();
        }
    }

    private void makeDirs(File dir) {
        if (!dir.exists()) {
            makeDirs(dir.getParentFile());
            dir.mkdir();
            madeDirs.add(dir);
        }
    }

    static File make(File dir, String name) {
        return make(dir, name, name);
    }

    /** Makes a file whose bytes are the given text; the files are named so that they list in order. */
    static File make(File dir, String name, String content) {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    static void grantStorage() {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A finger on the row at position, lifted at once (a tap) or after a second (a long press). */
    static void press(RecyclerView recyclerView, int position, boolean longPress) {
        idle();
        View row = recyclerView.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (longPress) {
            idleFor(1000);
        }
        long up = SystemClock.uptimeMillis();
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }
}
