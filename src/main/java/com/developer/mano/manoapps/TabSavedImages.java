/*
 * Shows image files from a directory on external storage as a three-column grid, and lets the user
 * select images to share or delete. onCreateView scans the directory into the static images list,
 * gives the adapter the first initialCount items through loadImages, and adds a scroll listener.
 * On a downward scroll near the end, that listener starts LoadMoreTask, which waits one second and
 * then appends the next getImagePage slice. A long press starts an action mode run by
 * SelectionCallback. While it is active, taps toggle entries in selectedImages, and refreshAdapter
 * pushes the full lists into the adapter.
 */
package com.developer.mano.manoapps;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.developer.mano.manoapps.adapters.RecyclerItemClickListener;
import com.developer.mano.manoapps.adapters.SavedImagesAdapter;
import com.developer.mano.manoapps.model.MediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Tab listing image files under external storage plus getString(R.string.status_dir). State is static so the
 * static selectAll and refreshAdapter can reach it, and each call to onCreateView replaces the lists.
 */
public class TabSavedImages extends Fragment {
    /**
     * Set in onCreateView; when listFiles on it returns null, onCreateView returns before any
     * adapter or listener is created.
     */
    File imageDir;
    /**
     * Replaced on every onCreateView; refreshAdapter, selectAll and LoadMoreTask all reach the
     * list through this static reference.
     */
    public static SavedImagesAdapter imageAdapter;
     /**
      * images holds every matching file in listFiles order; selectedImages holds the items the
      * user marked, matched through MediaItem equality by contains and remove.
      */
     public static List<MediaItem> pendingImages,selectedImages,images;
   /**
    * Set true by a long press, and false when the selection empties, after a delete, or when the
    * action mode is destroyed.
    */
   public static boolean selectionMode = false;

