/*
 * Shows video files from a directory on external storage as a three-column grid, and lets the user
 * select videos to share or delete. onCreateView scans the directory into the static videos list,
 * gives the adapter the first initialCount items through loadVideos, and adds a scroll listener.
 * On a downward scroll near the end, that listener starts LoadMoreTask, which waits one second and
 * then appends a getVideoPage slice. A long press opens an action mode run by SelectionCallback.
 * Taps then toggle entries in selectedVideos, and refreshAdapter hands the full lists to the
 * adapter.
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
import com.developer.mano.manoapps.adapters.SavedVideosAdapter;
import com.developer.mano.manoapps.model.MediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Tab listing video files under external storage plus getString(R.string.status_dir). State is static so the
 * static selectAll and refreshAdapter can reach it, and each call to onCreateView replaces the lists.
 */
public class TabSavedVideos extends Fragment {
    View rootView;
    /**
     * videos holds every matching file in listFiles order; selectedVideos holds marked items,
     * matched by MediaItem equality in contains and remove.
     */
    public static List<MediaItem> videos,selectedVideos,pendingVideos;
    /**
     * Rebuilt on every onCreateView; read by refreshAdapter, selectAll and LoadMoreTask through
     * this static field.
     */
    public static SavedVideosAdapter videoAdapter;
    /**
     * When listFiles on this directory returns null, onCreateView returns before creating the
     * adapter or any listener.
     */
    File videoDir;
    RecyclerView recyclerView;
    /**
     * Set by the long press; selectAll and the delete action call finish on it, so a long press
     * must come first.
     */
    public static ActionMode actionMode;

    /**
     * True from a long press until the selection empties, a delete finishes, or the action mode is
     * destroyed.
     */
    public static boolean selectionMode = false;
    /**
     * files and fileNames collect each matched File and its name in the same order as videos,
     * reset on every onCreateView.
     */
    List<File> files;
    List<String> fileNames;
    GridLayoutManager gridLayoutManager;
    public ProgressBar progressBar;

    /**
     * The first three are refreshed on each downward scroll; initialCount caps the first batch
     * given to the adapter.
     */
    int visibleItemCount,totalItemCount,firstVisibleItem,initialCount = 25;
   /**
    * Number of items each LoadMoreTask appends.
    */
   int  pageSize = 10;//page size to load more and more data
    /**
     * Gates the load-more check; it starts true.
     */
    private boolean hasMore=true;
    /**
     * Captured in onCreateView and used to start the action mode on a long press.
     */
    Activity activity;
    /**
     * Needs onCreateView to have built the adapter first. Afterwards the adapter holds the whole videos
     * list, not only the pages loaded so far.
     */
    public static void refreshAdapter() {
        // Passes the shared lists themselves, so later edits to videos or selectedVideos appear
        // after the next notify.
        videoAdapter.items = videos;
        videoAdapter.selected = selectedVideos;
        videoAdapter.notifyDataSetChanged();
    }

