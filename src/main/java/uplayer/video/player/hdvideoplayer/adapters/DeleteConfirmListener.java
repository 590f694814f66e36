/*
 * Handles the OK button of the delete confirmation that MenuItemListener builds. It wraps that
 * listener's single file path in a list and starts a DeleteFilesTask, passing
 * HiddenVideoActivity's static reset handler.
 */
package uplayer.video.player.hdvideoplayer.adapters;

import android.content.DialogInterface;

import java.io.File;
import java.util.ArrayList;

import uplayer.video.player.hdvideoplayer.HiddenVideoActivity;
import uplayer.video.player.hdvideoplayer.utils.DeleteFilesTask;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final MenuItemListener listener;


    DeleteConfirmListener(MenuItemListener menuItemListener) {
        this.listener = menuItemListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // DeleteFilesTask takes a list, so the one path is wrapped as a one-element list.
        ArrayList<File> arrayList = new ArrayList<>();
        arrayList.add(new File(listener.path));
        new DeleteFilesTask(this.listener.adapter.activity, arrayList, HiddenVideoActivity.resetHandler).execute();
    }
}
