/*
 * Plays a static playlist full-screen with ExoPlayer and turns swipes on the video into seek,
 * volume and brightness changes. setPlaylist must be called before an intent with action "New"
 * reaches initializePlayer, which builds one media source per entry and seeks to a saved or
 * requested index. onStart or onResume creates the player; onPause releases it and keeps its
 * window index and position for the next initializePlayer. PlayerGestureListener feeds
 * seekByGesture, adjustVolume and adjustBrightness, which fill overlay views through
 * OverlayController. Lifting the finger calls scheduleOverlayReset, which posts APPLY_SEEK and a
 * delayed HIDE_OVERLAYS to uiHandler.
 */
package uplayer.video.player.hdvideoplayer;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;

import uplayer.video.player.hdvideoplayer.equalizer.EqualizerFragment;
import uplayer.video.player.hdvideoplayer.playback.EventLogger;
import uplayer.video.player.hdvideoplayer.playback.TrackSelectionDialog;
import uplayer.video.player.hdvideoplayer.models.VideoItem;
import uplayer.video.player.hdvideoplayer.utils.PrefKeys;
import uplayer.video.player.hdvideoplayer.utils.PrefsHelper;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Random;
import java.util.UUID;

/**
 * Listens to its own player for state, track and error events, to clicks on the control row, and
 * to controller visibility so the custom control row follows the built-in controller.
 */
