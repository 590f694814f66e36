/*
 * Lists the videos of one folder, named by the "FolderName" intent extra, and lets the user delete
 * a selection of them. LoadVideosTask reads every video row from the MediaStore in onPreExecute
 * and keeps the rows whose folder matches in doInBackground. In onPostExecute it sorts them and
 * hands them to a VideoListAdapter, or shows the empty layout if none match. Selected items live
 * in MyApplication.selectedVideos, and deleting them runs DeleteFilesTask with the static
 * refreshHandler, whose messages hide the action icons and reload the list. A banner ad is added
 * in onCreate, and the back key sometimes shows the interstitial that SplashActivity loaded.
 */
package uplayer.video.player.hdvideoplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

import uplayer.video.player.hdvideoplayer.adapters.VideoListAdapter;
import uplayer.video.player.hdvideoplayer.models.VideoItem;
import uplayer.video.player.hdvideoplayer.utils.DeleteFilesTask;

public class VideoListActivity extends AppCompatActivity {
    /**
     * Set to this in onCreate before the first load; LoadVideosTask uses it for its dialog and its
     * adapter.
     */
    Activity activity;
    public AdManagerAdView adView;
    TextView headerText;
    ImageView deleteIcon;
    ImageView unhideIcon;
    /**
     * Null when the extra is missing, in which case no video matches and the empty layout shows.
     */
    private String folderName;
    /**
     * Static so that DeleteFilesTask can be handed it; each onCreate replaces it with a handler
     * bound to the newest instance.
     */
    public static Handler refreshHandler;
    private LinearLayout emptyLayout;
    ImageView selectAllIcon;
    RecyclerView recyclerView;

    @SuppressLint("StaticFieldLeak")
    class LoadVideosTask extends AsyncTask<Void, Void, Void> {
        ArrayList<VideoItem> allVideos = new ArrayList<>();
        ArrayList<VideoItem> filteredVideos = new ArrayList<>();
        ProgressDialog progressDialog;

        LoadVideosTask() {
        }

