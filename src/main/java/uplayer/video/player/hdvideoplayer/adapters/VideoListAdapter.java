/*
 * Shows videos in a RecyclerView with a native app-install ad row after every six videos, and
 * carries out the actions of each video's popup menu. A video row is filled by a VideoBinder
 * posted to a Handler; it wires PlayClickListener and MoreOptionClickListener, and the latter
 * opens a PopupMenu whose MenuItemListener handles delete, hide, share or details. Delete and hide
 * run as AsyncTasks that change files and MediaStore, then remove an entry from videos, rebind
 * every row and post a message to FolderFragment.handler. Hiding also writes static state on
 * DrawerActivity and MyApplication and saves the original folder map through PrefsHelper. The
 * listeners turn row positions into indexes into videos with toVideoIndex before reading that
 * list.
 */
package uplayer.video.player.hdvideoplayer.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import uplayer.video.player.hdvideoplayer.DrawerActivity;
import uplayer.video.player.hdvideoplayer.MyApplication;
import uplayer.video.player.hdvideoplayer.PlayerActivity;
import uplayer.video.player.hdvideoplayer.R;
import uplayer.video.player.hdvideoplayer.c.FolderFragment;
import uplayer.video.player.hdvideoplayer.models.VideoItem;
import uplayer.video.player.hdvideoplayer.utils.PrefsHelper;

/**
 * Adapter for a list where every seventh row, at positions 6, 13, 20 and so on, is an ad. Video
 * rows map to indexes in videos through toVideoIndex.
 */
