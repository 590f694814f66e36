/*
 * Builds a folder list by querying the external video store, grouping the rows whose files exist
 * by folder name, and showing one row per folder with its video count. onCreateView finds the
 * views, runs loadFolders once, and then installs the static handler, so each message sent to it
 * reruns the whole load. loadFolders calls scanVideos for the full list. countVideos calls
 * scanVideos again for each distinct folder it meets, so one load queries the store once plus once
 * per folder. All of this runs synchronously in the calling thread, with no background task.
 */
package uplayer.video.player.hdvideoplayer.c;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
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

import uplayer.video.player.hdvideoplayer.R;
import uplayer.video.player.hdvideoplayer.adapters.FolderAdapter;
import uplayer.video.player.hdvideoplayer.models.VideoItem;

@SuppressLint("ValidFragment")
public class FolderFragment extends Fragment {
    /**
     * Static and reassigned on each onCreateView, so it targets the most recently created view of
     * this class; other classes send it a message to ask for a reload.
     */
    public static Handler handler;
    Activity activity;
    LinearLayout emptyLayout;
    RecyclerView recyclerView;
    ProgressBar progressBar;

    public FolderFragment(Activity activity) {
        this.activity = activity;
    }
    private void loadFolders() {
        progressBar.setVisibility(View.VISIBLE);
        ArrayList<VideoItem> videos = new ArrayList<>();
        ArrayList<VideoItem> videoFolders = new ArrayList<>();
        scanVideos(videos);

        // A linear search groups videos by folder name. For folder names A, B, A, the first A and
        // B find no match (j reaches the list size) and each adds an entry. The second A stops at
        // j = 0 and adds nothing, which gives two folders.
        for (int i=0; i<videos.size(); i++){
            int j = 0;
            while (j<videoFolders.size() && !videoFolders.get(j).getName().equals(videos.get(i).getFolderName()))
                j++;

            if (j == videoFolders.size()){
                VideoItem videoFolder = new VideoItem();
                videoFolder.setName(videos.get(i).getFolderName());
                // countVideos rescans the store and counts exact name matches, so folder A above
                // gets the string "2".
                videoFolder.setVideoCount("" + countVideos(videos.get(i).getFolderName()));
                videoFolder.setItemType(1);
                videoFolders.add(videoFolder);
            }
        }

        if (videoFolders.size() > 0){
            // String.compareTo is case-sensitive and orders by character code, so "Zoo" sorts
            // before "apps".
            Collections.sort(videoFolders, new Comparator<VideoItem>() {
                @Override
                public int compare(VideoItem videoFolder1, VideoItem videoFolder2) {
                    return videoFolder1.getName().compareTo(videoFolder2.getName());
                }
            });

            // After a load, exactly one of the list and the empty layout is visible. A new adapter
            // replaces any previous one, so a reload shows fresh data instead of appending.
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setAdapter(new FolderAdapter(activity, videoFolders));
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        progressBar.setVisibility(View.GONE);
    }

    /**
     * A null folder name never matches and yields 0. Otherwise it counts every scanned video whose
     * folder name equals the argument exactly.
     */
    private int countVideos (String folderPath){
        ArrayList<VideoItem> videos = new ArrayList<>();
        scanVideos(videos);
        int count = 0;
        for (int i=0; i<videos.size(); i++)
            if (folderPath != null && folderPath.equals(videos.get(i).getFolderName()))
                count++;
        return count;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Replaces the Activity passed to the constructor with the one the fragment is attached
        // to; later queries and adapters use that one.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list, container, false);

        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        emptyLayout = rootView.findViewById(R.id.noLayout);
        progressBar = rootView.findViewById(R.id.progressBar);
        loadFolders();

        // Returning false only reports the message as unhandled; the reload has already run by
        // then.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                loadFolders();
                return false;
            }
        });
        return rootView;
    }

    /**
     * Appends to the given list without clearing it, so callers pass a fresh list. It queries
     * every video row in the external store, with no filter or order, and keeps only rows whose
     * DATA path exists as a file.
     */
    public void scanVideos(ArrayList<VideoItem> videos) {
        String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.RESOLUTION, MediaStore.Video.Media.SIZE};
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // query may return null; the null checks below then leave the list unchanged.
        Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);

        if(cursor != null && cursor.moveToFirst()){
            int idColumn = cursor.getColumnIndex(MediaStore.Video.Media._ID);
            int titleColumn = cursor.getColumnIndex(MediaStore.Video.Media.TITLE);
            int dataColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
            int bucketDisplayNameColumn = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
            int dateColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN);
            int durationColumn = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);
            int resolutionColumn = cursor.getColumnIndex(MediaStore.Video.Media.RESOLUTION);
            int sizeColumn = cursor.getColumnIndex(MediaStore.Video.Media.SIZE);

            do {
                String id = cursor.getString(idColumn);
                String title = cursor.getString(titleColumn);
                String data = cursor.getString(dataColumn);
                String bucketDisplayName = cursor.getString(bucketDisplayNameColumn);
                String dateTaken = cursor.getString(dateColumn);
                String length = cursor.getString(durationColumn);
                String resolution = cursor.getString(resolutionColumn);
                String size = cursor.getString(sizeColumn);

                File file1 = new File(data);
                if (file1.exists()) {
                    // When the store has no duration, it is read from the file through a content
                    // URI from the app's FileProvider. Any failure, including a missing or
                    // non-numeric value, leaves the fixed string "000".
                    if (length == null) {
                        try {
                            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                            try {
                                Uri uri1 = FileProvider.getUriForFile(activity, "uplayer.video.player.hdvideoplayer.provider", file1);
                                mediaMetadataRetriever.setDataSource(activity, uri1);
                                String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                // Parsing and then formatting passes a plain integer such as
                                // "12345" unchanged; anything else throws and falls to the catch.
                                length = String.valueOf(Long.parseLong(duration));
                            } finally {
                                // The finally block releases the retriever even when setDataSource
                                // or the parse throws.
                                mediaMetadataRetriever.release();
                            }
                        } catch (Exception e){
                            length = "000";
                        }
                    }

                    videos.add(new VideoItem(id, title, data, bucketDisplayName, dateTaken, length, resolution, size));
                }
            } while (cursor.moveToNext());
        }
        // Closing here covers both the empty-cursor path and the full-loop path.
        if (cursor != null) {
            cursor.close();
        }
    }

}
