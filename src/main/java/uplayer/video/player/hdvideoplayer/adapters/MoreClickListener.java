/*
 * Opens the row's popup menu when the more-options icon is tapped. It passes the path and position
 * held by the ThumbnailBinder that attached it, with the icon as the anchor.
 */
package uplayer.video.player.hdvideoplayer.adapters;

import android.view.View;
import android.widget.ImageView;

class MoreClickListener implements View.OnClickListener {
    final ThumbnailBinder binder;
    final ImageView moreOption;


    MoreClickListener(ThumbnailBinder thumbnailBinder, ImageView imageView) {
        this.binder = thumbnailBinder;
        this.moreOption = imageView;
    }

    @Override
    public void onClick(View view) {
        VideoAdapter videoAdapter = binder.adapter;
        videoAdapter.showPopupMenu(videoAdapter.videos.get(binder.position).getPath(), binder.position, moreOption);
    }
}
