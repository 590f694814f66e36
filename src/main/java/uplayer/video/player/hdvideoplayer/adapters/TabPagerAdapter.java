/*
 * Supplies a three-tab pager: each page is a new VideoFragment, FolderFragment or HiddenFragment,
 * each given the same Activity, and the tab titles come from a fixed list.
 */
package uplayer.video.player.hdvideoplayer.adapters;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.Arrays;
import java.util.List;

import uplayer.video.player.hdvideoplayer.c.FolderFragment;
import uplayer.video.player.hdvideoplayer.c.HiddenFragment;
import uplayer.video.player.hdvideoplayer.c.VideoFragment;

public class TabPagerAdapter extends FragmentPagerAdapter {
    Activity activity;
    /**
     * The list size sets getCount, and its order must match the positions in getItem, so index 1,
     * titled Folder, yields the folder page.
     */
    List<String> titles = Arrays.asList("Video", "Folder", "Hidden");

    public TabPagerAdapter(FragmentManager fm, Activity activity) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0, and any position other than 1 or 2, falls through to VideoFragment.
        if (position == 1) {
            return new FolderFragment(activity);
        } else if (position == 2) {
            return new HiddenFragment(activity);
        } else {
            return new VideoFragment(activity);
        }
    }
}
