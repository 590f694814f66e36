/*
 * Carries out the actions in a video row's popup menu, using the adapter, row index and file path
 * it was created with. Delete and unhide each open a confirmation dialog. Their OK handlers,
 * DeleteConfirmListener and UnhideConfirmListener, read this object's fields back when pressed.
 * Share sends the file through a FileProvider URI and a chooser. Details fills a bottom sheet from
 * the adapter's list entry and the file's metadata.
 */
package uplayer.video.player.hdvideoplayer.adapters;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import uplayer.video.player.hdvideoplayer.R;

class MenuItemListener implements PopupMenu.OnMenuItemClickListener {
    final VideoAdapter adapter;
    final int position;
    final String path;



    MenuItemListener(VideoAdapter videoAdapter, int position, String path) {
        this.adapter = videoAdapter;
        this.position = position;
        this.path = path;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.deleteVideo:
                // Cancel has no listener, so it only closes the dialog. OK runs the delete using
                // this object's path.
                new AlertDialog.Builder(this.adapter.activity).setTitle("Confirmation").setMessage("Do you want to Delete this video?").setPositiveButton("OK",new DeleteConfirmListener(this)).setNegativeButton("Cancel", null).create().show();
                break;
            case R.id.hideVideo:
                // This menu id asks to unhide. On OK, UnhideConfirmListener uses this object's
                // position to pick the VideoItem from adapter.videos.
                new AlertDialog.Builder(this.adapter.activity).setTitle("Confirmation").setMessage("Do you want to Unhide this video?").setPositiveButton("OK",new UnhideConfirmListener(this)).setNegativeButton("Cancel", null).create().show();
                break;
            case R.id.shareVideo:
                try {
                    // The FileProvider URI is built from the file's own path. Any failure, such
                    // as a path outside the provider's roots, shows a toast instead.
                    Uri vidUri = FileProvider.getUriForFile(adapter.activity,adapter.activity.getPackageName()+".provider", new File(this.path));
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setFlags(268435456);
                    intent.putExtra("android.intent.extra.STREAM", vidUri);
                    // The wildcard type lets the chooser offer any app that accepts a video
                    // stream.
                    intent.setType("video/*");
                    this.adapter.activity.startActivity(Intent.createChooser(intent, "Share with"));
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this.adapter.activity, "Can't share this video", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.videoDetail:
                try {
                    BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this.adapter.activity);
                    bottomSheetDialog.requestWindowFeature(1);
                    bottomSheetDialog.setContentView(R.layout.dialog_videodetail);
                    TextView nameDetail = bottomSheetDialog.findViewById(R.id.nameDetail);
                    TextView pathDetail = bottomSheetDialog.findViewById(R.id.pathDetail);
                    TextView durationDetail = bottomSheetDialog.findViewById(R.id.durationDetail);
                    TextView sizeDetail = bottomSheetDialog.findViewById(R.id.sizeDetail);
                    TextView resolutionDetail = bottomSheetDialog.findViewById(R.id.resolutionDetail);
                    TextView dateDetail = bottomSheetDialog.findViewById(R.id.dateDetail);
                    // The sheet's values come from adapter.videos at the stored position. Size and
                    // duration are stored as strings and parsed as long. A non-numeric value
                    // throws, and the outer catch logs it without showing the sheet.
                    nameDetail.setText("Name : " + this.adapter.videos.get(this.position).getName());
                    pathDetail.setText("Path : " + this.adapter.videos.get(this.position).getPath());
                    sizeDetail.setText("Size : " + this.adapter.formatSize(Long.parseLong(this.adapter.videos.get(this.position).getSize())));
                    durationDetail.setText("Duration : " + this.adapter.formatDuration(Long.parseLong(this.adapter.videos.get(this.position).getDuration())));
                    File file = new File(this.adapter.videos.get(this.position).getPath());
                    // The date is the file's last-modified time, shown as a month abbreviation,
                    // the day, a comma and a four-digit year. A missing file has a last-modified
                    // time of 0, which formats as the epoch date.
                    dateDetail.setText("Date : " + new SimpleDateFormat("MMM dd,yyyy").format(new Date(file.lastModified())));
                    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                    int width, height;
                    // The retriever is released in finally even when reading fails. A missing
                    // width or height is passed to Integer.parseInt as null, which throws
                    // NumberFormatException. The outer catch then logs it and the sheet is not
                    // shown.
                    try {
                        mediaMetadataRetriever.setDataSource(this.adapter.videos.get(this.position).getPath());
                        width = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                        height = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                    } finally {
                        mediaMetadataRetriever.release();
                    }
                    // A 1920 by 1080 video, for example, shows "Resolution :1920*1080".
                    resolutionDetail.setText("Resolution :" + width + "*" + height);
                    bottomSheetDialog.show();
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
        }
        // Returning true marks the click as handled for every item id, including ids that match no
        // case.
        return true;
    }
}
