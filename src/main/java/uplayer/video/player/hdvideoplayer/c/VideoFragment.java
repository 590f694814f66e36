/*
 * Shows each video that the external media store lists and whose file exists, loading them in a
 * background AsyncTask and displaying them sorted in a RecyclerView. onCreateView starts one load
 * and installs a static handler that starts another load for each message. onResume checks a flag
 * in MyApplication and, when it is set, reloads all three tabs by messaging the static handlers of
 * FolderFragment, this class and HiddenFragment. loadVideos writes the videos field, and
 * LoadVideosTask reads it right after.
 */
package uplayer.video.player.hdvideoplayer.c;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import uplayer.video.player.hdvideoplayer.MyApplication;
import uplayer.video.player.hdvideoplayer.R;
import uplayer.video.player.hdvideoplayer.adapters.VideoListAdapter;
import uplayer.video.player.hdvideoplayer.models.VideoItem;

@SuppressLint("ValidFragment")
public class VideoFragment extends Fragment {
    RecyclerView recyclerView;
    LinearLayout emptyLayout;
    Activity activity;
    /**
     * Replaced with a new list at the start of every loadVideos run.
     */
    ArrayList<VideoItem> videos;
    ProgressBar progressBar;
    /**
     * Static and reassigned on each onCreateView; each message it receives starts a new
     * LoadVideosTask.
     */
    public static Handler handler;

    public VideoFragment(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_list, container, false);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        emptyLayout = rootView.findViewById(R.id.noLayout);
        progressBar = rootView.findViewById(R.id.progressBar);

        // The first load starts before the handler exists, so messages only trigger later loads.
        new LoadVideosTask().execute();

        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                new LoadVideosTask().execute();
                return false;
            }
        });

        return rootView;

    }

    /**
     * Each item is built from the file at the row's DATA path: its name, absolute path and on-disk
     * length, with item type 1.
     */
    public void loadVideos() {
        videos = new ArrayList<>();
        String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.RESOLUTION, MediaStore.Video.Media.SIZE};

        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection2 = projection;

        Cursor cursor = activity.getContentResolver().query(uri, projection2, null, null, null);

        // A null cursor, or one with no rows, leaves videos empty but not null.
        if(cursor != null && cursor.moveToFirst()){
            int dataColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATA);

            do {
                String data = cursor.getString(dataColumn);
                File file1 = new File(data);

                VideoItem video = new VideoItem();
                video.setFileName(file1.getName());
                video.setPath(file1.getAbsolutePath());
                // File.length returns 0 for a missing file, but such files are dropped below, so
                // every listed size comes from an existing file.
                video.setSize(String.valueOf(file1.length()));
                video.setItemType(1);

                // The duration is read from the file through the app's FileProvider, not from the
                // store's DURATION column. Any failure gives an empty string, and the item is
                // still listed.
                if (file1.exists()){
                    String lengthh = "";
                    try {
                        Uri uri1;
                        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                        try {
                            uri1 = FileProvider.getUriForFile(activity, "uplayer.video.player.hdvideoplayer.provider", file1);
                            mediaMetadataRetriever.setDataSource(activity, uri1);
                            String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                            // A plain integer such as "12345" passes unchanged; a null or
                            // non-numeric value throws and falls to the catch.
                            lengthh = String.valueOf(Long.parseLong(duration));
                        } finally {
                            // The finally block releases the retriever even when setDataSource or
                            // the parse throws.
                            mediaMetadataRetriever.release();
                        }
                    }
                    catch (Exception e){
                        lengthh = "";
                    }
                    video.setDuration(lengthh);
                    videos.add(video);

                }

            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before messaging, so later resumes do nothing until it is set again.
        // The messages are queued, so the three reloads start after onResume returns.
        if (MyApplication.isInitialized){
            MyApplication.isInitialized = false;
            FolderFragment.handler.sendMessage(new Message());
            handler.sendMessage(new Message());
            HiddenFragment.handler.sendMessage(new  Message());
        }
    }

    /**
     * onPreExecute shows the progress bar and onPostExecute updates the views on the main thread.
     * Between them, loadVideos fills the videos field in the background, and the task hands that
     * list on, as a later load replaces the field.
     */
    private class LoadVideosTask extends AsyncTask<Void, Void, ArrayList<VideoItem>> {
        @Override
        protected ArrayList<VideoItem> doInBackground(Void... params) {

            /**Загружаем видео в фоновом потоке*/
            loadVideos();
            // Returns the field that loadVideos just replaced, so the result is this run's list.
            return videos;
        }

        @Override
        protected void onPostExecute(ArrayList<VideoItem> videos) {
            super.onPostExecute(videos);

            // The progress bar is hidden before the branch, so it goes away for both empty and
            // non-empty results.
            progressBar.setVisibility(View.GONE);
            // Non-empty results are sorted by getSortKey, and a separate copy is passed as the
            // adapter's second list, and the list is shown. An empty result hides the list and
            // shows the empty layout instead.
            if (videos.size() > 0){
            Collections.sort(videos, new Comparator<VideoItem>() {
            @Override
            public int compare(VideoItem video1, VideoItem video2) {
                return video1.getSortKey().compareTo(video2.getSortKey());
            }
        });

            ArrayList<VideoItem> videoFolders = new ArrayList<>(videos);
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setAdapter(new VideoListAdapter(activity, videos, videoFolders));

        }
        else {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the main thread before doInBackground, so the bar is visible
            // for the whole load.
            progressBar.setVisibility(View.VISIBLE);
        }
    }
}