public class PlayerActivity extends AppCompatActivity
    implements View.OnClickListener, com.google.android.exoplayer2.Player.EventListener, com.google.android.exoplayer2.ui.PlayerControlView.VisibilityListener {

    private PlayerView playerView;

    /**
     * Built once in onCreate with the shared bandwidth meter, and used by buildMediaSource for
     * chunks and progressive or HLS loading.
     */
    private com.google.android.exoplayer2.upstream.DataSource.Factory dataSourceFactory;
    private SimpleExoPlayer player;
    /**
     * Set to true by onCreate and onNewIntent, taken back from the player by releasePlayer, and
     * applied to each newly built player.
     */
    private boolean playWhenReady;
    /**
     * Starts true to match the window flag set in onCreate; the rotation button flips it on each
     * press.
     */
    boolean landscape = true;

    private EventLogger eventLogger;
    private TrackSelectionDialog trackDialog;
    private DefaultTrackSelector trackSelector;
    /**
     * Reset to null for every new player and left null when the intent has no DRM extra; every
     * media source factory receives it.
     */
    private com.google.android.exoplayer2.drm.DrmSessionManager drmSessionManager;

    private ImageButton ratioButton;
    private ImageButton audioButton;
    private ImageButton videoButton;
    private ImageButton textButton;

    /**
     * Set by onPlayerError so the next initializePlayer rebuilds the media on an existing player;
     * cleared once that rebuild succeeds.
     */
    private boolean needsReinit;
    /**
     * Compared by reference in onTracksChanged so the unsupported-track toasts appear once per new
     * track group array; reset for every new player.
     */
    private TrackGroupArray lastTrackGroups;

    /**
     * Static, so every instance of this activity shares the same bandwidth estimate.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
    private static final CookieManager cookieManager;

    private AudioManager audioManager;
    /**
     * Read once in onCreate and used in adjustVolume both as the step scale and as the upper
     * clamp.
     */
    private int maxVolume;
    /**
     * Measured once in onCreate; a scroll that starts right of half this width changes volume,
     * otherwise brightness.
     */
    private int screenWidth;

    private LinearLayout controlsRoot;
    private Handler uiHandler;

    /**
     * onPause fills these two; a savedWindowIndex of -1 means nothing was saved, so
     * initializePlayer falls back to startPosition.
     */
    long savedPosition;
    int savedWindowIndex=-1;
    int startPosition;

    /**
     * Static and shared across instances; player window i always comes from entry i, so
     * onBackPressed can look up the URL by the player's index.
     */
    static ArrayList<VideoItem> playlist;

    public static void setPlaylist(ArrayList<VideoItem> playlist2) {
        playlist = playlist2;
    }

    static {
        cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * Cycles through 0 to 3 on each ratio button press and is passed straight to
     * PlayerView.setResizeMode.
     */
    private int resizeMode = 0;
    /**
     * A value of -1 in any of these three means no gesture baseline or pending seek is held.
     */
    private float originalBrightness = -1f;
    private int originalVolume = -1;
    private long seekTarget = -1;

    /**
     * Message codes for uiHandler: the first applies a pending seek, the second hides every
     * gesture overlay.
     */
    private static final int APPLY_SEEK = 3;
    private static final int HIDE_OVERLAYS = 4;

    private ImageButton rotationLockButton;
    private ImageButton equalizerButton;

    private OverlayController overlay;

    /**
     * The handler is made in the constructor, before onCreate, and is bound to the main looper, so
     * every message runs on the UI thread.
     */
    public PlayerActivity() {
        uiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case APPLY_SEEK:
                        // Performs the seek collected during a horizontal swipe
                        if (seekTarget >= 0) {
                            PlayerActivity.this.playerView.getPlayer().seekTo((int) seekTarget);
                            // Clearing the target stops a later finger lift without a horizontal
                            // swipe from repeating the same seek.
                            seekTarget = -1;
                        }
                        break;
                    case HIDE_OVERLAYS:
                        // All four boxes are hidden together, so a box left open by a gesture of
                        // another kind also disappears.
                        overlay.selectView(R.id.app_video_volume_box).hide();
                        overlay.selectView(R.id.app_video_brightness_box).hide();
                        overlay.selectView(R.id.app_video_fastForward_box).hide();
                        overlay.selectView(R.id.app_video_ratio_box).hide();
                        break;
                }
            }
        };
    }

    /**
     * Delegates to the application object, passing the shared meter only when asked to, so callers
     * pick metered or unmetered loading.
     */
    private com.google.android.exoplayer2.upstream.DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        return ((MyApplication) getApplication()).buildDataSourceFactory(useBandwidthMeter ? BANDWIDTH_METER : null);
    }

    /**
     * Builds an HTTP license callback with the given URL and extra request headers, then a session
     * manager for the given scheme; an UnsupportedDrmException raised here propagates to
     * initializePlayer.
     */
    private com.google.android.exoplayer2.drm.DrmSessionManager buildDrmSessionManager(
            UUID uuid, String licenseUrl, String[] keyRequestProperties) throws com.google.android.exoplayer2.drm.UnsupportedDrmException {
        if (Util.SDK_INT < 18) {
            return null;
        }
        HttpMediaDrmCallback drmCallback = new HttpMediaDrmCallback(licenseUrl, buildHttpDataSourceFactory(false));
        if (keyRequestProperties != null) {
            // Properties come as consecutive key/value pairs
            for (int i = 0; i < keyRequestProperties.length - 1; i += 2) {
                drmCallback.setKeyRequestProperty(keyRequestProperties[i], keyRequestProperties[i + 1]);
            }
        }
        return new com.google.android.exoplayer2.drm.DefaultDrmSessionManager.Builder().setUuidAndExoMediaDrmProvider(uuid,
                new com.google.android.exoplayer2.drm.ExoMediaDrm.AppManagedProvider(FrameworkMediaDrm.newInstance(uuid))).build(drmCallback);
    }

    private HttpDataSource.Factory buildHttpDataSourceFactory(boolean useBandwidthMeter) {
        return ((MyApplication) getApplication()).buildHttpDataSourceFactory(useBandwidthMeter ? BANDWIDTH_METER : null);
    }

    private MediaSource buildMediaSource(Uri uri) {
        // Only types 0 to 2 and C.TYPE_OTHER are built. Any other type (RTSP) throws, and the
        // exception is swallowed by initializePlayer's catch, so no media is loaded.
        int type = Util.inferContentType(uri);
        if (type == 0) {
            // The first two types use a fresh factory without the bandwidth meter for the
            // manifest. They use the shared metered dataSourceFactory for the chunks. Every type
            // gets the DRM session manager, if any.
            return new com.google.android.exoplayer2.source.dash.DashMediaSource.Factory(
                    new com.google.android.exoplayer2.source.dash.DefaultDashChunkSource.Factory(dataSourceFactory),
                    buildDataSourceFactory(false)).setDrmSessionManager(drmSessionManager).createMediaSource(MediaItem.fromUri(uri));
        } else if (type == 1) {
            return new SsMediaSource.Factory(
                    new com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource.Factory(dataSourceFactory),
                    buildDataSourceFactory(false)).setDrmSessionManager(drmSessionManager).createMediaSource(MediaItem.fromUri(uri));
        } else if (type == 2) {
            // HLS uses the one metered factory for both playlists and segments.
            return new com.google.android.exoplayer2.source.hls.HlsMediaSource.Factory(dataSourceFactory)
                    .setDrmSessionManager(drmSessionManager).createMediaSource(MediaItem.fromUri(uri));
        } else if (type == com.google.android.exoplayer2.C.TYPE_OTHER) {
            // Any other plain file or URL is read progressively with the default set of container
            // extractors.
            return new com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory(dataSourceFactory,
                    new com.google.android.exoplayer2.extractor.DefaultExtractorsFactory())
                    .setDrmSessionManager(drmSessionManager).createMediaSource(MediaItem.fromUri(uri));
        } else {
            throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    /**
     * Order matters: the data source factory and the default cookie handler are set before any
     * player is built in onStart or onResume.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // This flag pair is what the rotation button clears and sets again, matching the starting
        // landscape value of true.
        getWindow().setFlags(1024, 1024);
        playWhenReady = true;

        prepareState();
        dataSourceFactory = buildDataSourceFactory(true);
        if (CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }

        setContentView(R.layout.activity_player);

        // nextInt(3) returns 0, 1 or 2, so an already loaded interstitial is shown on about one
        // start in three.
        int randomInt = new Random().nextInt(3);
        if (randomInt == 1 && SplashActivity.interstitialAd != null) {
            SplashActivity.interstitialAd.show(this);
        }
        View root = findViewById(R.id.root);
        audioButton = (ImageButton) findViewById(R.id.btnAudio);
        videoButton = (ImageButton) findViewById(R.id.btnVideo);
        textButton = (ImageButton) findViewById(R.id.btnText);
        equalizerButton = (ImageButton) findViewById(R.id.btnEqualizer);
        rotationLockButton = (ImageButton) findViewById(R.id.btnrotationlock);
        rotationLockButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Each press switches between requested orientation 1 with the flag cleared and
                // requested orientation 0 with the flag set.
                if (landscape) {
                    getWindow().clearFlags(1024);
                    setRequestedOrientation(1);
                    landscape = false;
                } else {
                    getWindow().setFlags(1024, 1024);
                    setRequestedOrientation(0);
                    landscape = true;
                }
            }
        });
        equalizerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The equalizer dialog is tied to the audio session of whatever player the view
                // holds at the time of the press.
                EqualizerFragment.EqualizerBuilder equalizerBuilder = EqualizerFragment.newBuilder();
                equalizerBuilder.setColor(getResources().getColor(R.color.white));
                equalizerBuilder.setAudioSessionId(((SimpleExoPlayer) playerView.getPlayer()).getAudioSessionId());
                equalizerBuilder.build().show(getSupportFragmentManager(), "");
            }
        });
        // Clicks on the root reach onClick, which ignores any view whose parent is not
        // controlsRoot.
        root.setOnClickListener(this);
        controlsRoot = (LinearLayout) findViewById(R.id.controls_root);
        ratioButton = (ImageButton) findViewById(R.id.btnRatio);
        ratioButton.setOnClickListener(this);
        playerView = (PlayerView) findViewById(R.id.player_view);
        playerView.setControllerVisibilityListener(this);
        playerView.requestFocus();
        overlay = new OverlayController(this);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        audioManager = (AudioManager) getSystemService("audio");
        maxVolume = audioManager.getStreamMaxVolume(3);
        final GestureDetector gestureDetector = new GestureDetector(this, new PlayerGestureListener());
        playerView.setClickable(true);
        // The gesture detector sees every event first; events it does not consume return false so
        // PlayerView can still handle them.
        playerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (gestureDetector.onTouchEvent(event)) {
                    return true;
                }
                // Finger lifted: apply pending seek and hide the overlays
                if ((event.getAction() & 255) == 1) {
                    scheduleOverlayReset();
                }
                return false;
            }
        });
    }

    @Override
    public void onNewIntent(Intent intent) {
        // releasePlayer leaves player null, so the onResume that follows builds a fresh player
        // from the new intent.
        releasePlayer();
        playWhenReady = true;
        prepareState();
        setIntent(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The player is created in onStart when Util.SDK_INT exceeds 17, otherwise in onResume.
        // onResume also rebuilds it whenever onPause has released it.
        if (Util.SDK_INT > 17) {
            initializePlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checking for null here also covers the first resume on newer SDKs, where onStart has
        // already built the player.
        if (Util.SDK_INT <= 17 || player == null) {
            initializePlayer();
        }
    }

    @Override
    public void onBackPressed() {
        // The playlist entry is picked by the player's current index; with no player, as after a
        // failed start, nothing is stored.
        if (player != null) {
            // The URL is saved under PrefKeys.lastPlayVideo.
            PrefsHelper.putStringPref(this, PrefKeys.lastPlayVideo, playlist.get(player.getCurrentWindowIndex()).getUrl());
        }
        releasePlayer();
        super.onBackPressed();
    }

    /**
     * Unlike releasePlayer, this keeps the track selector and dialog and does not capture
     * playWhenReady; it only records the index and position used by the next seek.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            savedWindowIndex = player.getCurrentWindowIndex();
            savedPosition = player.getCurrentPosition();
            player.stop();
            player.release();
            player = null;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        savedPosition = com.google.android.exoplayer2.C.TIME_UNSET;
        if (bundle != null) {
            savedPosition = bundle.getLong("selectedposition", com.google.android.exoplayer2.C.TIME_UNSET);
            savedWindowIndex = bundle.getInt("currentSongIndex", 0);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Uses the same keys that onRestoreInstanceState reads back.
        bundle.putLong("selectedposition", savedPosition);
        bundle.putInt("currentSongIndex", savedWindowIndex);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A first result of 0 starts the player; an empty result array or any other value shows a
        // toast and closes the activity.
        if (grantResults.length > 0 && grantResults[0] == 0) {
            initializePlayer();
        } else {
            showErrorResource(R.string.storage_permission_denied);
            finish();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Any key press first brings up the controller; the activity then gets the event, and
        // PlayerView's media key handling gets it only if the activity does not consume it.
        playerView.showController();
        if (super.dispatchKeyEvent(keyEvent) || playerView.dispatchMediaKeyEvent(keyEvent)) {
            return true;
        }
        return false;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // When playback ends the custom control row is forced visible, so it stays reachable after
        // the last item.
        if (playbackState == com.google.android.exoplayer2.Player.STATE_ENDED) {
            showControls();
        }
        updateTrackButtons();
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        // Runs only after an error has left needsReinit set.
        if (needsReinit) {
            savePlaybackState();
        }
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroupArray, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelectionArray) {
        updateTrackButtons();
        if (trackGroupArray != lastTrackGroups) {
            com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
            if (mappedTrackInfo != null) {
                // Type 2 is reported with the unsupported video message and type 1 with the
                // unsupported audio message when their support value equals 1.
                if (mappedTrackInfo.getTypeSupport(2) == 1) {
                    showErrorResource(R.string.error_unsupported_video);
                }
                if (mappedTrackInfo.getTypeSupport(1) == 1) {
                    showErrorResource(R.string.error_unsupported_audio);
                }
            }
            lastTrackGroups = trackGroupArray;
        }
    }

    /**
     * A message is built only for type 1 errors whose renderer cause is a
     * DecoderInitializationException; other errors show no toast but still take the recovery steps
     * below.
     */
    @Override
    public void onPlayerError(com.google.android.exoplayer2.ExoPlaybackException exoPlaybackException) {
        String str = null;
        if (exoPlaybackException.type == 1) {
            Exception rendererException = exoPlaybackException.getRendererException();
            if (rendererException instanceof com.google.android.exoplayer2.mediacodec.MediaCodecRenderer.DecoderInitializationException) {
                com.google.android.exoplayer2.mediacodec.MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                        (com.google.android.exoplayer2.mediacodec.MediaCodecRenderer.DecoderInitializationException) rendererException;
                // With no codec info the text depends on the cause: a decoder query failure comes
                // first, then a needed secure decoder, then a missing decoder named by mime type;
                // with codec info the codec name is shown.
                if (decoderInitializationException.codecInfo == null) {
                    if (decoderInitializationException.getCause() instanceof com.google.android.exoplayer2.mediacodec.MediaCodecUtil.DecoderQueryException) {
                        str = getString(R.string.error_querying_decoders);
                    } else if (decoderInitializationException.secureDecoderRequired) {
                        str = getString(R.string.error_no_secure_decoder, decoderInitializationException.mimeType);
                    } else {
                        str = getString(R.string.error_no_decoder, decoderInitializationException.mimeType);
                    }
                } else {
                    str = getString(R.string.error_instantiating_decoder, decoderInitializationException.codecInfo.name);
                }
            }
        }
        if (str != null) {
            showToast(str);
        }
        // Marks the media for rebuilding, so a later initializePlayer on the surviving player
        // prepares the playlist again.
        needsReinit = true;
        if (isBehindLiveWindow(exoPlaybackException)) {
            // Behind-live-window errors recover at once: with the player still present and
            // needsReinit set, initializePlayer prepares the media again.
            prepareState();
            initializePlayer();
            return;
        }
        savePlaybackState();
        updateTrackButtons();
        showControls();
    }

    @Override
    public void onVisibilityChange(int visibility) {
        // Mirrors the built-in controller's visibility onto the custom row holding the track,
        // ratio and other buttons.
        controlsRoot.setVisibility(visibility);
    }

    @Override
    public void onPlaybackParametersChanged(com.google.android.exoplayer2.PlaybackParameters params) {
    }

    @Override
    public void onTimelineChanged(com.google.android.exoplayer2.Timeline timeline, int reason) {
    }

    @Override
    public void onIsLoadingChanged(boolean isLoading) {
    }

    /**
     * Does nothing when no player exists; otherwise it also drops the selector, dialog and logger
     * so the next initializePlayer builds a full new set.
     */
    private void releasePlayer() {
        if (player != null) {
            playWhenReady = player.getPlayWhenReady();
            savePlaybackState();
            player.release();
            player = null;
            trackSelector = null;
            trackDialog = null;
            eventLogger = null;
        }
    }

    /**
     * All three buttons are hidden first, and each renderer that has at least one track group
     * shows the button for its type, with the renderer index stored as the tag.
     */
    private void updateTrackButtons() {
        videoButton.setVisibility(8);
        audioButton.setVisibility(8);
        textButton.setVisibility(8);
        if (player != null) {
            com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
            if (mappedTrackInfo != null) {
                // If two renderers share a type, the later one's index overwrites the tag, so that
                // button always opens the last of them.
                for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
                    if (mappedTrackInfo.getTrackGroups(i).length != 0) {
                        switch (player.getRendererType(i)) {
                            case 1:
                                audioButton.setTag(Integer.valueOf(i));
                                audioButton.setVisibility(0);
                                audioButton.setOnClickListener(this);
                                break;
                            case 2:
                                videoButton.setTag(Integer.valueOf(i));
                                videoButton.setOnClickListener(this);
                                videoButton.setVisibility(0);
                                break;
                            case 3:
                                textButton.setTag(Integer.valueOf(i));
                                textButton.setOnClickListener(this);
                                textButton.setVisibility(0);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * For example, resizeMode 3 becomes 4 on a press and wraps back to 0; track buttons open the
     * dialog for the renderer index held in their tag.
     */
    @Override
    public void onClick(View view) {
        if (view.getParent() == controlsRoot) {
            if (view.getId() == R.id.btnRatio) {
                resizeMode++;
                if (resizeMode > 3) {
                    resizeMode = 0;
                }
                playerView.setResizeMode(resizeMode);
            } else if (trackSelector.getCurrentMappedTrackInfo() == null) {
            } else {
                if (view.getId() == R.id.btnAudio) {
                    trackDialog.show(this, "Audio", trackSelector.getCurrentMappedTrackInfo(), (Integer) view.getTag());
                } else if (view.getId() == R.id.btnVideo) {
                    trackDialog.show(this, "Video", trackSelector.getCurrentMappedTrackInfo(), (Integer) view.getTag());
                } else if (view.getId() == R.id.btnText) {
                    trackDialog.show(this, "Text", trackSelector.getCurrentMappedTrackInfo(), (Integer) view.getTag());
                }
            }
        }
    }

    private static boolean isBehindLiveWindow(com.google.android.exoplayer2.ExoPlaybackException exoPlaybackException) {
        if (exoPlaybackException.type != 0) {
            return false;
        }
        // Only when type is 0 is the cause chain of getSourceException() searched, to any depth.
        for (Throwable cause = exoPlaybackException.getSourceException(); cause != null; cause = cause.getCause()) {
            if (cause instanceof com.google.android.exoplayer2.source.BehindLiveWindowException) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a player when none exists, then prepares the playlist only for a new player or after
     * an error; any exception is printed and leaves the activity without media.
     */
    private void initializePlayer() {
        Intent intent;

        try {
            intent = getIntent();
            boolean needNewPlayer = player == null;
            if (needNewPlayer) {
                com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory trackSelectionFactory =
                        new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory();
                trackSelector = new DefaultTrackSelector(this, trackSelectionFactory);
                trackDialog = new TrackSelectionDialog(trackSelector, trackSelectionFactory);
                drmSessionManager = null;
                lastTrackGroups = null;
                eventLogger = new EventLogger(trackSelector);
                // UUID.fromString throws on a malformed string; the outer catch then stops setup
                // before any player is built.
                UUID uuid = intent.hasExtra("drm_scheme_uuid") ? UUID.fromString(intent.getStringExtra("drm_scheme_uuid")) : null;
                if (uuid != null) {
                    try {
                        drmSessionManager = buildDrmSessionManager(uuid, intent.getStringExtra("drm_license_url"),
                                intent.getStringArrayExtra("drm_key_request_properties"));
                    } catch (com.google.android.exoplayer2.drm.UnsupportedDrmException drmException) {
                        // The message depends first on Util.SDK_INT being below 18, then on the
                        // exception's reason field.
                        showErrorResource(Util.SDK_INT < 18 ? R.string.error_drm_not_supported
                                : drmException.reason == 1 ? R.string.error_drm_unsupported_scheme
                                : R.string.error_drm_unknown);
                        // Returning here leaves player null, so the next onResume tries the whole
                        // setup again.
                        return;
                    }
                }
                // Extension renderer mode 2 is passed to the renderers factory, and the shared
                // track selector lets the dialog and logger see the same selections.
                player = new SimpleExoPlayer.Builder(this, new com.google.android.exoplayer2.DefaultRenderersFactory(this)
                        .setExtensionRendererMode(2)).setTrackSelector(trackSelector).build();
                player.addListener(this);
                player.addAnalyticsListener(eventLogger);
                playerView.setPlayer(player);

                player.setPlayWhenReady(playWhenReady);
            }
            // An existing player with no pending error keeps its media, for example in the
            // onResume that follows onStart.
            if (!needNewPlayer && !needsReinit) {
                return;
            }
            // Only an intent whose action is "New" loads media; any other action leaves a player
            // with nothing prepared.
            if ("New".equals(intent.getAction())) {
                startPosition = intent.getIntExtra("position", -1);
                MediaSource[] mediaSourceArr = new MediaSource[playlist.size()];
                for (int i = 0; i < playlist.size(); i++) {
                    mediaSourceArr[i] = buildMediaSource(Uri.parse(playlist.get(i).getUrl()));
                }
                // A one-entry playlist uses its source directly; longer ones are joined so window
                // i matches playlist entry i.
                MediaSource mediaSource = mediaSourceArr.length == 1 ? mediaSourceArr[0]
                        : new com.google.android.exoplayer2.source.ConcatenatingMediaSource(mediaSourceArr);
                player.prepare(mediaSource, false, false);
                int windowIndex = savedWindowIndex;
                // A saved index from onPause or restored state wins over the intent's "position"
                // extra, which is used with an unset start time.
                if (windowIndex >= 0) {
                    player.seekTo(windowIndex, savedPosition);
                } else {
                    player.seekTo(startPosition, com.google.android.exoplayer2.C.TIME_UNSET);
                }
            }
            needsReinit = false;
            updateTrackButtons();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * f is the vertical swipe as a fraction of view height; the stream volume is read once per
     * gesture as a baseline. Example with max 15, baseline 5, f 0.3: (int) 4.5 = 4, 4 + 5 = 9,
     * shown as 60%.
     */
    private void adjustVolume(float f) {
        if (this.originalVolume == -1) {
            this.originalVolume = this.audioManager.getStreamVolume(3);
            if (this.originalVolume < 0) {
                this.originalVolume = 0;
            }
        }
        int i = (int) (f * this.maxVolume) + this.originalVolume;
        if (i > this.maxVolume) {
            i = this.maxVolume;
        } else if (i < 0) {
            i = 0;
        }
        this.audioManager.setStreamVolume(3, i, 0);
        // Converts the new level to a whole percentage of the maximum for the label.
        i = (int) (i * 1.0d / this.maxVolume * 100.0d);
        String str = i + "%";
        if (i == 0) {
            str = "off";
        }
        this.overlay.selectView(R.id.app_video_volume_icon).setIconResource(i == 0 ? R.drawable.ic_volume_off_white_36dp : R.drawable.ic_volume_up_white_36dp);
        this.overlay.selectView(R.id.app_video_brightness_box).hide();
        this.overlay.selectView(R.id.app_video_ratio_box).hide();
        this.overlay.selectView(R.id.app_video_volume_box).show();
        this.overlay.selectView(R.id.app_video_volume).setText(str).show();
    }

    /**
     * The window brightness is read once per gesture; a value of 0 or below falls back to 0.5, and
     * anything between 0 and 0.01 is raised to 0.01.
     */
    private void adjustBrightness(float f) {
        if (this.originalBrightness < 0.0f) {
            this.originalBrightness = getWindow().getAttributes().screenBrightness;
            if (this.originalBrightness <= 0.0f) {
                this.originalBrightness = 0.5f;
            } else if (this.originalBrightness < 0.01f) {
                this.originalBrightness = 0.01f;
            }
        }
        Log.d(getClass().getSimpleName(), "brightness:" + this.originalBrightness + ",percent:" + f);
        OverlayController brightnessBox = this.overlay.selectView(R.id.app_video_brightness_box).show();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Example: baseline 0.5 with f 0.2 gives 0.7, shown as "70%"; with f -0.6 it gives -0.1,
        // clamped to 0.01 and shown as "1%".
        attributes.screenBrightness = this.originalBrightness + f;
        if (attributes.screenBrightness > 1.0f) {
            attributes.screenBrightness = 1.0f;
        } else if (attributes.screenBrightness < 0.01f) {
            attributes.screenBrightness = 0.01f;
        }
        brightnessBox.selectView(R.id.app_video_brightness).setText(((int) (attributes.screenBrightness * 100.0f)) + "%");
        getWindow().setAttributes(attributes);
    }

    /**
     * f is the horizontal swipe as a fraction of view width, positive to the right. Only
     * seekTarget and the labels change here; the seek itself waits for APPLY_SEEK.
     */
    private void seekByGesture(float f) {
        long min;
        long position = playerView.getPlayer().getCurrentPosition();
        long duration = playerView.getPlayer().getDuration();
        // A full-width swipe seeks at most 100 seconds
        min = (long) (Math.min(100000L, duration - position) * f);
        seekTarget = position + min;
        if (seekTarget > duration) {
            seekTarget = duration;
        } else if (seekTarget <= 0L) {
            seekTarget = 0L;
            min = -position;
        }


        int i = (int) min / 1000;
        // Shifts under one second set seekTarget but leave the labels unchanged.
        if (i != 0) {
            this.overlay.selectView(R.id.app_video_fastForward_box).show();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(i > 0 ? "+" : "");
            stringBuilder.append(i);
            String stringBuilder2 = stringBuilder.toString();
            this.overlay.selectView(R.id.app_video_fastForward).setText(stringBuilder2 + "s");
            this.overlay.selectView(R.id.app_video_fastForward_target).setText(formatTime(this.seekTarget) + "/");
            this.overlay.selectView(R.id.app_video_fastForward_all).setText(formatTime(duration));
        }
    }

    /**
     * Example: 3725000 ms is 3725 s, giving 5 seconds, 62 minutes, then 1 hour and 2 minutes, so
     * "01:02:05"; 95000 ms has no hours and gives "01:35".
     */
    private String formatTime(long j) {
        int i = (int) (j / 1000);
        int i2 = (i % 60) % 60;
        i /= 60;
        int i3 = i / 60;
        i %= 60;
        return i3 > 0 ? String.format("%02d:%02d:%02d", new Object[]{Integer.valueOf(i3), Integer.valueOf(i), Integer.valueOf(i2)}) : String.format("%02d:%02d", new Object[]{Integer.valueOf(i), Integer.valueOf(i2)});
    }

    /**
     * Clearing both baselines makes the next gesture read the current volume and brightness again.
     */
    private void scheduleOverlayReset() {
        this.originalVolume = -1;
        this.originalBrightness = -1.0f;
        if (this.seekTarget >= 0) {
            // Removing any queued seek first means only the latest target is applied.
            PlayerActivity.this.uiHandler.removeMessages(APPLY_SEEK);
            PlayerActivity.this.uiHandler.sendEmptyMessage(APPLY_SEEK);
        }
        // Each finger lift restarts the 500 ms delay before all overlays hide.
        this.uiHandler.removeMessages(HIDE_OVERLAYS);
        this.uiHandler.sendEmptyMessageDelayed(HIDE_OVERLAYS, 500);
    }


    private void prepareState() {
    }

    private void savePlaybackState() {
        this.player.getCurrentWindowIndex();
        if (this.player.isCurrentWindowSeekable()) {
            Math.max(0, this.player.getCurrentPosition());
        }
    }

    private void showToast(String message) {
        // Uses the application context and the long duration.
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    private void showControls() {
        controlsRoot.setVisibility(View.VISIBLE);
    }

    private void showErrorResource(int resId) {
        showToast(getString(resId));
    }

    /**
     * Holds one selected view at a time, so each chain starts with selectView; an id with no view
     * makes the later calls do nothing.
     */
    class OverlayController {
        private View targetView;

        public OverlayController(Activity activity) {
        }

        public OverlayController selectView(int id) {
            this.targetView = PlayerActivity.this.findViewById(id);
            return this;
        }

        public OverlayController show() {
            if (this.targetView != null) {
                this.targetView.setVisibility(View.VISIBLE);
            }
            return this;
        }

        public OverlayController hide() {
            if (this.targetView != null) {
                this.targetView.setVisibility(View.GONE);
            }
            return this;
        }

        public OverlayController setText(CharSequence str) {
            // Text is set only on TextView targets; other view types are left unchanged.
            if (this.targetView != null && (this.targetView instanceof TextView)) {
                ((TextView) this.targetView).setText(str);
            }
            return this;
        }

        public OverlayController setIconResource(int resourceId) {
            // The icon is set only when the target is an ImageView.
            if (this.targetView instanceof ImageView) {
                ((ImageView) this.targetView).setImageResource(resourceId);
            }
            return this;
        }
    }

    // Horizontal swipes seek; vertical swipes change volume on the right half, brightness on the left
    public class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Direction and screen half are fixed on the first scroll event of each gesture and kept
         * until the next onDown.
         */
        private boolean horizontalScroll;
        private boolean rightHalf;
        private boolean scrollStarted;

        PlayerGestureListener() {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Arms onScroll to choose direction and side again for this new gesture.
            this.scrollStarted = true;
            return super.onDown(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
            float x = motionEvent.getX();
            float y = motionEvent.getY() - motionEvent2.getY();
            float deltaX = x - motionEvent2.getX();
            if (this.scrollStarted) {
                // The first step's distances decide the axis: equal horizontal and vertical
                // movement counts as horizontal.
                this.horizontalScroll = Math.abs(distanceX) >= Math.abs(distanceY);
                this.rightHalf = x > ((float) PlayerActivity.this.screenWidth) * 0.5f;
                this.scrollStarted = false;
            }
            if (this.horizontalScroll) {
                // deltaX is start minus current, so its negation is positive when the finger moves
                // right, which seeks forward.
                PlayerActivity.this.seekByGesture(-deltaX / ((float) PlayerActivity.this.playerView.getWidth()));
            } else {
                // y is positive when the finger moves up; a 300 pixel upward swipe on a 1000 pixel
                // tall view gives 0.3.
                float percent = y / ((float) PlayerActivity.this.playerView.getHeight());
                if (this.rightHalf) {
                    PlayerActivity.this.adjustVolume(percent);
                } else {
                    PlayerActivity.this.adjustBrightness(percent);
                }
            }
            // The base class returns false here, so scroll events fall through the touch listener
            // to PlayerView.
            return super.onScroll(motionEvent, motionEvent2, distanceX, distanceY);
        }
    }
}
