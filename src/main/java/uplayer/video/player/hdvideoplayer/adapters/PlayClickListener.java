/*
 * Starts PlayerActivity for a tapped row. The adapter's whole video list is first made the
 * player's static playlist. Then an intent with action "New" and the row index as "position" opens
 * the player.
 */
package uplayer.video.player.hdvideoplayer.adapters;

import android.content.Intent;
import android.view.View;

import uplayer.video.player.hdvideoplayer.PlayerActivity;

class PlayClickListener implements View.OnClickListener {
    final ThumbnailBinder binder;

    PlayClickListener(ThumbnailBinder thumbnailBinder) {
        this.binder = thumbnailBinder;
    }

    @Override
    public void onClick(View view) {
        PlayerActivity.setPlaylist(binder.adapter.videos);
        Intent intent = new Intent(binder.adapter.activity, PlayerActivity.class);
        intent.setAction("New");
        intent.putExtra("position", binder.position);
        binder.adapter.activity.startActivity(intent);
    }
}
