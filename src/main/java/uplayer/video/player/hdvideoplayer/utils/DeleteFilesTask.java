/*
 * Deletes a list of files on a background thread while a non-cancelable progress dialog is shown,
 * then signals completion through the given Handler. For each file it removes the file from disk,
 * deletes the matching MediaStore video row, notifies content observers of the file's URI, and
 * publishes the index it just handled. It must be started with execute() on the UI thread, because
 * onPreExecute creates the dialog that onProgressUpdate and onPostExecute use.
 */
package uplayer.video.player.hdvideoplayer.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;

public class DeleteFilesTask extends AsyncTask<Void, Integer, Void> {
    private Activity activity;
    private ArrayList<File> files;
    private Handler handler;
    private ProgressDialog progressDialog;

    public DeleteFilesTask(Activity activity, ArrayList<File> files, Handler handler) {
        this.activity = activity;
        this.files = files;
        this.handler = handler;
    }

    @Override
    protected Void doInBackground(Void... voidArr) {
        for (int index = 0; index < files.size(); index++) {
            File file = new File(files.get(index).toString());
            file.delete();

            Uri fileUri = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fileUri = FileProvider.getUriForFile(activity,
                        "uplayer.video.player.hdvideoplayer.provider",
                        file);
            } else {
                fileUri = Uri.fromFile(file);
            }

            try {
                // The index row is matched by its DATA column equal to the file path, so the entry
                // is removed even though the file itself was deleted just above.
                activity.getContentResolver().delete(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Video.Media.DATA + "=?",
                        new String[]{file.getPath()}
                );
                activity.getContentResolver().notifyChange(fileUri, null);
            } catch (Exception ex) {
                // Do nothing
            }
            // The index is zero-based, so for three files the dialog reads "Deleting... 0", then
            // 1, then 2.
            publishProgress(index);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void voidR) {
        super.onPostExecute(voidR);
        try {
            if (!activity.isFinishing() && progressDialog != null) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    // Don't do anything
                }
            }
            // The Message is empty, so the receiver only learns that the task finished; it is sent
            // whether or not the dialog was dismissed.
            handler.sendMessage(new Message());
        } catch (Exception p){

        }
    }

    @Override
    protected void onProgressUpdate(Integer... numArr) {
        progressDialog.setMessage("Deleting... "+numArr[0]);
        super.onProgressUpdate(numArr);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(activity);
        if (!activity.isFinishing() && progressDialog != null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Deleting...");
            progressDialog.show();
        }
    }
}
