package com.developer.mano.manoapps;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Sets up the folders the app names on this machine, empty: what they held is set aside before
 * each test and put back, as it was, afterwards; what the test (or the app acting for it) made
 * there is removed.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final File STATUSES = new File("/storage/emulated/0/WhatsApp/Media/.Statuses");
    static final File SAVED = new File("/storage/emulated/0/StatusFiles");

    private final List<File> madeDirs = new ArrayList<>();
    private final Map<File, Path> setAside = new LinkedHashMap<>();

    @Before
    public void setUpStorage() {
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("/storage/emulated/0"));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        setAside(STATUSES);
        setAside(SAVED);
        makeDirs(STATUSES);
        makeDirs(SAVED);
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
                file.delete();
            }
        }
        for (int i = madeDirs.size() - 1; i >= 0; i--) {
            madeDirs.get(i).delete();
        }
        for (Map.Entry<File, Path> aside : setAside.entrySet()) {
            try {
                Files.move(aside.getValue().resolve(aside.getKey().getName()), aside.getKey().toPath());
                Files.delete(aside.getValue());
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Moves an existing folder, whole, into a new folder beside it, so that the test starts with none. */
    private void setAside(File dir) {
        if (!dir.exists()) return;
        try {
            Path aside = Files.createTempDirectory(dir.getParentFile().toPath(), ".set-aside-by-tests");
            Files.move(dir.toPath(), aside.resolve(dir.getName()));
            setAside.put(dir, aside);
        } catch (IOException e) {
            throw new AssertionError(e);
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

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** The intent the app started last, opened up when it is a chooser. */
    static Intent started() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
            return intent.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        return intent;
    }

    /** The saved copies the app made during the test, as name and text. */
    Map<String, String> savedCopies() throws IOException {
        Map<String, String> copies = new TreeMap<>();
        for (File file : SAVED.listFiles()) {
            copies.put(file.getName(), new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
        return copies;
    }

    /** The text make() put in the status file of that name. */
    static String text(String name) throws IOException {
        return new String(Files.readAllBytes(new File(STATUSES, name).toPath()), StandardCharsets.UTF_8);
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

    static MainActivity openMain() {
        grantStorage();
        return start(MainActivity.class, null);
    }

    /**
     * A finger pulling the list down from its top, then lifted. The layout starts refreshing; the
     * host never ends the spinner's view animation, which is what calls the listener, so the test
     * calls that listener as the layout would.
     */
    static void pull(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 30; y <= 1000; y += 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 1000, 0));
        assertTrue(layout.isRefreshing());
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        idleFor(3000);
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
