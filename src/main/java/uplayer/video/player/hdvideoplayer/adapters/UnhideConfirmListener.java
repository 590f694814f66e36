/*
 * Runs the unhide for one video when the confirmation's OK is pressed. The shared selection list
 * is reset to just the item at the menu's position. An adapter-bound UnhideTask then moves that
 * file and removes its row.
 */
package uplayer.video.player.hdvideoplayer.adapters;

import android.content.DialogInterface;

import uplayer.video.player.hdvideoplayer.MyApplication;

class UnhideConfirmListener implements DialogInterface.OnClickListener {
    final MenuItemListener listener;


    UnhideConfirmListener(MenuItemListener menuItemListener) {
        this.listener = menuItemListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MyApplication.selectedVideos.clear();
        MyApplication.selectedVideos.add(listener.adapter.videos.get(listener.position));
        listener.adapter.new UnhideTask(MyApplication.selectedVideos, listener.position,listener.adapter.activity).execute();
    }
}