    /**
     * Returns a new list holding the first initialCount entries of videos, or all of them when
     * fewer match. The count comes from a second listing of the directory, so videos must already
     * be filled from that directory. Example: 30 matching files with initialCount 25 gives items 0
     * to 24; 8 files gives all 8.
     */
    private List<MediaItem> loadVideos(int initialCount){

        String targetPath = Environment.getExternalStorageDirectory().getAbsolutePath() + getString(R.string.status_dir);

        File targetDir = new File(targetPath);
        File[] allFiles = targetDir.listFiles();
        int effectiveCount=0;
        for (File aFile : allFiles) {
            // The suffix match is case-sensitive, so a name ending in ".MP4" is not counted. This
            // list must stay the same as the one in onCreateView.
            if (aFile.getName().endsWith(".mp4") || aFile.getName().endsWith(".3gp") ||aFile.getName().endsWith(".avi") || aFile.getName().endsWith(".flv") || aFile.getName().endsWith(".wmv") || aFile.getName().endsWith(".mkv") ) {
                effectiveCount=effectiveCount + 1;
            }
        }
        if (effectiveCount >= initialCount){

            List<MediaItem > newList = new ArrayList<>();
            for(int j=0;j<videos.size();j++){
                newList.add(videos.get(j));

                  }
            // subList returns a view backed by newList, so the adapter holds this copy rather than
            // videos.
            return  newList.subList(0, initialCount);
        }else {
            List<MediaItem> newList = new ArrayList<>();
        for(int j=0;j<videos.size();j++){
         newList.add(videos.get(j));
        }
        return  newList;
        }

    }
    /**
     * Copies videos from start to the end, then cuts the copy to length when at least length
     * remain. Example: size 32, start 25, length 10 gives 25 to 31; size 40 gives 25 to 34; any
     * start at or past size gives an empty list.
     */
    public static List<MediaItem> getVideoPage(int start,int length){

        List<MediaItem> page = new ArrayList<>();
        if(videos.size() - start >= length){
            for(int j=start;j<videos.size();j++){
                page.add(videos.get(j));
            }
            page =page.subList(0, length);
        }else{
            for(int j=start;j<videos.size();j++){
                page.add(videos.get(j));
            }
        }
        return page;
    }
    /**
     * onPreExecute and onPostExecute run on the UI thread; the background step only sleeps one
     * second.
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
            // The null result is not used by onPostExecute.
            return pause();
        }
        private static Void pause(){
            try {
                // An interrupt is only printed; onPostExecute still runs.
                Thread.sleep(1000);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            progressBar.setVisibility(View.GONE);
            // The adapter's item count is taken as the next start index in videos. Example: 25
            // shown and pageSize 10 appends videos 25 to 34 at positions 25 onward.
            int count = videoAdapter.getItemCount();

            List<MediaItem> page = getVideoPage(count,pageSize);
            int insertStart = videoAdapter.getItemCount();
            // The adapter's list must accept additions; it is the subList view from loadVideos, or
            // videos itself once refreshAdapter has run.
            videoAdapter.items.addAll(page);
            videoAdapter.notifyItemRangeInserted(insertStart, page.size());
             videoAdapter.notifyDataSetChanged();

        }

    }
    /**
     * Toggles selecting everything. When all videos are already selected, the selection empties
     * and selection mode and its action mode end; otherwise every video ends up selected once.
     */
    public static void selectAll(){
        // A size match counts as all selected only when selectedVideos holds distinct items from
        // videos.
        if(videos.size() == selectedVideos.size()){//all items have been selected
            for(int i=0;i<videos.size();i++){
                selectedVideos.remove(videos.get(i));

            }
            selectionMode = false;
            actionMode.finish();
            refreshAdapter();//refresh list

        }else if(selectedVideos.size() > 0){//some items were selected individually

            for(int i=0;i<videos.size();i++){
                // Removing first keeps each video in the selection once. Example: 6 videos with 2
                // selected ends with all 6, in videos order.
                selectedVideos.remove(videos.get(i));
                selectedVideos.add(videos.get(i));

            }
            // Only true when videos is empty.
            if(selectedVideos.size() <= 0){
                selectionMode = false;
            }
            refreshAdapter();//refresh list

        }else if(selectedVideos.size() <= 0){//no selections were made yet

            // Selection mode is not touched here.
            for(int i=0;i<videos.size();i++){
                selectedVideos.add(videos.get(i));

            }
            refreshAdapter();//refresh list
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_tab_saved_videos, container, false);
        recyclerView = rootView.findViewById(R.id.recyclertabsavedvideo);
        progressBar=rootView.findViewById(R.id.progress_bar);
        // Fresh lists on every call, dropping items and selections from any earlier view.
        videos = new ArrayList<>(); pendingVideos = new ArrayList<>();
        final StrictMode.VmPolicy .Builder builder = new StrictMode.VmPolicy.Builder();
        // An empty VM policy turns StrictMode VM checks off, so the file Uris from Uri.fromFile
        // used in sharing are not flagged.
        StrictMode.setVmPolicy(builder.build());
        activity = getActivity();

        selectedVideos = new ArrayList<>();
        String targetPath = Environment.getExternalStorageDirectory().getAbsolutePath() + getString(R.string.status_dir);
        videoDir = new File(targetPath);
        files = new ArrayList<>();
        fileNames = new ArrayList<>();
        // listFiles returns null when the path is missing, is not a directory, or cannot be read;
        // then the grid is left without an adapter.
        if(videoDir.listFiles() == null){
            return rootView;
        }
        File[] allFiles = videoDir.listFiles();


        for(int i=0;i<allFiles.length;i++){
            if (allFiles[i].getName().endsWith(".mp4") || allFiles[i].getName().endsWith(".3gp") ||allFiles[i].getName().endsWith(".avi") || allFiles[i].getName().endsWith(".flv") || allFiles[i].getName().endsWith(".wmv") || allFiles[i].getName().endsWith(".mkv") ) {
                files.add(allFiles[i]);
                String name = allFiles[i].getName();
                String path = allFiles[i].getAbsolutePath();
                fileNames.add(name);
                MediaItem mediaItem = new MediaItem();
                mediaItem.name = name;
                mediaItem.path = path;
                videos.add(mediaItem);
            }
        }
        // selectedVideos is shared by reference with the adapter.
        videoAdapter = new SavedVideosAdapter(getContext(),loadVideos(initialCount),selectedVideos);
        recyclerView.setAdapter(videoAdapter);
        gridLayoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls (positive dy) run the check.
                if(dy > 0) {
                    firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();
                    totalItemCount = gridLayoutManager.getItemCount();
                    visibleItemCount = gridLayoutManager.getChildCount();

                    if (hasMore) {
                        // A page loads when the last visible child reaches the adapter's count.
                        // Example: first visible 21 with 6 children and 25 items gives 27 >= 25.
                        if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {

                            LoadMoreTask loadTask = new TabSavedVideos.LoadMoreTask();
                            loadTask.execute();

                        }
                    }
                }
            }
        });
        // The position indexes videos, not the adapter's items.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(),recyclerView, new RecyclerItemClickListener.ItemClickListener(){
            @Override
            public void onItemLongClick(int position)
            {
                // A long press only acts outside selection mode; inside it, taps handle toggling.
                if(selectionMode == false) {
                    actionMode = activity.startActionMode(new SelectionCallback());//user is selecting videos
                    selectionMode = true;

                    //---------for selecting the item under the position---------
                    if(selectedVideos.contains(videos.get(position))){
                        selectedVideos.remove(videos.get(position));//already selected? then remove it
                    }else{//or add it to selected
                        selectedVideos.add(videos.get(position));
                    }
                    if(selectedVideos.size() <= 0){//unselected the only selected item?
                        selectionMode = false;
                        actionMode.finish();//leave selection mode
                    }
                    refreshAdapter();//refresh list
                }
            }

            @Override
            public void onItemClick(int position)
            {
                // Taps are ignored outside selection mode.
                if(selectionMode == true) {//make selections
                    //check if it was already selected
                    if (selectedVideos.contains(videos.get(position))) {
                        selectedVideos.remove(videos.get(position));

                    } else {//not selected yet
                        selectedVideos.add(videos.get(position));
                    }

                    if (selectedVideos.size() <= 0) {//unselect the only selected item?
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
     * Handles the share, delete and select-all menu; onDestroyActionMode empties the selection
     * whenever the mode ends.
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

                // Selected names are looked up in this fixed directory path, and names with no
                // file there are not shared.
                File statusDir = new File("/storage/emulated/0/StatusFiles");
                for (int i = 0; i < selectedVideos.size(); i++) {
                    String name = selectedVideos.get(i).name;
                    File file = new File(statusDir, name);
                    if(file.exists()) {

                        files.add(Uri.fromFile(file));
                    }
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
                // A wildcard type is sent, so receivers are not told the streams are video.
                intent.setType("*/*");
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                startActivity(Intent.createChooser(intent,"Share Videos to.."));
                // Finishing runs onDestroyActionMode, which clears the selection.
                mode.finish();
                return true;
            }
            else if(id ==R.id.deletimage) {
                File statusDir = new File("/storage/emulated/0/StatusFiles");
                // A name with no file is skipped and leaves this flag true.
                boolean allDeleted = true;

                for (int i = 0; i < selectedVideos.size(); i++) {
                    String name = selectedVideos.get(i).name;
                    File file = new File(statusDir, name);

                    if (file.exists()) {
                        if (!file.delete()) {
                            // A file that stays is kept in the list.
                            allDeleted = false;
                            continue;
                        }
                        // A video leaves the list only when its file existed in the StatusFiles
                        // directory and was deleted.
                        videos.remove(selectedVideos.get(i));

                        // The grid is notified after each removal.
                        videoAdapter.notifyDataSetChanged();

                    }
                }
                selectionMode = false;
                // The loop is done with selectedVideos before finishing clears it.
                actionMode.finish();
                // Reports an error if any existing file could not be deleted.
                Toast.makeText(getContext(),allDeleted ? "Successfully deleted" : "Error on deleting",Toast.LENGTH_SHORT).show();
                return true;

            } else if (id==R.id.selectall) {

                // selectAll can finish the action mode itself when it clears the selection.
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
            // Each exit from the action mode lands here, so the selection is always empty
            // afterwards.
            selectedVideos.clear();
            refreshAdapter();//refresh list
        }
    }
}
