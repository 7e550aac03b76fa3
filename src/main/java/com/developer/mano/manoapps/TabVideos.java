/*
 * Lists video files from a fixed status folder in a three-column grid, adds more as the user
 * scrolls down, and lets the user select, share or copy them. onCreateView creates the shared
 * static lists, asks for storage permission and, once it is granted, loadStatusFiles fills
 * allFiles and builds the adapter with the first page. LoadMoreTask waits one second off the main
 * thread and then appends the next slice of allFiles through getVideoPage. Pull-to-refresh rescans
 * the folder after three seconds and puts newly named files at the front. A long press starts an
 * action mode whose callback saves the selection through SaveVideosTask and copyVideo, shares it,
 * or toggles select-all, and refreshAdapter redraws after each selection change.
 */
package com.developer.mano.manoapps;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.developer.mano.manoapps.adapters.RecyclerItemClickListener;
import com.developer.mano.manoapps.adapters.VideosAdapter;
import com.developer.mano.manoapps.model.MediaItem;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TabVideos extends Fragment {
    /**
     * Every matching video in the folder, in listing order. It is static so the static helpers and
     * refreshAdapter can reach it, and onCreateView replaces it with a new list.
     */
    public static List<MediaItem> allFiles;
    public static boolean ready = true;
    /**
     * Items the user has picked. Membership is tested with contains and remove, and the add paths
     * check or remove first so an item is not held twice.
     */
    public static List<MediaItem> selectedItems;
    /**
     * Started by a long press and finished when the selection becomes empty or a save or share
     * action completes.
     */
    public static ActionMode actionMode;
    public static VideosAdapter adapter;
    public static boolean selectionMode;
    public static List<MediaItem> backupList;
    String[] storagePermissions = new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * The scroll listener records the layout counts in these fields. pageSize is the size of the
     * first page, which the constructor sets to 25.
     */
    int pageSize, visibleCount, totalCount, firstVisible;
    /**
     * Number of items each LoadMoreTask appends after the ones already shown.
     */
    int loadCount = 10;
    SwipeRefreshLayout refreshLayout;
    View rootView;
    public ProgressBar progressBar;
    Activity activity;
    GridLayoutManager layoutManager;
    /**
     * The scroll listener checks this before it starts another load.
     */
    private boolean hasMore = true;
    RecyclerView recyclerView;

    public TabVideos() {
        pageSize = 25;
    }

    /**
     * Assigns allFiles and selectedItems themselves, not copies, to the adapter and redraws every
     * row, so later changes to either list show in the adapter. The adapter must already exist,
     * which means loadStatusFiles has run.
     */
    public static void refreshAdapter() {
        adapter.items = allFiles;
        adapter.selected = selectedItems;
        adapter.notifyDataSetChanged();
    }


    /**
     * Collects the storage permissions not yet granted. If any are missing it requests only those
     * under request code 10 and returns false, and loading then waits for
     * onRequestPermissionsResult. It returns true only when both permissions are already held.
     */
    private boolean hasStoragePermissions() {
        List<String> permissionsToRequest = new ArrayList<>();
        for (String permission : storagePermissions) {
            if (ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(permission);
            }
        }

        if (!permissionsToRequest.isEmpty()) {
            androidx.core.app.ActivityCompat.requestPermissions(getActivity(), permissionsToRequest.toArray(new String[permissionsToRequest.size()]), 10);
            return false;
        }
        return true;
    }

    /**
     * Fills allFiles anew with each video in the folder. It then builds the grid and an adapter
     * that holds the first pageSize items.
     */
    private void loadStatusFiles() {

        // listFiles returns null when the folder is missing or cannot be read. Swapping in an
        // empty array lets the loop run and the grid show no items.
        File[] listOfFiles = new File("/storage/emulated/0/WhatsApp/Media/.Statuses").listFiles();
        if (listOfFiles == null) {
            listOfFiles = new File[0];
        }

        allFiles.clear();

        for (int i = 0; i < listOfFiles.length; i++) {
            // Matching is a case-sensitive suffix test, so a name such as clip.MP4 is skipped.
            if (listOfFiles[i].getName().endsWith(".mp4") || listOfFiles[i].getName().endsWith(".3gp") || listOfFiles[i].getName().endsWith(".avi")
                    || listOfFiles[i].getName().endsWith(".flv") || listOfFiles[i].getName().endsWith(".wmv") || listOfFiles[i].getName().endsWith(".mkv")) {
                String mediaName = listOfFiles[i].getName();
                String mediaPath = listOfFiles[i].getAbsolutePath();

                MediaItem mediaItem = new MediaItem();
                mediaItem.name = mediaName;
                mediaItem.path = mediaPath;

                allFiles.add(mediaItem);
            }
        }

        // The layout manager and adapter are built anew on each call, so a second call replaces
        // the adapter the scroll listener and refreshAdapter use.
        layoutManager = new GridLayoutManager(getContext(), 3);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        // getVideos caps the first page at pageSize, for example 25 of 40 videos.
        adapter = new VideosAdapter(getContext(), getVideos(pageSize), selectedItems);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Returns up to pageSize items of allFiles starting at offset. With 40 files, offset 25 and
     * pageSize 10, it copies items 25 to 39 and returns a view of the first 10 (25 to 34). With 30
     * files, 5 is below 10, so items 25 to 29 come back. An offset at or past the end gives an
     * empty list.
     */
    public static List<MediaItem> getVideoPage(int offset, int pageSize) {
        List<MediaItem> subset = new ArrayList<MediaItem>();

        if (allFiles.size() - offset >= pageSize) {

            for (int i = offset; i < allFiles.size(); i++) {
                subset.add(allFiles.get(i));

            }
            return subset.subList(0, pageSize);
        } else {
            for (int i = offset; i < allFiles.size(); i++) {
                subset.add(allFiles.get(i));
            }
            return subset;
        }
    }

    /**
     * With everything selected, this clears the selection and ends selection mode and its action
     * mode. With some or none selected, it selects all. Removing each item before adding it keeps
     * every item in the list once.
     */
    public static void toggleSelectAll() {

        //if all items are selected
        if (allFiles.size() == selectedItems.size()) {
            for (int i = 0; i < allFiles.size(); i++) {
                selectedItems.remove(allFiles.get(i));
            }
            selectionMode = false;
            // actionMode must be set before this runs. The long press that turned selection on
            // sets it.
            actionMode.finish();
            refreshAdapter();
        }
        //else check if some others are selected
        else if (selectedItems.size() > 0) {
            for (int i = 0; i < allFiles.size(); i++) {
                selectedItems.remove(allFiles.get(i));
                selectedItems.add(allFiles.get(i));
            }
            if (selectedItems.size() <= 0) {
                selectionMode = false;
            }
            refreshAdapter();
        } else if (selectedItems.size() <= 0) {
            // Nothing is selected, so every item is added.
            for (int i = 0; i < allFiles.size(); i++) {
                selectedItems.add(allFiles.get(i));
            }
            refreshAdapter();
        }
    }

    /**
     * Counts the matching files in the folder again, then copies allFiles. When the count reaches
     * pageSize, only a view of the first pageSize items is returned. A count of 30 with pageSize
     * 25 gives the first 25 items, and a count of 12 gives the whole copy.
     */
    private static List<MediaItem> getVideos(int pageSize) {

        List<MediaItem> subset = new ArrayList<>();
        int totalVideos = 0;

        File[] listOfFiles = new File("/storage/emulated/0/WhatsApp/Media/.Statuses").listFiles();
        if (listOfFiles == null) {
            listOfFiles = new File[0];
        }

        for (File listOfFile : listOfFiles) {
            if (listOfFile.getName().endsWith(".mp4") || listOfFile.getName().endsWith(".3gp") || listOfFile.getName().endsWith(".avi")
                    || listOfFile.getName().endsWith(".flv") || listOfFile.getName().endsWith(".wmv") || listOfFile.getName().endsWith(".mkv")) {
                totalVideos++;
            }
        }

        if (totalVideos >= pageSize) {
            for (MediaItem videoItem : allFiles) {
                subset.add(videoItem);
            }
            return subset.subList(0, pageSize);
        } else {
            for (MediaItem videoItem : allFiles) {
                subset.add(videoItem);
            }
            return subset;
        }
    }

    /**
     * Turning the spinner on is posted to run later on the layout's thread. Turning it off happens
     * at once.
     */
    private void setRefreshing(final boolean refreshing) {
        if (!refreshing) {
            refreshLayout.setRefreshing(refreshing);
        } else {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(refreshing);
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_tab_videos, container, false);
        progressBar = rootView.findViewById(R.id.progress_bar);
        refreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        backupList = new ArrayList<>();

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // The static lists are replaced each time the view is created, so an adapter from an
        // earlier view keeps the old lists until refreshAdapter or loadStatusFiles runs.
        allFiles = new ArrayList<>();
        activity = getActivity();

        selectedItems = new ArrayList<MediaItem>();


        recyclerView = rootView.findViewById(R.id.recyclertabvideos);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only downward scrolls are checked. A load starts once the last visible position
                // reaches the item count, for example 21 first visible plus 6 on screen against 27
                // items.
                if (dy > 0) {
                    firstVisible = layoutManager.findFirstVisibleItemPosition();
                    totalCount = layoutManager.getItemCount();
                    visibleCount = layoutManager.getChildCount();

                    if (hasMore) {
                        if (firstVisible + visibleCount >= totalCount) {
                            new LoadMoreTask().execute();
                        }
                    }
                }
            }
        });

        // Without both permissions, files load only after the user answers the request.
        if (hasStoragePermissions()) {
            loadStatusFiles();
        }



        // Shows the spinner, then after 3000 ms on this thread's handler rescans the folder into
        // newList with the same suffix test loadStatusFiles uses.
        refreshLayout.setOnRefreshListener(() -> {
            setRefreshing(true);

            new Handler().postDelayed(() -> {

                List<MediaItem> newList = new ArrayList<>();
                File[] listOfFiles = new File("/storage/emulated/0/WhatsApp/Media/.Statuses").listFiles();
                if (listOfFiles == null) {
                    listOfFiles = new File[0];
                }


                for (int i = 0; i < listOfFiles.length; i++) {
                    //check video file extensions
                    if (listOfFiles[i].getName().endsWith(".mp4") || listOfFiles[i].getName().endsWith(".3gp") || listOfFiles[i].getName().endsWith(".avi")
                            || listOfFiles[i].getName().endsWith(".flv") || listOfFiles[i].getName().endsWith(".wmv") || listOfFiles[i].getName().endsWith(".mkv")) {
                        String mediaName = listOfFiles[i].getName();
                        String mediaPath = listOfFiles[i].getAbsolutePath();
                        MediaItem mediaItem = new MediaItem();
                        mediaItem.name = mediaName;
                        mediaItem.path = mediaPath;

                        newList.add(mediaItem);

                        setRefreshing(false);
                    }
                }

                //compare the new list with active one e.g. matching filenames
                List<String> activeNames = new ArrayList<>();
                // The names already shown are gathered so that new files can be told apart by
                // name.
                for (MediaItem activeItem : allFiles) {
                    activeNames.add(activeItem.name);
                }
                for (int i = 0; i < newList.size(); i++) {
                    //if list sizes are unlike
                    if (newList.size() != allFiles.size()) {
                        // Items are compared by name. Each one whose name is not in allFiles goes
                        // to the front of the adapter and of allFiles. Nothing is added when both
                        // lists are the same size.
                        String newItemName = newList.get(i).name;

                        if (!activeNames.contains(newItemName)) {
                            adapter.addFirst(newList.get(i));
                            // After refreshAdapter the adapter shows allFiles itself, which addFirst
                            // has then already changed.
                            if (adapter.items != allFiles) {
                                allFiles.add(0, newList.get(i));
                            }
                        }
                    }
                }
                setRefreshing(false);
            }, 3000);
        });

        // Taps change the selection only while selection mode is on. A tap toggles the item at
        // that position in allFiles, and emptying the selection ends the action mode.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), recyclerView, new RecyclerItemClickListener.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (selectionMode) {
                    if (selectedItems.contains(allFiles.get(position))) {
                        selectedItems.remove(allFiles.get(position));
                    } else {
                        selectedItems.add(allFiles.get(position));
                    }
                    if (selectedItems.size() <= 0) {
                        selectionMode = false;
                        actionMode.finish();
                    }
                    refreshAdapter();
                }
            }

            @Override
            public void onItemLongClick(int position) {
                // Acts only when selection mode is off. It starts the action mode with
                // ActionModeCallback, turns selection on and toggles the pressed item.
                if (!selectionMode) {
                    ActionModeCallback actionModeCallback = new ActionModeCallback();
                    actionMode = activity.startActionMode(actionModeCallback);
                    selectionMode = true;
                    if (selectedItems.contains(allFiles.get(position))) {
                        selectedItems.remove(allFiles.get(position));
                    } else {
                        selectedItems.add(allFiles.get(position));
                    }
                    if (selectedItems.size() <= 0) {
                        selectionMode = false;
                        actionMode.finish();
                    }
                    refreshAdapter();
                }
            }
        }));

        return rootView;
    }

    /**
     * Only request code 10 is handled. Files load for each permission whose result equals
     * PERMISSION_GRANTED.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 10: {
                String message = "";
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        String permission = permissions[i];
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            message += "\n" + permission;
                            loadStatusFiles();
                        } else {
                            Toast.makeText(getContext(), "denied2", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies each selected video to the app folder on a background thread behind a progress
     * dialog. It then opens the saved-files screen and reports whether every copy succeeded.
     * allSaved starts true, and a missing file or a failed copy sets it to false.
     */
    final class SaveVideosTask extends AsyncTask {
        private ProgressDialog progressDialog;
        private boolean allSaved = true;

        public SaveVideosTask(Context context) {
            progressDialog = new ProgressDialog(context);
        }

        protected void onPreExecute() {
            progressDialog.setMessage("Saving..This may take a while");
            progressDialog.show();
        }

        /**
         * The result is acted on only while the dialog is still showing.
         */
        protected void onPostExecute(Object result) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                Intent intent = new Intent(getContext(), ActivitySavedTabs.class);
                selectionMode = false;
                startActivity(intent);
                Toast.makeText(getContext(), allSaved ? "Successfully Saved" : "Error on saving", Toast.LENGTH_SHORT).show();
            }
        }

        protected Object doInBackground(Object[] params) {
            return saveAll();
        }

        private Void saveAll() {
            try {
                File dir = new File("/storage/emulated/0/WhatsApp/Media/.Statuses");
                // A snapshot of the selection, so a change to selectedItems during the copies does
                // not alter the loop.
                List<MediaItem> pendingSaveList = new ArrayList<>(selectedItems);
                for (int i = 0; i < pendingSaveList.size(); i++) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(new Date());

                    // The name is the current time in milliseconds since the epoch, and the 100 ms
                    // pause after each copy moves it on before the next file.
                    String savename = String.valueOf(calendar.getTimeInMillis());

                    String tofind = pendingSaveList.get(i).name;
                    File statusFile = new File(dir, tofind);
                    if (statusFile.exists()) {

                        Uri videoUri = Uri.fromFile(statusFile);
                        if (!copyVideo(videoUri, savename)) {
                            allSaved = false;
                        }
                        Thread.sleep(100);
                    } else {
                        // The status is gone, so it cannot be saved.
                        allSaved = false;
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Returns false when the copy fails.
     */
    public boolean copyVideo(Uri source, String name) {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        // The target folder is the external storage root plus the status_dir string resource. The
        // file name is appended directly, so that resource has to end with a path separator.
        String output = Environment.getExternalStorageDirectory().getAbsolutePath() + getString(R.string.status_dir);
        String inputVideoPath = source.getPath();

        File outputFolder = new File(output);
        // mkdir creates only the last folder level. If it fails, the copy is still tried, and
        // opening the output then throws, which sets copied to false.
        if (!outputFolder.exists()) {
            if (!outputFolder.mkdir()) {
                // This runs on the save task's background thread, so the toast is shown on the UI
                // thread.
                activity.runOnUiThread(() -> Toast.makeText(activity, "Error on creating application folder", Toast.LENGTH_SHORT).show());
            }
        }

        // Every copy gets the .mp4 suffix whatever the source extension, so a .mkv status is saved
        // under its time-based name plus .mp4.
        File outputFile = new File(output + name + ".mp4");
        boolean copied = true;

        try {
            in = new BufferedInputStream(new FileInputStream(inputVideoPath));

            // false means an existing file with the same name is overwritten, not appended to.
            out = new BufferedOutputStream(new FileOutputStream(outputFile, false));

            // Copies in 1024-byte chunks. read returns -1 at the end of the file, and only the
            // bytes actually read are written.
            byte[] buffer = new byte[1024];

            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read); // write to outputstream
            }
        } catch (IOException e) {
            e.printStackTrace();
            copied = false;
        } finally {
            // Closing out flushes its buffer to the file, so a failure while closing also marks
            // the copy as failed.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                copied = false;
            }
        }
        return copied;
    }

    /**
     * Shows the progress bar, sleeps one second on a background thread, and then on the main
     * thread appends the next loadCount items of allFiles after those the adapter already holds.
     */
    final class LoadMoreTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Object result) {
            progressBar.setVisibility(View.GONE);
            // The adapter's current count is the offset into allFiles. With 25 shown and loadCount
            // 10, items 25 to 34 are appended. When none remain, an empty list is added and
            // nothing changes.
            int start = adapter.getItemCount();
            List<MediaItem> list = getVideoPage(start, loadCount);
            int oldSize = adapter.getItemCount();
            int addedCount = list.size();
            adapter.items.addAll(list);
            adapter.notifyItemRangeInserted(oldSize, addedCount);
            adapter.notifyDataSetChanged();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return delay();
        }

        private Void delay() {
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


    }

    /**
     * Handles the selection menu. Save and share end the action mode after acting, select-all
     * leaves it open, and ending the mode clears the selection.
     */
    final class ActionModeCallback implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.gridmenu, menu);

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false means the menu is not changed after it is created.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, final MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.Savetofolder:

                    new SaveVideosTask(getContext()).execute();
                    break;
                case R.id.share:
                    ArrayList<Uri> videoUris = new ArrayList<Uri>();
                    File dir = new File("/storage/emulated/0/WhatsApp/Media/.Statuses");
                    for (int m = 0; m < selectedItems.size(); m++) {
                        String tofind = selectedItems.get(m).name;
                        File statusFile = new File(dir, tofind);

                        if (statusFile.exists()) {
                            Uri videoUri = Uri.fromFile(statusFile);

                            videoUris.add(videoUri);
                        }
                    }
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
                    shareIntent.setType("*/*");
                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, videoUris);
                    startActivity(Intent.createChooser(shareIntent, "Share Videos to.."));
                    break;
                case R.id.selectall:
                    toggleSelectAll();
                    return true;
                default:
                    return false;
            }
            // Save and share reach this point and end the action mode, which calls
            // onDestroyActionMode.
            mode.finish();
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clears both the selection flag and the list, then redraws so no row shows as
            // selected.
            selectionMode = false;
            selectedItems.clear();
            refreshAdapter();
        }
    }
}
