/*
 * A Runnable that VideoAdapter posts during binding to fill one video row. It loads the thumbnail
 * from the video path with Glide and sets the name, formatted size and duration. It shows or hides
 * the selection overlay from the item's selected flag. It attaches play and more-options listeners
 * that keep this binder, so the same adapter and position are read when a click happens.
 */
package uplayer.video.player.hdvideoplayer.adapters;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import uplayer.video.player.hdvideoplayer.R;

class ThumbnailBinder implements Runnable {
    final VideoAdapter adapter;
    final RecyclerView.ViewHolder holder;
    final int position;


    ThumbnailBinder(VideoAdapter videoAdapter, RecyclerView.ViewHolder viewHolder, int i) {
        this.adapter = videoAdapter;
        this.holder = viewHolder;
        this.position = i;
    }

    @Override
    public void run() {
        // The cast holds because VideoAdapter posts this only for view type 1, which its
        // onCreateViewHolder builds as a VideoHolder.
        VideoAdapter.VideoHolder videoHolder = (VideoAdapter.VideoHolder) this.holder;
        ImageView videoThumb = videoHolder.itemView.findViewById(R.id.videoThumb);
        ImageView moreOption = videoHolder.itemView.findViewById(R.id.videolistmoreOption);
        TextView videoName = videoHolder.itemView.findViewById(R.id.videoName);
        TextView videoSize = videoHolder.itemView.findViewById(R.id.videoSize);
        TextView videoDuration = videoHolder.itemView.findViewById(R.id.videoDuration);
        RelativeLayout videoLayout = (RelativeLayout) videoHolder.itemView.findViewById(R.id.videoLayout);
        RelativeLayout selectLayout = (RelativeLayout) videoHolder.itemView.findViewById(R.id.selectLayout);
        // Glide loads an image from the video file's path into videoThumb. DiskCacheStrategy.ALL
        // caches both the source data and the decoded result on disk.
        RequestBuilder<Drawable> glide = Glide.with(this.adapter.activity).load(this.adapter.videos.get(this.position).getPath());
        glide.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL));
        glide.into(videoThumb);
        videoName.setText(this.adapter.videos.get(this.position).getName());
        // The size must be a numeric byte count. For example, "1572864" is 1536 kb, which is 1.5
        // mb, so it shows "1.50 mb".
        videoSize.setText(this.adapter.formatSize(Long.parseLong(this.adapter.videos.get(this.position).getSize())));
        try {
            // If the duration is missing or unparsable, the row shows none.
            videoDuration.setText(this.adapter.formatDuration(Long.parseLong(this.adapter.videos.get(this.position).getDuration())));
        } catch (Exception e) {
            videoDuration.setText("");
        }
        // Both branches are needed because holders are recycled. Otherwise a row reused from a
        // selected item would keep its overlay.
        if (this.adapter.videos.get(this.position).isSelected()) {
            selectLayout.setVisibility(View.VISIBLE);
        }
        else {
            selectLayout.setVisibility(View.GONE);
        }
        // Each listener receives this binder rather than copies of its values. The adapter and
        // position are therefore read at click time.
        videoLayout.setOnClickListener(new PlayClickListener(this));
        moreOption.setOnClickListener(new MoreClickListener(this, moreOption));
    }
}
