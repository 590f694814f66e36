package uplayer.video.player.hdvideoplayer.playback;

import android.app.Activity;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo;
import com.google.android.exoplayer2.ui.TrackSelectionDialogBuilder;

/**
 * Lists one renderer's tracks to pick one, or none. The choice is applied to the track selector.
 */
public class TrackSelectionDialog {
    private final DefaultTrackSelector trackSelector;

    public TrackSelectionDialog(DefaultTrackSelector trackSelector, ExoTrackSelection.Factory trackSelectionFactory) {
        this.trackSelector = trackSelector;
    }

    /** mappedTrackInfo is the selector's current one, which the library's dialog reads itself. */
    public void show(Activity activity, CharSequence title, MappedTrackInfo mappedTrackInfo, int rendererIndex) {
        new TrackSelectionDialogBuilder(activity, title, trackSelector, rendererIndex).build().show();
    }
}
