/*
 * Lists videos stored inside hidden folders by walking the whole external storage tree in a
 * background AsyncTask and showing the result in a RecyclerView. onCreateView starts one scan and
 * installs a static handler that starts another scan for each message it receives. Each ScanTask
 * builds its own list in doInBackground through recursive scanDirectory calls. Then, on the main
 * thread, it stores the list in the videos field, sorts it, and hands it with a copy to a new
 * adapter.
 */
package uplayer.video.player.hdvideoplayer.c;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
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

import uplayer.video.player.hdvideoplayer.R;
import uplayer.video.player.hdvideoplayer.adapters.VideoListAdapter;
import uplayer.video.player.hdvideoplayer.models.VideoItem;

@SuppressLint("ValidFragment")
public class HiddenFragment extends Fragment {
    /**
     * Static and replaced on each onCreateView; other classes send it an empty message to request
     * a rescan.
     */
    public static Handler handler;
    /**
     * Holds the list most recently delivered by a ScanTask; only onPostExecute assigns it.
     */
    ArrayList<VideoItem> videos;
    Activity activity;
    LinearLayout emptyLayout;
    RecyclerView recyclerView;
    ProgressBar progressBar;

    public HiddenFragment(Activity activity) {
        this.activity = activity;
    }
    /**
     * A depth-first walk that appends to the given list. If listFiles returns null, as for an
     * unreadable directory, that directory is skipped without any error.
     */
    private void scanDirectory(File dir, ArrayList<VideoItem> videos) {
        if (dir.listFiles() != null) {
            for (File file : dir.listFiles()) {
                // Directories are always descended, hidden or not. A file qualifies only if its
                // parent directory is hidden, its absolute path lacks ".vidplayer", and the path
                // contains one of the listed extensions anywhere, not only at the end. For
                // example, /sdcard/.clips/a.mp4 qualifies, while /sdcard/clips/a.mp4 and
                // /sdcard/.clips/notes.txt do not.
                if (file.isDirectory())
                    scanDirectory(file, videos);
                else if (file.getParentFile().isHidden() && !file.getAbsolutePath().contains(".vidplayer") && (file.getAbsolutePath().contains(".mp4") ||
                        file.getAbsolutePath().contains(".3gp") || file.getAbsolutePath().contains(".avi") || file.getAbsolutePath().contains(".rmvb") ||
                        file.getAbsolutePath().contains(".wmv") || file.getAbsolutePath().contains(".webm") || file.getAbsolutePath().contains(".svi") ||
                        file.getAbsolutePath().contains(".m4v") || file.getAbsolutePath().contains(".mov") || file.getAbsolutePath().contains(".mkv"))){
                    VideoItem video = new VideoItem();
                    video.setFileName(file.getName());
                    video.setPath(file.getAbsolutePath());
                    // The size is the byte length as a decimal string.
                    video.setSize(String.valueOf(file.length()));
                    video.setItemType(1);
                    // The duration is read through the app's FileProvider. Any failure, including
                    // a missing or non-numeric value, leaves an empty string, and the file is
                    // still listed.
                    if (file.exists()){
                        String duration = "";
                        try {
                            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                            try {
                                Uri uri = FileProvider.getUriForFile(activity, "uplayer.video.player.hdvideoplayer.provider", file);
                                mediaMetadataRetriever.setDataSource(activity, uri);
                                String mdur = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                duration = String.valueOf(Long.parseLong(mdur));
                            } finally {
                                // The finally block releases the retriever even when setDataSource
                                // or the parse throws.
                                mediaMetadataRetriever.release();
                            }
                        } catch (Exception e){
                            duration = "";
                        }
                        video.setDuration(duration);
                        videos.add(video);

                    }

                }
            }
        }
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

        // The first scan starts before the handler exists, so messages can only trigger later
        // scans.
        new ScanTask().execute();

        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                new ScanTask().execute();
                return false;
            }
        });

        return rootView;
    }

    private class ScanTask extends AsyncTask<Void, Void, ArrayList<VideoItem>> {
        @Override
        protected ArrayList<VideoItem> doInBackground(Void... params) {
            // A new list per run, so results of earlier scans never accumulate, and a later run
            // never fills the list that this one shows.
            ArrayList<VideoItem> videos = new ArrayList<>();
            // Scanning starts at the external storage root, so every run walks the whole tree
            // below it.
            scanDirectory(Environment.getExternalStorageDirectory(), videos);
            return videos;
        }

        @Override
        protected void onPostExecute(ArrayList<VideoItem> scanned) {
            super.onPostExecute(scanned);
            // Assigned in onPostExecute, on the main thread, so the field only ever holds a
            // finished result.
            videos = scanned;
            progressBar.setVisibility(View.GONE);

            if (videos.size() > 0){
                // Sorting is by getSortKey, whose value VideoItem defines. The sorted list and a
                // copy in the same order both go to the adapter.
                Collections.sort(videos, new Comparator<VideoItem>() {
                    @Override
                    public int compare(VideoItem video1, VideoItem video2) {
                        return video1.getSortKey().compareTo(video2.getSortKey());
                    }
                });

                ArrayList<VideoItem> videoFolders = new ArrayList<>(videos);
                emptyLayout.setVisibility(View.GONE);
                // A new adapter per run replaces the old one instead of appending.
                recyclerView.setAdapter(new VideoListAdapter(activity, videos, videoFolders));
            }
            else {
                // On an empty result, only the empty layout's visibility changes here.
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

}