        /**
         * Copies each match into a new item of type 1 instead of reusing the loaded object. Items
         * from other folders are skipped, and when folderName is null every item is skipped.
         */
        protected Void doInBackground(Void... params) {
            for (int i = 0; i < this.allVideos.size(); i++) {
                if (VideoListActivity.this.folderName != null && VideoListActivity.this.folderName.equals(this.allVideos.get(i).getFolderName())) {
                    VideoItem videoListData = new VideoItem();
                    videoListData.setType(1);
                    videoListData.setTitle(this.allVideos.get(i).getTitle());
                    videoListData.setDateTaken(this.allVideos.get(i).getDateTaken());
                    videoListData.setPath(this.allVideos.get(i).getPath());
                    videoListData.setDuration(this.allVideos.get(i).getDuration());
                    videoListData.setSize(this.allVideos.get(i).getSize());
                    this.filteredVideos.add(videoListData);
                }
            }
            return null;
        }

        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Dismissed even when it was never shown because the activity was finishing.
            this.progressDialog.dismiss();
            if (this.filteredVideos.size() > 0) {
                // Orders the rows by each item's getSortKey in ascending natural order.
                Collections.sort(this.filteredVideos, new Comparator<VideoItem>() {
                    public int compare(VideoItem obj1, VideoItem obj2) {
                        return obj1.getSortKey().compareTo(obj2.getSortKey());
                    }
                });
                // The adapter receives the list and a separate copy holding the same items, so
                // adding to or removing from one list leaves the other unchanged.
                ArrayList<VideoItem> selectedImageList = new ArrayList<>(this.filteredVideos);
                VideoListActivity.this.emptyLayout.setVisibility(View.GONE);
                VideoListActivity.this.recyclerView.setAdapter(new VideoListAdapter(VideoListActivity.this.activity, this.filteredVideos, selectedImageList));
                return;
            }
            // With no match the placeholder appears and the list is hidden.
            VideoListActivity.this.emptyLayout.setVisibility(View.VISIBLE);
            VideoListActivity.this.recyclerView.setVisibility(View.GONE);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = new ProgressDialog(VideoListActivity.this.activity);
            // Showing a dialog over a finishing activity would throw, so the dialog is shown only
            // while the activity is still alive.
            if (!VideoListActivity.this.activity.isFinishing()) {
                this.progressDialog.setCancelable(false);
                this.progressDialog.setMessage("Please wait !");
                this.progressDialog.show();
            }
            // The MediaStore query runs here, on the main thread, before doInBackground starts, so
            // allVideos is already full when filtering begins.
            VideoListActivity.this.loadVideos(VideoListActivity.this.activity, this.allVideos);
        }
    }

    private AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        // Converts the screen width from pixels to dp; for example, 1080 px at density 2.75 gives
        // 392 dp after truncation, and the adaptive banner height is picked for that width.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (((float) displayMetrics.widthPixels) / displayMetrics.density));
    }

    private void loadBannerAd() {
        AdRequest.Builder builder = new AdManagerAdRequest.Builder();
        // Requests from the device with this id are served test ads.
        builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        AdManagerAdRequest adRequest = (AdManagerAdRequest) builder.build();
        // The adaptive size is listed first, with AdSize.i as a second allowed size.
        this.adView.setAdSizes(createAdSize(), AdSize.i);
        this.adView.loadAd(adRequest);
    }

    /**
     * Appends one VideoItem for each MediaStore video row whose file still exists on disk. Rows
     * for missing files are skipped, and nothing is added when the query returns null or no rows.
     */
    public void loadVideos(Context context, ArrayList<VideoItem> videoList) {
        // These are MediaStore column names: _data is the file path, bucket_display_name is the
        // folder, and _size is the size in bytes.
        String[] projection = new String[]{"_id", "title", "_data", "bucket_display_name", "datetaken", "duration", "resolution", "_size"};
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            int columnIndexID = cursor.getColumnIndex("_id");
            int columnIndexTitle = cursor.getColumnIndex("title");
            int columnIndexData = cursor.getColumnIndex("_data");
            int columnIndexFolderName = cursor.getColumnIndex("bucket_display_name");
            int columnIndexDateTaken = cursor.getColumnIndex("datetaken");
            int columnIndexDuration = cursor.getColumnIndex("duration");
            int columnIndexResolution = cursor.getColumnIndex("resolution");
            int columnIndexSize = cursor.getColumnIndex("_size");
            do {
                String id = cursor.getString(columnIndexID);
                String videoName = cursor.getString(columnIndexTitle);
                String videoPathName = cursor.getString(columnIndexData);
                String videoFolderName = cursor.getString(columnIndexFolderName);
                String videodateTime = cursor.getString(columnIndexDateTaken);
                String length = cursor.getString(columnIndexDuration);
                String resolution = cursor.getString(columnIndexResolution);
                String size = cursor.getString(columnIndexSize);
                File file = new File(videoPathName);
                if (file.exists()) {
                    String videoDuration;
                    // When the MediaStore has no duration, it is read from the file itself through
                    // a FileProvider URI built with this app's provider authority.
                    if (length == null) {
                        try {
                            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                            try {
                                retriever.setDataSource(context, FileProvider.getUriForFile(context, "uplayer.video.player.hdvideoplayer.provider", file));
                                // Parsing and reformatting keep only a numeric value; a null or
                                // non-numeric result throws NumberFormatException and falls
                                // through to the catch.
                                videoDuration = String.valueOf(Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
                            } finally {
                                // Released in finally so the retriever is freed even when
                                // extraction throws.
                                retriever.release();
                            }
                        } catch (Exception e) {
                            // Any failure, whether from the provider, the data source or parsing,
                            // leaves the duration as the string "000".
                            videoDuration = "000";
                        }
                    } else {
                        videoDuration = length;
                    }
                    videoList.add(new VideoItem(id, videoName, videoPathName, videoFolderName, videodateTime, videoDuration, resolution, size));
                }
            } while (cursor.moveToNext());
        }
        // Closed whether or not the cursor had rows.
        if (cursor != null) {
            cursor.close();
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
        // nextInt(3) returns 0, 1 or 2, so about one back press in three shows the ad, and only if
        // one is loaded; super has already started finishing this screen.
        if (new Random().nextInt(3) == 1 && SplashActivity.interstitialAd != null) {
            SplashActivity.interstitialAd.show(this);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        RelativeLayout adViewLayout = (RelativeLayout) findViewById(R.id.adViewLayout);
        // The banner view is built in code, given its unit id from a string resource, and added to
        // the adViewLayout container before it loads.
        this.adView = new AdManagerAdView(this);
        this.adView.setAdUnitId(getString(R.string.banner));
        adViewLayout.addView(this.adView);
        loadBannerAd();
        // Must be set before LoadVideosTask runs at the end of onCreate, because its onPreExecute
        // uses it.
        this.activity = this;
        findViewById(R.id.backArrow).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                VideoListActivity.this.finish();
            }
        });
        this.selectAllIcon = (ImageView) findViewById(R.id.selectall);
        this.unhideIcon = (ImageView) findViewById(R.id.unhideSelectedVideo);
        this.deleteIcon = (ImageView) findViewById(R.id.deleteSelectedVideo);
        this.headerText = (TextView) findViewById(R.id.headerTxt);
        this.emptyLayout = (LinearLayout) findViewById(R.id.privatenovideolayout);
        this.recyclerView = (RecyclerView) findViewById(R.id.privaterecyclerview);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.folderName = getIntent().getStringExtra("FolderName");
        this.headerText.setText(this.folderName);
        new Handler(new Handler.Callback() {
            public boolean handleMessage(Message msg) {
                if (MyApplication.selectedVideos.size() != 0) {
                    VideoListActivity.this.selectAllIcon.setVisibility(View.VISIBLE);
                    VideoListActivity.this.unhideIcon.setVisibility(View.VISIBLE);
                    VideoListActivity.this.deleteIcon.setVisibility(View.VISIBLE);
                } else {
                    VideoListActivity.this.selectAllIcon.setVisibility(View.GONE);
                    VideoListActivity.this.unhideIcon.setVisibility(View.GONE);
                    VideoListActivity.this.deleteIcon.setVisibility(View.GONE);
                    VideoListActivity.this.selectAllIcon.setImageResource(R.drawable.ic_unselectall);
                }
                return false;
            }
        });
        // Any message posted here hides the selection icons, resets the select-all image and
        // starts a full reload; DeleteFilesTask receives this handler.
        refreshHandler = new Handler(new Handler.Callback() {
            public boolean handleMessage(Message msg) {
                VideoListActivity.this.selectAllIcon.setVisibility(View.GONE);
                VideoListActivity.this.unhideIcon.setVisibility(View.GONE);
                VideoListActivity.this.deleteIcon.setVisibility(View.GONE);
                VideoListActivity.this.selectAllIcon.setImageResource(R.drawable.ic_unselectall);
                new LoadVideosTask().execute();
                return false;
            }
        });
        this.deleteIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Deletion needs at least one selected video; otherwise a toast asks the user to
                // make a selection.
                if (MyApplication.selectedVideos.size() > 0) {
                    new AlertDialog.Builder(VideoListActivity.this).setTitle("Confirmation").setMessage("Are you sure you want to delete video?").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The file list is built from the selection when OK is tapped, so it
                            // matches what is selected at that moment.
                            ArrayList<File> files = new ArrayList<>();
                            for (int i = 0; i < MyApplication.selectedVideos.size(); i++) {
                                files.add(new File(MyApplication.selectedVideos.get(i).getPath()));
                            }
                            // Passing refreshHandler lets the task trigger the reload defined
                            // above.
                            new DeleteFilesTask(VideoListActivity.this, files, VideoListActivity.refreshHandler).execute();
                        }
                    }).setNegativeButton("Cancel", null).create().show();
                    return;
                }
                Toast.makeText(VideoListActivity.this.activity, "Please select video", Toast.LENGTH_SHORT).show();
            }
        });
        this.unhideIcon.setOnClickListener(new View.OnClickListener() {

            class HideConfirmListener implements DialogInterface.OnClickListener {
                HideConfirmListener() {
                }

                public void onClick(DialogInterface dialog, int which) {
                }
            }

            public void onClick(View view) {
                // Same check as for delete: an empty selection only shows a toast.
                if (MyApplication.selectedVideos.size() > 0) {
                    new AlertDialog.Builder(VideoListActivity.this).setTitle("Confirmation").setMessage("Do you want to Hide the video?").setPositiveButton("OK", new HideConfirmListener()).setNegativeButton("Cancel", null).create().show();
                    return;
                }
                Toast.makeText(VideoListActivity.this.activity, "Please select video", Toast.LENGTH_SHORT).show();
            }
        });
        // Initial load; later loads come only through refreshHandler.
        new LoadVideosTask().execute();
    }
}