public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    
    /**
     * Treats null, whitespace-only text and the word "null" in any case, with or without
     * surrounding spaces, as blank; for example " Null " gives true. loadNativeAd uses it to
     * decide whether an ad view still needs an ad.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0 || str.trim().equalsIgnoreCase("null");
    }

    /**
     * videos holds the rows being shown and is edited in place by the delete and hide tasks; since
     * only the reference is stored, the caller's list changes too. allVideos is the playlist
     * handed to PlayerActivity and is not changed here.
     */
    ArrayList<VideoItem> videos, allVideos;
    Activity activity;

    public VideoListAdapter(Activity activity, ArrayList<VideoItem> videos,
                            ArrayList<VideoItem> allVideos) {
        this.activity = activity;
        this.videos = videos;
        this.allVideos = allVideos;
    }

    /**
     * Deletes one file in the background, then drops its entry from videos in onPostExecute.
     * position must be an index into videos, not a row position, and MoreOptionClickListener
     * supplies it that way. The dialog created in onPreExecute is dismissed in onPostExecute, so
     * the task has to be started with execute on the UI thread.
     */
    public class DeleteVideoTask extends AsyncTask<Void, Integer, Void> {
        private String path;
        private ProgressDialog progressDialog;
        int position;
        private boolean deleted;

        public DeleteVideoTask(String path, int position) {
            this.path = path;
            this.position = position;
        }

        @Override
        protected Void doInBackground(Void... params) {
            Uri videoUri = null;
            // onPostExecute keeps the row when the file could not be deleted.
            File file = new File(path);
            deleted = file.delete();
            // API 24 and above get a FileProvider content URI under the app's provider authority,
            // and older versions a plain file URI; the URI is used only for notifyChange.
            if (Build.VERSION.SDK_INT >= 24) {
                videoUri = FileProvider.getUriForFile(activity, "uplayer.video.player.hdvideoplayer.provider", file);
            } else {
                videoUri = Uri.fromFile(file);
            }
            // Every failure here is swallowed, so only the file's delete decides the list update.
            try {
                // The MediaStore row is removed by matching its DATA column to the exact path,
                // whether or not the file delete succeeded, and observers of the URI are then
                // notified.
                activity.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA + "=?", new String[]{file.getPath()});
                activity.getContentResolver().notifyChange(videoUri, null);
            } catch (Exception e) {

            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {



                // The dialog closes on both success and failure, because it is dismissed before
                // the result is checked; a failed delete leaves the list and the FolderFragment
                // handler untouched.
                progressDialog.dismiss();
                if (!deleted) {
                    Toast.makeText(activity, "Can't delete this video", Toast.LENGTH_SHORT).show();
                    return;
                }
                // position is a video index, and the ad rows after it move too, so every row is
                // rebound.
                videos.remove(position);
                VideoListAdapter.this.notifyDataSetChanged();
                // An empty Message goes to the static FolderFragment.handler after each successful
                // removal.
                FolderFragment.handler.sendMessage(new Message());
            } catch (Exception e){

            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(activity);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Deleting...");
            progressDialog.show();
        }
    }

    /**
     * Builds the row's overflow menu from R.menu.menu_listitem, anchored on the tapped icon;
     * position is a video index and path the video's file path, and both are passed unchanged into
     * MenuItemListener.
     */
    final void showPopupMenu(final String path, final int position, final ImageView imageView) {



        PopupMenu popupMenu = new PopupMenu(activity, imageView);
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        menuInflater.inflate(R.menu.menu_listitem, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new MenuItemListener(this, position, path));
        popupMenu.show();
    }

    /**
     * Moves each selected video into the folder .vidplayer at the external storage root by copying
     * it there and deleting the source, and records each source's folder in
     * DrawerActivity.originalFolders, keyed by file name. The dialog is shown in the constructor,
     * so the task must be created on the UI thread; the task's own activity field is used instead
     * of the adapter's.
     */
    @SuppressLint("StaticFieldLeak")
    public class HideVideosTask extends AsyncTask<Void, Integer, Void> {
        ArrayList<VideoItem> selectedVideos = new ArrayList<>();
        ProgressDialog progressDialog;
        int position;
        Activity activity;
        boolean failed;

        public HideVideosTask(ArrayList<VideoItem> selectedVideos, int position, Activity activity) {
            this.selectedVideos = selectedVideos;
            this.activity = activity;
            this.position = position;
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Hidding...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The result of mkdirs is not checked; if the folder cannot be made, each copy below
            // throws an IOException and counts as a failure.
            File file = new File(Environment.getExternalStorageDirectory() + "/.vidplayer");
            if (!file.exists()) {
                file.mkdirs();
            }
            int i = 0;
            FileInputStream fileInputStream = null;
            FileOutputStream fileOutputStream = null;
            FileChannel fin = null;
            FileChannel fout = null;

            while (i < selectedVideos.size()) {
                // The copy is named by title alone. A video whose title is already taken there is
                // not hidden, so no earlier hidden copy is replaced.
                DrawerActivity.storageFile = new File(file,
                        selectedVideos.get(i).getTitle());
                try {
                    if (DrawerActivity.storageFile.exists()) {
                        // Throwing here sends a taken name to the shared catch, so it sets failed
                        // and skips both the copy and the delete.
                        throw new IOException(DrawerActivity.storageFile + " already exists");
                    }
                    // Progress is the 1-based number of the file about to be copied, so the third
                    // file shows "Hiding Videos.. 3".
                    this.publishProgress(i + 1);
                    String fromPath = selectedVideos.get(i).getPath();
                    fileInputStream = new FileInputStream(selectedVideos.get(i).getPath());
                    fin = fileInputStream.getChannel();
                    fileOutputStream = new FileOutputStream(DrawerActivity.storageFile);
                    fout = fileOutputStream.getChannel();
                    // The whole source is copied from offset 0 in one transferFrom call, and the
                    // source file is deleted right after.
                    fout.transferFrom(fin, 0, fin.size());
                    File videoFile = new File(selectedVideos.get(i).getPath());
                    //noinspection ResultOfMethodCallIgnored
                    videoFile.delete();
                    Uri videoUri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        videoUri = FileProvider.getUriForFile(activity, "uplayer.video.player.hdvideoplayer.provider", videoFile);
                    } else {
                        videoUri = Uri.fromFile(videoFile);
                    }
                    // As in DeleteVideoTask, the MediaStore row is matched by the source path, and
                    // observers of the URI are notified.
                    activity.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA + "=?", new String[]{videoFile.getPath()});
                    activity.getContentResolver().notifyChange(videoUri, null);

                    // The source's parent folder is stored under its file name, so
                    // /sdcard/Movies/a.mp4 adds a.mp4 mapped to /sdcard/Movies. The map is created
                    // on first use because the static field may still be null.
                    String path = new File(selectedVideos.get(i).getPath()).getParent();
                    Log.e("TAG", "doInBackground: "+path );
                    if (DrawerActivity.originalFolders != null) {
                        DrawerActivity.originalFolders.put( new File(selectedVideos.get(i).getPath()).getName(), path);
                    }else {
                        DrawerActivity.originalFolders = new HashMap<>();
                        DrawerActivity.originalFolders.put( new File(selectedVideos.get(i)
                                .getPath()).getName(), path);
                    }


                } catch (IOException e) {
                    // A failure on one file is logged and reported, and the loop goes on to the
                    // next one.
                    failed = true;
                    Log.e("TAG", "IOException: " + e.getMessage());
                    e.printStackTrace();
                } finally {
                    // Only the channels are closed, each in its own try, so a failure closing one
                    // still lets the other close.
                    if (fin != null) {
                        try {
                            fin.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (fout != null) {
                        try {
                            fout.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                i++;
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (progressDialog != null) {
                progressDialog.setProgress(values[0]);
                progressDialog.setMessage("Hiding Videos.. " + values[0]);
            }

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The whole originalFolders map, including entries from earlier hides, is written to
            // preferences as JSON through DrawerActivity.gson; nothing is written while the map is
            // null or empty.
            if (DrawerActivity.originalFolders != null && DrawerActivity.originalFolders.size() > 0) {
                PrefsHelper.setOriginalFolders(activity, DrawerActivity.gson.toJson(DrawerActivity.originalFolders));
            }

            // A media scan broadcast for the external storage root follows; versions before KitKat
            // send ACTION_MEDIA_MOUNTED instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
                activity.sendBroadcast(intent);
            } else {
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri
                        .parse("file://" + Environment.getExternalStorageDirectory())));
            }
            // failed is set if any file failed, so one failure among several files shows the
            // failure message.
            Toast.makeText(activity, failed ? "Can't hide this video" : "Hide videos successfully.", Toast.LENGTH_SHORT).show();

            // This clear also empties this task's selectedVideos, because HideConfirmListener
            // passes in the same list; it runs only after doInBackground is done with the list.
            // isInitialized is set only when the list was not empty.
            if (MyApplication.selectedVideos.size() != 0) {
                MyApplication.selectedVideos.clear();
                MyApplication.isInitialized = true;
            }

            // Only one video is removed, at the index given to the constructor, however many files
            // were moved, and none when a copy failed. Every row is rebound, as the ad rows move.
            if (!failed) {
                videos.remove(position);
                VideoListAdapter.this.notifyDataSetChanged();
            }
            // Unlike DeleteVideoTask, the FolderFragment handler gets a message here even when a
            // copy failed.
            FolderFragment.handler.sendMessage(new Message());
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Splits milliseconds into hours, the minutes left after whole hours and the seconds left
     * after whole minutes. For 3,725,000 ms that gives 1 h, 62 − 60 = 2 min and 3725 − 3720 = 5 s,
     * so "01:02:05". Hours are not capped, so 100 hours print as three digits.
     */
    @SuppressLint("DefaultLocale")
    final String formatDuration(long duration) {
        return String.format(
                "%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(duration),
                TimeUnit.MILLISECONDS.toMinutes(duration) - TimeUnit.HOURS.toMinutes(
                        TimeUnit.MILLISECONDS.toHours(duration)
                ),
                TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(
                        TimeUnit.MILLISECONDS.toMinutes(duration)
                )
        );
    }

    /**
     * Divides by 1024 up to four times and picks the largest unit whose value is strictly above 1,
     * with two decimals in the default locale's format. 1536 gives 1.5, so "1.50 kb"; exactly 1024
     * gives 1.0, which is not above 1, so the result is "1024.00 b".
     */
    final String formatFileSize(long j) {
        double d = (double) j;
        double d2 = d / 1024.0;
        double d3 = d2 / 1024.0;
        double d4 = d3 / 1024.0;
        double d5 = d4 / 1024.0;
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        if (d5 > 1.0d) {
            return decimalFormat.format(d5).concat(" tb");
        }
        if (d4 > 1.0d) {
            return decimalFormat.format(d4).concat(" gb");
        }
        if (d3 > 1.0d) {
            return decimalFormat.format(d3).concat(" mb");
        }
        if (d2 > 1.0d) {
            return decimalFormat.format(d2).concat(" kb");
        }
        return decimalFormat.format(d).concat(" b");
    }

    /**
     * Fills one video row later from a Handler post, after onBindViewHolder has returned. position
     * is the adapter row; it is turned into a video index with toVideoIndex at each use and is
     * also kept for the click listeners created here.
     */
    static class VideoBinder implements Runnable {
        final VideoListAdapter adapter;
        final RecyclerView.ViewHolder holder;
        final int position;

        VideoBinder(VideoListAdapter adapter, RecyclerView.ViewHolder holder, int position) {
            this.adapter = adapter;
            this.holder = holder;
            this.position = position;
        }

        @Override
        public void run() {
            VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            ImageView videoThumb = videoViewHolder.itemView.findViewById(R.id.videoThumb);
            ImageView videolistmoreOption = videoViewHolder.itemView.findViewById(R.id.videolistmoreOption);
            TextView videoName = videoViewHolder.itemView.findViewById(R.id.videoName);
            TextView videoSize = videoViewHolder.itemView.findViewById(R.id.videoSize);
            TextView videoDuration = videoViewHolder.itemView.findViewById(R.id.videoDuration);
            RelativeLayout videoLayout = videoViewHolder.itemView.findViewById(R.id.videoLayout);
            RelativeLayout selectLayout = videoViewHolder.itemView.findViewById(R.id.selectLayout);
            LinearLayout lineView = videoViewHolder.itemView.findViewById(R.id.lineView);
            // The divider is hidden only under the last entry of videos.
            if (adapter.videos.size() - 1 == adapter.toVideoIndex(position)) {
                lineView.setVisibility(View.GONE);
            } else {
                lineView.setVisibility(View.VISIBLE);
            }

            // The row is filled only while the index is inside videos and the activity is not
            // finishing; otherwise its views keep whatever they showed before.
            if (adapter.videos != null && adapter.toVideoIndex(position) < adapter.videos.size() && adapter.activity != null && !adapter.activity.isFinishing()) {
                // Glide loads the thumbnail straight from the file path and caches both the source
                // data and the decoded result on disk.
                RequestBuilder<Drawable> task = com.bumptech.glide.Glide.with(adapter.activity)
                        .load(adapter.videos.get(adapter.toVideoIndex(position)).getPath());

                task.apply(new RequestOptions().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL));
                task.into(videoThumb);

                videoName.setText(adapter.videos.get(adapter.toVideoIndex(position)).getTitle());
                // getSize is parsed as a byte count and passed to formatFileSize.
                videoSize.setText(adapter.formatFileSize(Long.parseLong(adapter.videos.get(adapter.toVideoIndex(position)).getSize())));
                // A non-numeric duration is swallowed, and the row shows none.
                try {
                    videoDuration.setText(adapter.formatDuration(Long.parseLong(adapter.videos.get(adapter.toVideoIndex(position)).getDuration())));
                } catch (Exception e) {
                    e.printStackTrace();
                    videoDuration.setText("");
                }
                // Both listeners hold this binder, so they read the row position captured when the
                // row was bound.
                videoLayout.setOnClickListener(new PlayClickListener(this));
                videolistmoreOption.setOnClickListener(new MoreOptionClickListener(this, videolistmoreOption));
            }
        }
    }

    /**
     * Opens PlayerActivity with allVideos as the static playlist and the tapped video's index
     * within allVideos as "position". The lookup uses List.indexOf, so it gives -1 when the video
     * is not found in allVideos.
     */
    static class PlayClickListener implements View.OnClickListener {
        final VideoBinder binder;

        PlayClickListener(VideoBinder binder) {
            this.binder = binder;
        }

        public void onClick(View view) {
            PlayerActivity.setPlaylist(binder.adapter.allVideos);
            Intent intent_new = new Intent(binder.adapter.activity, PlayerActivity.class);
            intent_new.setAction("New");
            intent_new.putExtra("position", binder.adapter.allVideos.indexOf(binder.adapter.videos.get(binder.adapter.toVideoIndex(binder.position))));
            binder.adapter.activity.startActivity(intent_new);
        }
    }

    /**
     * Turns the row into a video index and opens the popup menu for that video, anchored on the
     * more-options icon.
     */
    static class MoreOptionClickListener implements View.OnClickListener {
        final ImageView anchor;
        final VideoBinder binder;

        MoreOptionClickListener(VideoBinder binder, ImageView imageView) {
            this.binder = binder;
            this.anchor = imageView;
        }

        public void onClick(View view) {
            VideoListAdapter videoListAdapter = binder.adapter;
            videoListAdapter.showPopupMenu(videoListAdapter.videos.get(binder.adapter.toVideoIndex(binder.position)).getPath(), binder.adapter.toVideoIndex(binder.position), anchor);
        }
    }

    /**
     * position is an index into videos, not a row, and each case reads videos.get(position) or
     * path directly. Returning true marks every click as handled, including items with no case.
     */
    static class MenuItemListener implements PopupMenu.OnMenuItemClickListener {
        final VideoListAdapter adapter;
        final int position;
        final String path;

        MenuItemListener(VideoListAdapter videoListAdapter, int i, String str) {
            this.adapter = videoListAdapter;
            this.position = i;
            this.path = str;
        }

        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.deleteVideo:
                    // Delete and hide only ask for confirmation here; the work starts in
                    // DeleteConfirmListener or HideConfirmListener when OK is pressed, and Cancel
                    // just closes the dialog.
                    new android.app.AlertDialog.Builder(this.adapter.activity).setTitle("Confirmation").setMessage("Do you want to Delete this video?").setPositiveButton("OK", new DeleteConfirmListener(this)).setNegativeButton("Cancel", (android.content.DialogInterface.OnClickListener) null).create().show();
                    break;
                case R.id.hideVideo:
                    new android.app.AlertDialog.Builder(this.adapter.activity).setTitle("Confirmation").setMessage("Do you want to Hide this video?").setPositiveButton("OK", new HideConfirmListener(this)).setNegativeButton("Cancel", (android.content.DialogInterface.OnClickListener) null).create().show();
                    break;
                case R.id.shareVideo:
                    try {
                        // The file is shared through a content URI from the FileProvider whose
                        // authority is the package name plus ".provider". A path outside the
                        // provider's configured roots makes getUriForFile throw, which reaches the
                        // catch and shows a toast.
                        Uri videoUri = FileProvider.getUriForFile(this.adapter.activity, this.adapter.activity.getPackageName() + ".provider", new File(this.path));

                        Intent intent = new Intent("android.intent.action.SEND");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("android.intent.extra.STREAM", videoUri);
                        intent.setType("video/*");
                        this.adapter.activity.startActivity(Intent.createChooser(intent, "Share with"));
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this.adapter.activity, "Can't share this video", Toast.LENGTH_SHORT).show();
                        break;
                    }
                case R.id.videoDetail:
                    try {
                        com.google.android.material.bottomsheet.BottomSheetDialog detailDialog = new com.google.android.material.bottomsheet.BottomSheetDialog(this.adapter.activity);
                        detailDialog.requestWindowFeature(1);
                        detailDialog.setContentView(R.layout.dialog_videodetail);
                        TextView videoName = (TextView) detailDialog.findViewById(R.id.nameDetail);
                        TextView videoPath = (TextView) detailDialog.findViewById(R.id.pathDetail);
                        TextView videoDuration = (TextView) detailDialog.findViewById(R.id.durationDetail);
                        TextView videoSize = (TextView) detailDialog.findViewById(R.id.sizeDetail);
                        TextView videoResolution = (TextView) detailDialog.findViewById(R.id.resolutionDetail);
                        TextView videoDate = (TextView) detailDialog.findViewById(R.id.dateDetail);
                        videoName.setText("Name : " + this.adapter.videos.get(this.position).getTitle());
                        videoPath.setText("Path : " + this.adapter.videos.get(this.position).getPath());
                        videoSize.setText("Size : " + this.adapter.formatFileSize(Long.parseLong(this.adapter.videos.get(this.position).getSize())));
                        videoDuration.setText("Duration : " + this.adapter.formatDuration(Long.parseLong(this.adapter.videos.get(this.position).getDuration())));
                        // The date shown is the file's last-modified time, formatted in the
                        // default locale.
                        videoDate.setText("Date : " + new SimpleDateFormat("MMM dd,yyyy").format(new Date(new File(this.adapter.videos.get(this.position).getPath()).lastModified())));
                        // The retriever is released in finally even when reading the size fails. A
                        // missing width or height makes parseInt throw, so the outer catch skips
                        // the whole dialog; otherwise it shows, for example, "Resolution
                        // :1920*1080".
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        int videoWidth, videoHeight;
                        try {
                            retriever.setDataSource(this.adapter.videos.get(this.position).getPath());
                            videoWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                            videoHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                        } finally {
                            retriever.release();
                        }
                        videoResolution.setText("Resolution :" + videoWidth + "*" + videoHeight);
                        detailDialog.show();
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
            }
            return true;
        }
    }

    /**
     * Replaces the contents of the shared MyApplication.selectedVideos with just this video, then
     * hands that same list and the video index to a new HideVideosTask.
     */
    static class HideConfirmListener implements android.content.DialogInterface.OnClickListener {
        final MenuItemListener listener;

        HideConfirmListener(MenuItemListener menuItemListener) {
            this.listener = menuItemListener;
        }

        public void onClick(DialogInterface dialogInterface, int i) {
            MyApplication.selectedVideos.clear();
            MyApplication.selectedVideos.add(this.listener.adapter.videos.get(this.listener.position));
            VideoListAdapter videoListAdapter = this.listener.adapter;
            videoListAdapter.new HideVideosTask(MyApplication.selectedVideos, this.listener.position, this.listener.adapter.activity).execute();
        }
    }

    /**
     * Starts a DeleteVideoTask with the menu's path and video index.
     */
    static class DeleteConfirmListener implements DialogInterface.OnClickListener {
        final MenuItemListener listener;

        DeleteConfirmListener(MenuItemListener menuItemListener) {
            this.listener = menuItemListener;
        }

        public void onClick(DialogInterface dialogInterface, int i) {
            listener.adapter.new DeleteVideoTask(listener.path, listener.position).execute();
        }
    }

    /**
     * Valid only for rows where getItemViewType returns 1. For example, row 7 maps to video 6 and row 14 to
     * video 12. At an ad row such as 6, the result does not name a video.
     */
    public int toVideoIndex(int position) {
        return position - position / 7;
    }

    /**
     * One ad slot is added per full six videos, and only above six. Six videos give 6 rows; 13
     * videos give 15 rows, with ads at 6 and 13.
     */
    @Override  public int getItemCount() {
        int extra = (videos.size() > 0 && videos.size() > 6) ? (videos.size() / 6) : 0;
        return videos.size() + extra;
    }

    /**
     * Rows 6, 13, 20 and so on, each after six videos, are ads.
     */
    @Override  public int getItemViewType(int position) {
        if (position % 7 == 6) return 2;
        return 1;
    }

    /**
     * Ad rows load their ad right away. Video rows are filled by a VideoBinder posted to a Handler
     * on the current thread's looper, so the filling happens after this call returns.
     */
    @Override  public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder.getItemViewType() == 2) {
            AdViewHolder adViewHolder = (AdViewHolder) holder;
             NativeAppInstallAdView adView =  adViewHolder.itemView.findViewById(R.id.ads_view);
            final RelativeLayout rl_main = adViewHolder.itemView.findViewById(R.id.rl_native_main);

                loadNativeAd(activity, adView, rl_main);
            
            return;
        }
        new Handler().post(new VideoBinder(this, holder, position));
    }

    private class AdViewHolder extends RecyclerView.ViewHolder {
        AdViewHolder(View view) {
            super(view);
            RelativeLayout listAds = view.findViewById(R.id.layoutListAds);



        }
    }

    /**
     * Inflates item_videolist for type 1 and ad_app_install_rate for type 2, matching the codes
     * from getItemViewType.
     */
    @Override  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View v;


    if (viewType == 1) {

            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_videolist, parent, false);
            viewHolder = new VideoViewHolder(v);

        } else if (viewType == 2) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ad_app_install_rate, parent, false);
            viewHolder = new AdViewHolder(v);
        } else {
            // getItemViewType only produces 1 or 2, so this is reached only if the two methods stop agreeing.
            throw new RuntimeException("The type has to be ONE or TWO");
        }
        return viewHolder;
    }


    /**
     * Holds no view references; VideoBinder looks up every child by id on each bind.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {

        VideoViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Registers each asset view with the ad view, fills the headline, call to action and icon,
     * then uses the media view when the ad has video and the first image otherwise. Missing price,
     * store or rating are set INVISIBLE rather than GONE, so they keep their space, and a rating
     * of 4.5 shows as "4.50". setNativeAd comes last, after every view is registered.
     */
    public static void populateAdView(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
        VideoController vc = nativeAppInstallAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.llRate));
        adView.setStoreView(adView.findViewById(R.id.appinstall_store));
        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());
        MediaView mediaView = (MediaView) adView.findViewById(R.id.appinstall_media);
        ImageView mainImageView = (ImageView) adView.findViewById(R.id.appinstall_image);
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);
            mainImageView.setImageDrawable(nativeAppInstallAd.getImages().get(0).getDrawable());
        }
        if (nativeAppInstallAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAppInstallAd.getPrice());
        }
        if (nativeAppInstallAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAppInstallAd.getStore());
        }
        if (nativeAppInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.findViewById(R.id.appinstall_rating)).setText(String.format(Locale.ENGLISH, "%.2f", nativeAppInstallAd.getStarRating().floatValue()));
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAppInstallAd);
    }

    /**
     * Builds an AdLoader for the native_id string resource only when the view has no headline or
     * its text is blank, so a recycled ad row that already shows an ad keeps it and no request is
     * made. On load, both views are made visible and filled; errors while filling are swallowed,
     * and load errors are only logged, which leaves visibility unchanged. Ad video starts with
     * sound.
     */
    public void loadNativeAd(Context contxt, final NativeAppInstallAdView adView, final RelativeLayout rl_native_main) {

        AdLoader.Builder adLoader = new AdLoader.Builder(contxt, contxt.getString(R.string.native_id));

        if (adView.getHeadlineView() == null || isBlank(((TextView) adView.getHeadlineView()).getText().toString())) {
            adLoader.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                    try {

                        adView.setVisibility(View.VISIBLE);
                        rl_native_main.setVisibility(View.VISIBLE);
                        populateAdView(nativeAppInstallAd, adView);
                    }catch (Exception e){

                    }
                }
            });


            adLoader.withAdListener(new AdListener() {
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.e("fail", loadAdError + "");
                }
            });
            VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();
             NativeAdOptions.Builder adOption = new NativeAdOptions.Builder().setVideoOptions(videoOptions);
            adLoader.withNativeAdOptions(adOption.build());
            AdLoader adLoader2 = adLoader.build();
            adLoader2.loadAd(new AdRequest.Builder().addTestDevice("").build());
        }
    }
}
