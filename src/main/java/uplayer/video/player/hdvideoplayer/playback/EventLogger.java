package uplayer.video.player.hdvideoplayer.playback;

import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

/**
 * The player's event log. Registered with the player as an analytics listener, it writes Log
 * lines for the player's state, tracks, loads and errors, as the library's logger does.
 */
public class EventLogger extends com.google.android.exoplayer2.util.EventLogger {

    public EventLogger(MappingTrackSelector trackSelector) {
        super(trackSelector);
    }
}
