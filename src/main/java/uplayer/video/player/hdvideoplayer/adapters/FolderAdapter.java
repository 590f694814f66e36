/*
 * Fills a RecyclerView with folder rows and ad rows from a list of VideoItem. An item whose view
 * type is 1 becomes a folder row, and any other value becomes an ad row. Folder rows are filled in
 * a Runnable posted during binding. Each folder row shows the name, a video count and a folder
 * icon. Tapping the row opens VideoListActivity for that folder name. Ad rows are inflated and
 * never bound.
 */
package uplayer.video.player.hdvideoplayer.adapters;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import uplayer.video.player.hdvideoplayer.R;
import uplayer.video.player.hdvideoplayer.VideoListActivity;
import uplayer.video.player.hdvideoplayer.models.VideoItem;

public class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    /**
     * The list is held by reference, so changes the caller makes to it show up on the next bind.
     */
    private ArrayList<VideoItem> items;

    public FolderAdapter(Activity activity, ArrayList<VideoItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // Only 1 maps to 1, and every other view type maps to 2. So onCreateViewHolder's exception
        // branch is not reached through this adapter.
        return items.get(position).getViewType() == 1 ? 1 : 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folderlist, parent, false);
            return new FolderHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_ads, parent, false);
            return new FolderAdsHolder(view);
        } else {
            throw new RuntimeException("The type has to be ONE or TWO");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 1:
                // A no-argument Handler uses the current thread's looper, which is the UI thread
                // when RecyclerView binds. So the views are filled after onBindViewHolder has
                // returned.
                new Handler().post(new Runnable() {
                    public void run() {
                        FolderHolder thumbnailHoler = (FolderHolder) holder;
                        ImageView folderThumb = thumbnailHoler.itemView.findViewById(R.id.folderThumb);
                        final TextView folderName = thumbnailHoler.itemView.findViewById(R.id.folderName);
                        TextView totalVideo = thumbnailHoler.itemView.findViewById(R.id.totalVideo);
                        RelativeLayout folderLayout = thumbnailHoler.itemView.findViewById(R.id.folderLayout);
                        LinearLayout lineView = thumbnailHoler.itemView.findViewById(R.id.lineView);

                        // The divider is hidden only on the last row. For example, with 5 items
                        // only position 4 loses it. The VISIBLE branch restores the divider when a
                        // recycled view is reused for another row.
                        if((items.size()-1)==position){
                            lineView.setVisibility(View.GONE);
                        }
                        else {
                            lineView.setVisibility(View.VISIBLE);
                        }
                        folderName.setText(items.get(position).getName());
                        // The count is compared as a string, so only exactly "1" is singular. That
                        // gives "1 video", but "0 videos" and "12 videos".
                        if (items.get(position).getVideoCount().equals("1")) {
                            totalVideo.setText(items.get(position).getVideoCount() + " video");
                        } else {
                            totalVideo.setText(items.get(position).getVideoCount() + " videos");
                        }
                        folderThumb.setImageResource(R.drawable.ic_folder);
                        folderLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The folder's name goes to VideoListActivity under the
                                // "FolderName" extra. The index used is the position captured when
                                // this row was bound.
                                activity.startActivity(new Intent(activity, VideoListActivity.class).putExtra("FolderName", items.get(position).getName()));
                            }
                        });
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private class FolderHolder extends RecyclerView.ViewHolder {
        FolderHolder(View view) {
            super(view);
        }
    }

    private class FolderAdsHolder extends RecyclerView.ViewHolder {
        FolderAdsHolder(View view) {
            super(view);
            RelativeLayout adsLayout = view.findViewById(R.id.layoutListAds);
        }
    }
}