 /**
  * Result of startActivity's action mode from the long press; selectAll and the delete action call
  * finish on it, so they need a long press to have happened first.
  */
 public static ActionMode actionMode;
    View rootView;
 public ProgressBar progressBar;
    /**
     * Number of items each LoadMoreTask appends.
     */
    int pageSize = 10;//page size to load more and more data
    private GridLayoutManager gridLayoutManager;
    RecyclerView recyclerView;
    /**
     * Refilled from the layout manager on each downward scroll, then compared in the load-more
     * check.
     */
    int visibleItemCount,totalItemCount,firstVisibleItem;
    /**
     * hasMore gates the load-more check in the scroll listener; it starts true.
     */
    private boolean isLoading=false,hasMore=true;
    /**
     * Upper bound on how many items the adapter gets when it is first built.
     */
    int initialCount = 25;
    /**
     * Captured in onCreateView and used by the long-press handler to start the action mode.
     */
    Activity activity;
    /**
     * Needs onCreateView to have built the adapter first. Afterwards the adapter holds the whole images
     * list, not only the pages loaded so far.
     */
    public static void refreshAdapter() {
        // Hands over the shared lists themselves, so later changes to images or selectedImages
        // appear after the next notify.
        imageAdapter.items = images;
        imageAdapter.selected = selectedImages;
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * Returns a new list with the first initialCount entries of images, or all of them when fewer
     * match. It recounts matching names on disk rather than using images.size(), so images must
     * already be filled from the same directory. Example: 40 matching files with initialCount 25
     * gives items 0 to 24; 12 files gives all 12.
     */
    private List<MediaItem> loadImages(int initialCount){

        String targetPath = Environment.getExternalStorageDirectory().getAbsolutePath() + getString(R.string.status_dir);

        File targetDir = new File(targetPath);
        File[] allFiles = targetDir.listFiles();
        int effectiveCount=0;
        for (File aFile : allFiles) {
            // The suffix match is case-sensitive, so a name ending in ".JPG" is not counted. This
            // list must stay the same as the one in onCreateView.
            if (aFile.getName().endsWith(".png") || aFile.getName().endsWith(".jpg") || aFile.getName().endsWith(".jpeg") || aFile.getName().endsWith(".gif") || aFile.getName().endsWith(".bmp") || aFile.getName().endsWith(".webp")) {
                effectiveCount=effectiveCount + 1;
            }
        }
if (effectiveCount >= initialCount){
        List<MediaItem> newList = new ArrayList<>();
        for(int j=0;j<images.size();j++){
           newList.add(images.get(j));
                          }
 // subList is a view backed by newList, so the adapter works on this copy rather than on images.
 return  newList.subList(0, initialCount);
}else {
        List<MediaItem> newList = new ArrayList<>();
        for(int j=0;j<images.size();j++){
        newList.add(images.get(j));
        }
        return  newList;
        }
        }
    /**
     * Copies images from start to the end, then trims the copy to length when at least length
     * remain. Example: size 40, start 25, length 10 gives items 25 to 34; start 35 gives 35 to 39;
     * any start at or past size gives an empty list.
     */
    public static List<MediaItem> getImagePage(int start,int length){
      List<MediaItem> page = new ArrayList<>();
    if(images.size() - start >= length){
        for(int j=start;j<images.size();j++){
           page.add(images.get(j));
                           }
        page =page.subList(0, length);
    }else{
        for(int j=start;j<images.size();j++){
        page.add(images.get(j));
    }
    }
    return page;
     }
    /**
     * Runs on the AsyncTask threads: onPreExecute and onPostExecute run on the UI thread, and
     * doInBackground only waits one second.
     */
    final class LoadMoreTask extends AsyncTask{
        private LoadMoreTask() {
        }

        @Override
        protected void onPreExecute(){
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Object doInBackground(Object[] params) {
             // The null result is ignored by onPostExecute.
             return pause();
        }
        private static Void pause(){
        try {
            // An interrupt is only printed; the task still reaches onPostExecute.
            Thread.sleep(1000);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            progressBar.setVisibility(View.GONE);
            // The adapter's current count is used as the next start index in images. Example: 25
            // shown and pageSize 10 appends items 25 to 34 at positions 25 onward.
            int count = imageAdapter.getItemCount();
              List<MediaItem> page = getImagePage(count,pageSize);
            int insertStart = imageAdapter.getItemCount();
            // The adapter's list must accept additions; here it is either the subList view from
            // loadImages or images itself after a refreshAdapter.
            imageAdapter.items.addAll(page);
            imageAdapter.notifyItemRangeInserted(insertStart, page.size());
            imageAdapter.notifyDataSetChanged();

                 }

        }
        /**
         * Toggles selecting everything. When all images are already selected, the selection
         * empties and selection mode and its action mode end; otherwise every image ends up
         * selected once.
         */
        public static  void selectAll(){
        // Compares sizes only, so it counts as all selected only when selectedImages holds
        // distinct items taken from images.
        if(images.size() == selectedImages.size()){//all items have been selected
            for(int i=0;i<images.size();i++){
                // Removal is by object, so it goes through MediaItem equality.
                selectedImages.remove(images.get(i));

            }
            selectionMode = false;
            actionMode.finish();
            refreshAdapter();//refresh list

        }else if(selectedImages.size() > 0){//some items were selected individually

            // Removing before adding keeps each image in the selection once. Example: 10 images
            // with 3 selected ends with all 10, in images order.
            for(int i=0;i<images.size();i++){
                selectedImages.remove(images.get(i));
                selectedImages.add(images.get(i));

            }
            // True only when images is empty.
            if(selectedImages.size() <= 0){
                selectionMode = false;
            }
            refreshAdapter();//refresh list

        }else if(selectedImages.size() <= 0){//no selections were made yet

            // Selection mode is left unchanged here.
            for(int i=0;i<images.size();i++){
                selectedImages.add(images.get(i));

            }
            refreshAdapter();//refresh list
        }
    }
@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.activity_tab_saved_images, container, false);
    recyclerView = rootView.findViewById(R.id.recyclertabsavedimage);
    progressBar=rootView.findViewById(R.id.progress_bar);
    // Setup is skipped, with a toast, only when getActivity() is null and isAdded() is false. The click listener
    // below is still attached in that case.
    if (getActivity() == null && !isAdded()){
        Toast.makeText(getContext(),"Restart Application",Toast.LENGTH_SHORT).show();
    } else {
        // New lists on each call, so selections and items from an earlier view are dropped.
        images = new ArrayList<>();
        final StrictMode.VmPolicy .Builder builder = new StrictMode.VmPolicy.Builder();
        // Installs a VM policy with no checks enabled, so the file Uris built by Uri.fromFile in
        // the share action are not flagged by StrictMode.
        StrictMode.setVmPolicy(builder.build());

        pendingImages = new ArrayList<>();
        activity = getActivity();

        selectedImages = new ArrayList<>();
        String targetPath = Environment.getExternalStorageDirectory().getAbsolutePath() + getString(R.string.status_dir);
        imageDir = new File(targetPath);
        // listFiles returns null when the path is missing, is not a directory, or cannot be read.
        if(imageDir.listFiles()==null){
            return rootView;
        }
        File[] allFiles = imageDir.listFiles();

        for(int i=0;i<allFiles.length;i++){
            if (allFiles[i].getName().endsWith(".png") || allFiles[i].getName().endsWith(".jpg") || allFiles[i].getName().endsWith(".jpeg") || allFiles[i].getName().endsWith(".gif") || allFiles[i].getName().endsWith(".bmp") || allFiles[i].getName().endsWith(".webp")) {
                String name = allFiles[i].getName();
                String path = allFiles[i].getAbsolutePath();
                MediaItem mediaItem = new MediaItem();
                mediaItem.name = name;
                mediaItem.path = path;
                images.add(mediaItem);
            }
        }
        // selectedImages is passed by reference, so the adapter sees later toggles once notified.
        imageAdapter = new SavedImagesAdapter(getContext(),loadImages(initialCount),selectedImages);
        recyclerView.setAdapter(imageAdapter);
        // Three columns per row.
        gridLayoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Only downward scrolls (positive dy) can trigger a load.
        if(dy > 0) {
                firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();
                totalItemCount = gridLayoutManager.getItemCount();
                visibleItemCount = gridLayoutManager.getChildCount();
        if (hasMore) {
        // Loads once the last visible child reaches the adapter's count. Example: first visible 18
        // with 7 children and 25 items gives 25 >= 25, which starts a task.
        if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {

            LoadMoreTask loadTask = new LoadMoreTask();
            loadTask.execute();

        }
        }
        }
        }
        });

    }
    // The position is used as an index into images, not into the adapter's items.
    recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(),recyclerView, new RecyclerItemClickListener.ItemClickListener(){
        @Override
        public void onItemLongClick(int position)
        {
            // A long press only acts outside selection mode; once the mode is active, taps do the
            // toggling.
            if(selectionMode == false) {
                actionMode = activity.startActionMode(new SelectionCallback());//user is selecting images
                selectionMode = true;

                //---------for selecting the item under the position---------
                if(selectedImages.contains(images.get(position))){
                    selectedImages.remove(images.get(position));//already selected? then remove it
                }else{//or add it to selected
                    selectedImages.add(images.get(position));
                }
                if(selectedImages.size() <= 0){//unselected the only selected item?
                    selectionMode = false;
                    actionMode.finish();//leave selection mode
                }
                refreshAdapter();//refresh list
            }
        }

        @Override
        public void onItemClick(int position)
        {
            // Taps do nothing unless selection mode is on.
            if(selectionMode == true) {//make selections
                //check if it was already selected
                if (selectedImages.contains(images.get(position))) {
                    selectedImages.remove(images.get(position));

                } else {//not selected yet
                    selectedImages.add(images.get(position));
                }

                if (selectedImages.size() <= 0) {//unselect the only selected item?
                    selectionMode = false;
                    actionMode.finish();//leave selection mode
                }
                refreshAdapter();//refresh list


            }
        }
    }));
            return rootView;

        }

    /**
     * Drives the action mode's menu of share, delete and select-all; any finish of the mode ends
     * in onDestroyActionMode, which empties the selection.
     */
    final class SelectionCallback implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.savedmenu, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false reports that the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            //get clicked menu item
            int id=item.getItemId();
            if(id ==R.id.shareitem) {
                ArrayList<Uri> files = new ArrayList<Uri>();

                // Each selected name is resolved against this fixed directory path, and names with
                // no file there are left out of the share.
                File statusDir = new File("/storage/emulated/0/StatusFiles");
                for (int i = 0; i < selectedImages.size(); i++) {
                    String name = selectedImages.get(i).name;
                    File file = new File(statusDir, name);
                    if(file.exists()) {

                    files.add(Uri.fromFile(file));
                }
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
                // Tells receivers that every stream is an image.
                intent.setType("image/*");
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                startActivity(Intent.createChooser(intent,"Share images to.."));
                // Finishing triggers onDestroyActionMode, which clears the selection after the
                // share intent is sent.
                mode.finish();
                return true;
            }
            else if(id ==R.id.deletimage) {
                File statusDir = new File("/storage/emulated/0/StatusFiles");
                // Names whose file does not exist are skipped without clearing this flag.
                boolean allDeleted = true;

                for (int i = 0; i < selectedImages.size(); i++) {
                    String name = selectedImages.get(i).name;
                    File file = new File(statusDir, name);

                    if (file.exists()) {
                        if (!file.delete()) {
                            // A file that stays is kept in the list.
                            allDeleted = false;
                            continue;
                        }
                        // An image leaves the list only after its file was deleted.
                        images.remove(selectedImages.get(i));

                        imageAdapter.notifyDataSetChanged();

                    }
                    }
                selectionMode = false;
                // The loop has already read selectedImages; finishing clears it through
                // onDestroyActionMode.
                actionMode.finish();
                Toast.makeText(getContext(),allDeleted ? "Successfully Deleted" : "Error on deleting",Toast.LENGTH_SHORT).show();
                return true;

            } else if (id==R.id.selectall) {

                // selectAll may finish the action mode itself when it empties the selection.
                selectAll();
                return true;
            }
            else {
                return false;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            selectionMode = false;
            // Every way out of the action mode, including share, delete and the back action, ends
            // here with an empty selection.
            selectedImages.clear();
            refreshAdapter();//refresh list
            mode.finish();
        }
    }
    }
