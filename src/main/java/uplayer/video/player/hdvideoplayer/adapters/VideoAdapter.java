/*
 * Backs a RecyclerView of video rows and ad rows, and holds the helpers that the row listeners
 * call back into. Binding posts a ThumbnailBinder, whose listeners reach showPopupMenu, formatSize
 * and formatDuration. Through the menu and confirmation listeners, they also reach UnhideTask. A
 * static handler, replaced by each new adapter, selects or clears all videos and keeps
 * MyApplication.selectedVideos in step. UnhideTask copies each chosen file to its recorded
 * original folder or to DCIM and deletes the source. It then updates the media store, removes one
 * row and toggles the empty view.
 */
package uplayer.video.player.hdvideoplayer.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import uplayer.video.player.hdvideoplayer.DrawerActivity;
import uplayer.video.player.hdvideoplayer.HiddenVideoActivity;
import uplayer.video.player.hdvideoplayer.MyApplication;
import uplayer.video.player.hdvideoplayer.R;
import uplayer.video.player.hdvideoplayer.models.VideoItem;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The field is static and assigned in the constructor, so it always refers to the most
     * recently built adapter. Messages sent to it act on that adapter's list.
     */
    public static Handler handler;
    Activity activity;
    /**
     * Made visible when the list is empty after an unhide, and hidden otherwise.
     */
    LinearLayout emptyView;
    /**
     * Public and shared by reference with the row listeners. PlayClickListener hands it to
     * PlayerActivity as the playlist.
     */
    public ArrayList<VideoItem> videos;
    private boolean selectionMode;

    public VideoAdapter(Activity activity, ArrayList<VideoItem> videos, LinearLayout emptyView) {
        this.activity = activity;
        this.videos = videos;
        this.emptyView = emptyView;
        // Message 100 selects every video item; any other message clears the selection.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // The selection is cleared first, so repeated select-all messages never add
                // duplicates. Only view-type-1 items are selected, so ad rows never enter the
                // selection.
                if (message.what == 100) {
                    selectionMode = true;
                    MyApplication.selectedVideos.clear();
                    for (int i = 0; i < videos.size(); i++) {
                        if (videos.get(i).getViewType() == 1) {
                            VideoItem videoItem = videos.get(i);
                            videoItem.setSelected(true);
                            MyApplication.selectedVideos.add(videos.get(i));
                            notifyItemChanged(i);
                        }
                    }
                }
                else{
                    for (int i = 0; i < videos.size(); i++) {
                        if (videos.get(i).isSelected()) {
                            VideoItem videoItem = videos.get(i);
                            videoItem.setSelected(false);
                            notifyItemChanged(i);
                        }
                    }
                    selectionMode=false;
                    // A new list replaces the old one instead of clearing it. Any earlier
                    // reference to the old list keeps its contents.
                    MyApplication.selectedVideos=new ArrayList<>();

                    // Tells HiddenVideoActivity to refresh by sending an empty message, whose what
                    // is 0.
                    HiddenVideoActivity.refreshHandler.sendMessage(new Message());
                }
                // Returning false lets the Handler's own handleMessage run after this callback.
                return false;
            }
        });
    }

    @SuppressLint("DefaultLocale")
    final String formatDuration(long milliseconds) {
        // Splits the milliseconds into whole hours, the minutes left over and the seconds left
        // over. Each part is zero-padded to two digits, and leftover milliseconds are dropped. For
        // example, 3725000 ms gives 1 h, 62 - 60 = 2 min and 3725 - 3720 = 5 s, so "01:02:05".
        // Hours above 99 print in full.
        return String.format("%02d:%02d:%02d", new Object[]{TimeUnit.MILLISECONDS.toHours(milliseconds), Long.valueOf(TimeUnit.MILLISECONDS.toMinutes(milliseconds) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliseconds))), Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(milliseconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds)))});
    }

    /**
     * Divides by 1024 up to four times and picks the largest unit whose value is above 1, with two
     * decimals. For example, 1536 bytes gives kb 1.5 and mb below 1, so "1.50 kb". Exactly 1024
     * bytes gives kb 1.0, which is not above 1, so the result is "1024.00 b". DecimalFormat uses
     * the default locale's decimal separator.
     */
    final String formatSize(long size) {
        double newSize = (double) size;
        double tempSize = newSize / 1024.0d;
        double kb = tempSize;
        tempSize /= 1024.0d;
        double mb = tempSize;
        tempSize /= 1024.0d;
        double gb = tempSize;
        tempSize /= 1024.0d;
        double tb = tempSize;
        DecimalFormat dec = new DecimalFormat("0.00");
        String selectedUnit = "";
        if (tb > 1.0d) {
            selectedUnit = selectedUnit.concat(" tb");
            return dec.format(tb).concat(selectedUnit);
        } else if (gb > 1.0d) {
            selectedUnit = selectedUnit.concat(" gb");
            return dec.format(gb).concat(selectedUnit);
        } else if (mb > 1.0d) {
            selectedUnit = selectedUnit.concat(" mb");
            return dec.format(mb).concat(selectedUnit);
        } else if (kb <= 1.0d) {
            selectedUnit = selectedUnit.concat(" b");
            return dec.format(newSize).concat(selectedUnit);
        } else {
            selectedUnit = selectedUnit.concat(" kb");
            return dec.format(kb).concat(selectedUnit);
        }
    }


    /**
     * The menu is anchored at the row's icon. A new MenuItemListener captures this click's path
     * and position for whichever action is chosen.
     */
    final void showPopupMenu(String path, int position, ImageView view) {
        PopupMenu popup = new PopupMenu(this.activity, view);
        popup.getMenuInflater().inflate(R.menu.menu_hideitem, popup.getMenu());
        popup.setOnMenuItemClickListener(new MenuItemListener(this, position, path));
        popup.show();
    }


    @Override
    public int getItemViewType(int position) {
        return videos.get(position).getViewType() == 1 ? 1 : 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new VideoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_videolist, parent, false));
        }
        if (viewType == 2) {
            return new VideoAdsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_ads, parent, false));
        }
        throw new RuntimeException("The type has to be ONE or TWO");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 1) {
            // ThumbnailBinder runs after this method returns, on the current looper. Ad rows (type
            // 2) keep their inflated layout and are not bound.
            new Handler().post(new ThumbnailBinder(VideoAdapter.this, holder, position));
            return;
        }

    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    class VideoHolder extends RecyclerView.ViewHolder {
        VideoHolder(View view) {
            super(view);
        }
    }

    // Moves hidden videos back to their original folder (or DCIM) and refreshes the media store.
    public class UnhideTask extends AsyncTask<Void, Integer, Void> {
        /**
         * Created and shown in onPreExecute, updated per file, and dismissed in onPostExecute.
         */
        ProgressDialog progressDialog;
        /**
         * The row removed from videos when the task ends. Only this one row is removed, however
         * many items were moved.
         */
        int position;
        Activity activity;
        ArrayList<VideoItem> items;
        public UnhideTask(ArrayList<VideoItem> items, int position,Activity activity) {
            this.items = items;
            this.activity=activity;
            this.position = position;
        }
        @Override
        protected Void doInBackground(Void... voids) {
            // One pair of channels is reused across loop passes. Each pass closes them in finally,
            // and the null checks cover a pass whose open failed before any were assigned.
            FileChannel source = null;
            FileChannel destination=null;

            for (int i = 0; i < this.items.size(); i++) {
                File dirs;
                // The destination is the folder recorded under the file's name in
                // DrawerActivity.originalFolders. When no folder is recorded, it is DCIM on
                // external storage. mkdirs creates the folder if it is absent.
                if(DrawerActivity.originalFolders!=null && DrawerActivity.originalFolders.containsKey(items.get(i).getName())){
                    dirs=new File(DrawerActivity.originalFolders.get(items.get(i).getName()));
                }
                else {
                    File root = Environment.getExternalStorageDirectory();
                    dirs = new File(root + "/DCIM/");
                }
            if (!dirs.exists())
            {
                dirs.mkdirs();
            }

            // The moved file keeps its name. The static DrawerActivity.storageFile is overwritten
            // on each pass, so afterwards it names the last file handled.
            DrawerActivity.storageFile = new File(dirs, items.get(i).getName());
            Log.e("", "doInBackground: "+items.get(i).getName());
            try {
                source = new FileInputStream(this.items.get(i).getPath()).getChannel();
                destination = new FileOutputStream(DrawerActivity.storageFile).getChannel();
                // Copies the whole file in one call, reading from offset 0 for source.size()
                // bytes.
                destination.transferFrom(source, 0, source.size());
                File fileToDel = new File(((VideoItem) this.items.get(i)).getPath());
                // A file whose duration can't be read is moved all the same, with no duration.
                Long duration = null;
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(this.activity, Uri.fromFile(fileToDel));
                    duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    retriever.release();
                }
                // The hidden file is deleted only after the copy and duration read finish without
                // an IOException. Its media store row is then removed by matching _data to the old
                // path.
                fileToDel.delete();

                String str;
                this.activity.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{fileToDel.getPath()});
                ContentValues values = new ContentValues();
                // The new media store row records the new path, and the moved file's last-modified
                // time as datetaken.
                values.put("_data", DrawerActivity.storageFile.getPath());
                values.put("datetaken", Long.valueOf(DrawerActivity.storageFile.lastModified()));
                values.put("duration", duration);
                this.activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                // From API 24 the change is notified on a FileProvider content URI, and before
                // that on a plain file URI.
                if (Build.VERSION.SDK_INT >= 24) {
                    str = FileProvider.getUriForFile(this.activity, "uplayer.video.player.hdvideoplayer.provider", DrawerActivity.storageFile).toString();
                } else {
                    str = Uri.fromFile(DrawerActivity.storageFile).toString();
                }
                this.activity.getContentResolver().notifyChange(Uri.parse(str), null);
                // Removing the name's folder record means a later unhide of a file with the same
                // name goes to DCIM.
                if(DrawerActivity.originalFolders!=null) {
                    DrawerActivity.originalFolders.remove(items.get(i).getName());
                }

                // Progress is the zero-based index of the file just moved. A file that hits an
                // IOException publishes nothing, and the loop goes on to the next file.
                publishProgress(i);
            }catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (source != null) {
                    try {
                        source.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (destination != null) {
                    try {
                        destination.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            String str;
            // Asks the media scanner to rescan the external storage root. Before API 19 a
            // MEDIA_MOUNTED broadcast on that root is sent instead.
            if (Build.VERSION.SDK_INT >= 19) {
                Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                str = "file://";
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(str);
                stringBuilder.append(Environment.getExternalStorageDirectory());
                intent.setData(Uri.parse(stringBuilder.toString()));
                this.activity.sendBroadcast(intent);
            } else {
                str = "android.intent.action.MEDIA_MOUNTED";
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append("file://");
                stringBuilder2.append(Environment.getExternalStorageDirectory());
                this.activity.sendBroadcast(new Intent(str, Uri.parse(stringBuilder2.toString())));
            }
            Toast.makeText(this.activity, "UnHide videos successfully.", Toast.LENGTH_SHORT).show();
            MyApplication.selectedVideos.clear();
            MyApplication.isInitialized=true;
            // Only the row at position is removed. The range change makes later rows rebind, since
            // each ThumbnailBinder captured its index at bind time.
            videos.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, videos.size());
            MyApplication.isInitialized=true;
            // The empty view follows the list size after the removal. For example, removing the
            // last remaining video shows it.
            if(videos.size()>0){
                emptyView.setVisibility(View.GONE);
            }
            else {
                emptyView.setVisibility(View.VISIBLE);
            }
            try {

                // Any exception from dismiss is logged rather than thrown.
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (this.progressDialog != null) {
                this.progressDialog.setProgress(values[0]);
                ProgressDialog progressDialog = this.progressDialog;
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("Unhiding Videos ");
                stringBuilder.append(values[0]);
                progressDialog.setMessage(stringBuilder.toString());
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = new ProgressDialog(this.activity);
            this.progressDialog.setMessage("Unhidding...");
            this.progressDialog.setProgressStyle(0);
            this.progressDialog.setIndeterminate(false);
            // The dialog can't be cancelled while files are moving. Only onPostExecute dismisses
            // it.
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }
    }
    private class VideoAdsHolder extends RecyclerView.ViewHolder {
        VideoAdsHolder(View view) {
            super(view);
        }
    }
}
