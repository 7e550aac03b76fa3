/*
 * Shows the image files of a fixed status folder on external storage in a three-column grid,
 * giving the first 25 at once and appending pages of 10 as the user scrolls down. The full file
 * list lives in the static allImages, the shown slice in the adapter's items, and the selection in
 * the static selectedImages, so static helpers such as selectAll and refreshAdapter can work on
 * them without an instance. A long press opens an action mode whose menu saves the selection by
 * copying files into an app folder on a background task, shares it through a chooser, or selects
 * all. Pull-to-refresh rescans the folder after three seconds and puts unseen files at the front.
 * Storage permissions must be held before the first load; if they are not, the load runs from the
 * permission result instead.
 */
package com.developer.mano.manoapps;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.developer.mano.manoapps.adapters.ImagesAdapter;
import com.developer.mano.manoapps.adapters.RecyclerItemClickListener;
import com.developer.mano.manoapps.model.MediaItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TabImages extends Fragment {

    @SuppressLint("StaticFieldLeak")
    RecyclerView recyclerView;
    /**
     * Name for the file being saved, set by SaveImagesTask to the current time in milliseconds
     * before each copy.
     */
    String timestamp;
    ArrayList<MediaItem> pendingImages;
    Activity activity;
    private GridLayoutManager gridLayoutManager;
    /**
     * True while the action mode is open; plain taps on the grid do nothing unless it is set.
     */
    public static boolean inSelectionMode;
    /**
     * Every image found in the status folder, in listFiles order; grid positions from the click
     * listener are used as indexes into this list.
     */
    static List<MediaItem> allImages;
    public static List<MediaItem> savedImages;
    @SuppressLint("StaticFieldLeak")
    static ImagesAdapter imageAdapter;
    int pageSize = 10;
    @SuppressLint("StaticFieldLeak")
    public ProgressBar progressBar;
    private boolean hasMorePages = true;
    /**
     * Number of items in the first page. With 40 images the grid shows 25, then a scroll page of
     * 10 brings it to 35 and the next brings the last 5.
     */
    int initialLoadCount = 25;
    @SuppressLint("StaticFieldLeak")
    static List<MediaItem> selectedImages;
    @SuppressLint("StaticFieldLeak")
    static List<MediaItem> displayedImages;
    /**
     * Each entry is checked separately; any that is missing is requested under request code 10.
     */
    String[] storagePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    List<Object> emptyItems = new ArrayList<>();
    int visibleItemCount, firstVisibleItem, totalItemCount;
    @SuppressLint("StaticFieldLeak")
    public static ActionMode actionMode;
    SwipeRefreshLayout swipeRefreshLayout;
    View rootView;

    /**
     * Inflates the grid, resets the shared static lists, wires the scroll, refresh and click
     * listeners, and loads the images if permissions are already held.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_tab_images, container, false);
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        progressBar = rootView.findViewById(R.id.progress_bar);
        // The static lists are recreated on each view creation, so a selection from an earlier
        // view is dropped.
        displayedImages = new ArrayList<>();
        {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
        savedImages = new ArrayList<>();
        allImages = new ArrayList<>();
        activity = getActivity();
        selectedImages = new ArrayList<>();
        pendingImages = new ArrayList<>();
        recyclerView = rootView.findViewById(R.id.recyclertabimage);
        gridLayoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerview, int dx, int dy) {
                super.onScrolled(recyclerview, dx, dy);
                // Only downward scrolls can reach the end of the grid.
                if (dy > 0) {
                    firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();
                    totalItemCount = gridLayoutManager.getItemCount();
                    visibleItemCount = gridLayoutManager.getChildCount();
                    if (hasMorePages) {
                        // The end is reached when the first visible position plus the visible
                        // child count covers the item count; for example 18 plus 7 visible out of
                        // 25 items gives 25 and starts a new page task.
                        if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
                            PageLoaderTask pageLoaderTask = new PageLoaderTask();
                            pageLoaderTask.execute();
                        }
                    }
                }
            }
        });
        // Without permission the load happens later in onRequestPermissionsResult.
        if (ensureStoragePermissions()) {
            loadStatusFiles();
        }
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                setRefreshing(true);
                // The rescan runs on the main thread after a 3000 ms delay while the indicator
                // shows.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        {
                            // Uses the same case-sensitive extension filter as loadStatusFiles, so
                            // for example ".JPG" files are left out.
                            List<MediaItem> allStatusesImages = new ArrayList<>();
                            File statusImages = new File("/storage/emulated/0/WhatsApp/Media/.Statuses");
                            File[] statusFiles = statusImages.listFiles();
                            if (statusFiles == null) {
                                statusFiles = new File[0];
                            }
                            for (int i = 0; i < statusFiles.length; i++) {
                                if (statusFiles[i].getName().endsWith(".png") ||
                                        statusFiles[i].getName().endsWith(".jpg") ||
                                        statusFiles[i].getName().endsWith(".jpeg") ||
                                        statusFiles[i].getName().endsWith(".gif") ||
                                        statusFiles[i].getName().endsWith(".bmp") ||
                                        statusFiles[i].getName().endsWith(".webp")) {
                                    MediaItem mediaItem = new MediaItem();
                                    mediaItem.name = statusFiles[i].getName();
                                    mediaItem.path = statusFiles[i].getAbsolutePath();
                                    allStatusesImages.add(mediaItem);
                                    setRefreshing(false);
                                }
                            }
                            // Names are compared rather than objects, since the rescan builds new
                            // MediaItem objects for files already listed.
                            List<String> knownNames = new ArrayList<>();
                            for (MediaItem known : allImages) {
                                knownNames.add(known.name);
                            }
                            for (int i = 0; i < allStatusesImages.size(); i++) {
                                // Nothing is added when the on-disk count equals allImages' size.
                                // Otherwise each file whose name is not in allImages goes to the
                                // front of the grid and of allImages.
                                if (allStatusesImages.size() != allImages.size() &&
                                        !knownNames.contains(allStatusesImages.get(i).name)) {
                                    imageAdapter.addFirst(allStatusesImages.get(i));
                                    // After refreshAdapter the grid shows allImages itself, which
                                    // addFirst has then already changed.
                                    if (imageAdapter.items != allImages) {
                                        allImages.add(0, allStatusesImages.get(i));
                                    }
                                }
                            }
                            setRefreshing(false);
                        }
                    }
                }, 3000);
            }
        });
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), recyclerView, new RecyclerItemClickListener.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Taps only toggle an item while selection mode is on; the tapped position is used
                // as an index into allImages.
                if (inSelectionMode) {
                    int count = imageAdapter.getItemCount();

                    displayedImages = allImages.subList(0, count);
                    if (selectedImages.contains(allImages.get(position))) {
                        selectedImages.remove(allImages.get(position));

                    } else {
                        selectedImages.add(allImages.get(position));

                    }
                    // Removing the last selected item ends selection mode and closes the action
                    // mode.
                    if (selectedImages.size() <= 0) {
                        inSelectionMode = false;
                        imageAdapter.notifyDataSetChanged();
                        actionMode.finish();
                    }
                    // refreshAdapter points the adapter at the whole allImages list, so after any
                    // selection change the grid shows every image, not just the loaded pages.
                    refreshAdapter();

                }
            }

            @Override
            public void onItemLongClick(int position) {
                // A long press outside selection mode opens the action mode first and then selects
                // the pressed item; long presses inside selection mode are ignored.
                if (!inSelectionMode) {
                    actionMode = activity.startActionMode(new ActionModeCallback());
                    inSelectionMode = true;
                    int count = imageAdapter.getItemCount();
                    displayedImages = allImages.subList(0, count);
                    if (selectedImages.contains(allImages.get(position))) {
                        selectedImages.remove(allImages.get(position));

                    } else {
                        selectedImages.add(allImages.get(position));

                    }
                    if (selectedImages.size() <= 0) {
                        inSelectionMode = false;
                        imageAdapter.notifyDataSetChanged();
                        actionMode.finish();
                    }
                    refreshAdapter();
                }
            }
        }));
        return rootView;
    }

    /**
     * Copies the content at uri to the external storage root plus the status_dir string plus
     * imageName plus ".jpg", creating the folder when missing. The folder path and name are joined
     * with no separator, so status_dir supplies it. Returns false on any exception and true
     * otherwise.
     */
    public boolean copyImageToStorage(Uri uri, String imageName) {
        InputStream inputStream = null;
        OutputStream fileOutputStream = null;
        try {
            inputStream = getContext().getContentResolver().openInputStream(uri);
            String applicationFolderName = Environment.getExternalStorageDirectory().getAbsolutePath() + getContext().getString(R.string.status_dir);
            @SuppressLint("SdCardPath")
            File applicationFolder = new File(applicationFolderName);
            if (!applicationFolder.exists()) {
                // mkdir creates only the last folder level; if it fails, the copy still goes on
                // and the open below fails into the catch.
                boolean isApplicationFolderCreated = applicationFolder.mkdir();
                if (!isApplicationFolderCreated) {
                    // This runs on the save task's background thread, so the toast is shown on the
                    // UI thread.
                    activity.runOnUiThread(() -> Toast.makeText(activity, "Error on creating application folder", Toast.LENGTH_SHORT).show());
                }
            }

            fileOutputStream = new FileOutputStream(applicationFolderName + imageName + ".jpg");
            Log.e("Constraints", "Output Stream Opened successfully");
            byte[] buffer = new byte[1000];
            int len;

            // Copies in 1000-byte chunks until read returns -1 at the end of the stream.
            while ((len = inputStream.read(buffer, 0, 1000)) >= 0) {
                fileOutputStream.write(buffer, 0, len);
            }
        } catch (Exception e) {
            // Any failure, including a missing source or an unopenable target, is logged and
            // reported to the caller.
            Log.e("Constraints", "Exception occurred " + e.getMessage());
            return false;
        } finally {
            // Both streams are closed whatever happened above; a failed close is only printed and
            // does not change the result.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Handles request code 10 from ensureStoragePermissions. Each granted entry triggers a full
     * load and each denied one shows a toast, so granting both permissions loads twice.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case 10:
                if (grantResults.length > 0) {
                    String permissionsGranted = "";
                    for (int i = 0; i < permissions.length; i++) {
                        String permission = permissions[i];
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            permissionsGranted += "\n" + permission;
                            loadStatusFiles();
                        } else {

                            Toast.makeText(getContext(), "denied1", Toast.LENGTH_SHORT).show();
                        }

                    }
                }
        }
    }

    /**
     * Returns true only when every listed permission is already held. Otherwise it asks for the
     * missing ones with code 10 and returns false, leaving the load to the result callback.
     */
    private boolean ensureStoragePermissions() {
        List<String> permissionsToGrant = new ArrayList<>();
        for (final String permission : storagePermissions) {
            if (ContextCompat.checkSelfPermission(getContext(), permission)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionsToGrant.add(permission);
            }
        }
        if (!permissionsToGrant.isEmpty()) {
            ActivityCompat.requestPermissions(getActivity(), permissionsToGrant
                    .toArray(new String[permissionsToGrant.size()]), 10);
            return false;
        }
        return true;
    }

    /**
     * Rebuilds allImages from the folder and gives a new adapter the first initialLoadCount
     * images, replacing any earlier adapter.
     */
    private void loadStatusFiles() {
        final File statusImages = new File("/storage/emulated/0/WhatsApp/Media/.Statuses");
        File[] statusFiles = statusImages.listFiles();
        // listFiles gives null when the folder is missing or unreadable; the grid is then empty.
        if (statusFiles == null) {
            statusFiles = new File[0];
        }
        // A second load, as after a second granted permission, lists every file once again.
        allImages.clear();
        for (int i = 0; i < statusFiles.length; i++) {
            if (statusFiles[i].getName().endsWith(".png") ||
                    statusFiles[i].getName().endsWith(".jpg") ||
                    statusFiles[i].getName().endsWith(".jpeg") ||
                    statusFiles[i].getName().endsWith(".gif") || statusFiles[i].getName().endsWith(".bmp") || statusFiles[i].getName().endsWith(".webp")) {
                MediaItem mediaItem = new MediaItem();
                mediaItem.name = statusFiles[i].getName();
                mediaItem.path = statusFiles[i].getAbsolutePath();
                allImages.add(mediaItem);
            }

        }
        // getImageList counts the matching files on disk again, then takes the first 25 of
        // allImages when there are at least 25, else all of them.
        imageAdapter = new ImagesAdapter(getContext(), getImageList(initialLoadCount), selectedImages);
        recyclerView.setAdapter(imageAdapter);
    }

    /**
     * Shows the progress bar, waits one second off the UI thread, then on the UI thread appends
     * the next page of allImages after the adapter's current items.
     */
    @SuppressLint("StaticFieldLeak")
    final class PageLoaderTask extends AsyncTask<Object, Void, Void> {
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(final Object... objects)

        {
            try
            {
                Thread.sleep(1000);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progressBar.setVisibility(View.GONE);
            // The adapter's item count is the start index into allImages; with 25 shown and 40 in
            // total the page is items 25 to 34. Once all are shown, or when items is allImages
            // itself as after refreshAdapter, the page is empty and nothing is added.
            int currentLength = imageAdapter.getItemCount();
            List<MediaItem> newItems = getImagePage(currentLength, pageSize);
            int start = imageAdapter.getItemCount();
            int newItemsCount = newItems.size();
            imageAdapter.items.addAll(newItems);
            imageAdapter.notifyItemRangeInserted(start, newItemsCount);
            imageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Copies every selected image into the app folder on a background thread behind a progress
     * dialog, then opens ActivitySavedTabs and reports the outcome.
     */
    final class SaveImagesTask extends AsyncTask<Object, Void, Void> {
        @SuppressLint("StaticFieldLeak")
        private ProgressDialog progressDialog;
        private boolean allSaved = true;
        public SaveImagesTask(Context context) {
            progressDialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Saving..This may take a while");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Object... params) {
            try {
                  // The loop walks a copy, so changes to selectedImages during the save do not
                  // affect it.
                  List<MediaItem> pendingSaveList = new ArrayList<>(selectedImages);
                for (int i = 0; i < pendingSaveList.size(); i++) {

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(new Date());
                    // The file name is the current time in milliseconds since the epoch; the 100 ms
                    // pause after each copy moves it on before the next file.
                    TabImages.this.timestamp = String.valueOf(calendar.getTimeInMillis());
                    String path = pendingSaveList.get(i).path;

                    File file = new File(path);
                    Uri imageUri = Uri.fromFile(file);
                    // A failed copy is remembered in allSaved and the loop goes on with the rest.
                    if (!TabImages.this.copyImageToStorage(imageUri, TabImages.this.timestamp)) {
                        allSaved = false;
                    }
                    Thread.sleep(100);
                }

            } catch (InterruptedException e) {
                // An interrupt during a pause ends the loop early.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // The follow-up runs only while the dialog is still showing; selection mode is cleared
            // before the saved-files screen opens.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                Intent intent = new Intent(TabImages.this.getContext(), ActivitySavedTabs.class);
                inSelectionMode = false;
                TabImages.this.startActivity(intent);
                Toast.makeText(TabImages.this.getContext(), allSaved ? "Successfully Saved" : "Error on saving", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Toggles select-all over allImages by comparing counts only. When the counts match it
     * deselects everything and ends the action mode. When some are selected it removes and re-adds
     * each image, so 2 of 5 selected becomes all 5 listed once. When none are selected it adds
     * every image.
     */
    public static void selectAll() {
        if (TabImages.allImages.size() == selectedImages.size()) {

            for (int i = 0; i < TabImages.allImages.size(); i++) {
                selectedImages.remove(TabImages.allImages.get(i));

            }

            inSelectionMode = false;
            actionMode.finish();
            refreshAdapter();
        } else if (selectedImages.size() > 0) {

            for (int i = 0; i < TabImages.allImages.size(); i++) {
                selectedImages.remove(TabImages.allImages.get(i));
                selectedImages.add(TabImages.allImages.get(i));
            }

            if (selectedImages.size() <= 0) {
                inSelectionMode = false;
            }

            refreshAdapter();
        } else {
            if (selectedImages.size() <= 0) {

                for (int i = 0; i < TabImages.allImages.size(); i++) {
                    selectedImages.add(TabImages.allImages.get(i));
                }


                refreshAdapter();
            }

        }
    }

    /**
     * Points the adapter at the live allImages and selectedImages lists, so later changes to them
     * show after the next notify; the grid then holds every image, not only the loaded pages.
     */
    public static void refreshAdapter() {
        imageAdapter.items = allImages;
        imageAdapter.selected = selectedImages;
        imageAdapter.notifyDataSetChanged();

    }

    /**
     * Returns up to pageSize items of allImages starting at startPosition. With 40 images, start
     * 25 and size 10 give items 25 to 34, start 35 gives the last 5, and a start at or past the
     * end gives an empty list.
     */
    public static List<MediaItem> getImagePage(int startPosition, int pageSize) {

        List<MediaItem> page = new ArrayList<>();
        List<MediaItem> filtered;
        int remainder = TabImages.allImages.size() - startPosition;
        Log.v("sizeMainList", String.valueOf(TabImages.allImages.size()));
        if (remainder >= pageSize) {
            for (int i = startPosition; i < TabImages.allImages.size(); i++) {
                page.add(TabImages.allImages.get(i));
            }
            // The result is a view of the fresh page list, not of allImages.
            filtered = page.subList(0, pageSize);
        } else {
            for (int i = startPosition; i < TabImages.allImages.size(); i++) {
                page.add(TabImages.allImages.get(i));
            }
            filtered = page;
        }

        return filtered;

    }

    /**
     * Counts the image files on disk with the same extension filter, then returns the first size
     * items of allImages when that count reaches size, else a copy of all of allImages. The choice
     * rests on the disk count while the items come from allImages, so the two must agree, as they
     * do just after loadStatusFiles fills the list.
     */
    private static List<MediaItem> getImageList(int size) {
        int imageCount = 0;
        List<MediaItem> images = new ArrayList<>();
        File statusImages = new File("/storage/emulated/0/WhatsApp/Media/.Statuses");
        File[] statusFiles = statusImages.listFiles();
        if (statusFiles == null) {
            statusFiles = new File[0];
        }
        for (File listFile : statusFiles) {
            if (listFile.getName().endsWith(".png") ||
                    listFile.getName().endsWith(".jpg") ||
                    listFile.getName().endsWith(".jpeg") ||
                    listFile.getName().endsWith(".gif") || listFile.getName().endsWith(".bmp") || listFile.getName().endsWith(".webp")) {
                ++imageCount;
            }
        }
        if (imageCount >= size) {
            for (int i = 0; i < allImages.size(); i++) {
                images.add(allImages.get(i));
            }

            images = images.subList(0, size);
        } else {

            for (int i = 0; i < allImages.size(); i++) {
                images.add(allImages.get(i));
            }

        }
        return images;
    }

    /**
     * Drives the contextual menu opened by a long press, offering save, share and select all.
     */
    @SuppressLint("StaticFieldLeak")
    class ActionModeCallback implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.gridmenu, menu);//Inflate the menu over action mode
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            // The menu does not change after creation, so false tells the framework that nothing
            // was updated.
            return false;
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            // Save and share break out to finish the action mode below; select all returns early
            // so the mode stays open unless selectAll finishes it.
            switch (menuItem.getItemId()) {
                case R.id.Savetofolder:
                    // The task runs asynchronously; the action mode is finished right after it is
                    // started.
                    SaveImagesTask imagesTask = new SaveImagesTask(getContext());
                    imagesTask.execute();
                    break;

                case R.id.share:

                    ArrayList<Uri> uris = new ArrayList<>();
                    File statusImages = new File("/storage/emulated/0/WhatsApp/Media/.Statuses");
                    for (int s = 0; s < selectedImages.size(); s++) {
                        String imgName = selectedImages.get(s).name;
                        File[] statusFiles = statusImages.listFiles();
                        if (statusFiles == null) {
                            statusFiles = new File[0];
                        }
                        for (File listFile : statusFiles) {
                            if (listFile.getName().equals(imgName)) {

                                Uri uri = Uri.fromFile(listFile);
                                uris.add(uri);

                            }
                        }

                    }
                    imageAdapter.notifyDataSetChanged();
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_SEND_MULTIPLE);
                    i.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
                    i.setType("image/*");
                    i.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                    TabImages.this.startActivity(Intent.createChooser(i, "Share images to.."));


                    break;


                case R.id.selectall:
                    selectAll();
                    return true;

                default:
                    return false;
            }
            actionMode.finish();
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            //When action mode destroyed clear the selected items and set inSelectionMode to false
            actionMode.finish();
            inSelectionMode = false;
            // Clearing the shared list also clears the adapter's selection, since refreshAdapter
            // hands it this same list.
            selectedImages.clear();
            refreshAdapter();

        }


    }

    /**
     * Switches the pull-to-refresh indicator; turning it off takes effect at once on the calling
     * thread.
     */
    private void setRefreshing(final boolean refreshing) {
        // Turning the indicator on is posted so it runs after the layout is ready
        if (!refreshing) {
            swipeRefreshLayout.setRefreshing(refreshing);
        } else {
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(refreshing);
                }
            });
        }
    }


}
