/*
 * Robolectric tests of the video player: starting it from a list row and from the drawer's
 * last-play entry, keeping its place across pause and resume, toasts for unplayable tracks and for
 * decoder and DRM errors, drag gestures for seeking, volume and brightness, and the buttons for
 * resize mode, rotation, track choice and the equalizer. Media is made on the fly in the temporary
 * folder: silent WAV files and a minimal WebM byte stream. play hands PlayerActivity a static
 * playlist and an intent, then settles until the player leaves buffering; the private player and
 * DRM manager are read by reflection, and gestures are synthesised touch events on the player
 * view.
 */
package uplayer.video.player.hdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.media.audiofx.Equalizer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer.DecoderInitializationException;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import uplayer.video.player.hdvideoplayer.c.VideoFragment;
import uplayer.video.player.hdvideoplayer.equalizer.EqualizerFragment;
import uplayer.video.player.hdvideoplayer.models.VideoItem;
import uplayer.video.player.hdvideoplayer.utils.PrefKeys;
import uplayer.video.player.hdvideoplayer.utils.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    /**
     * A new folder for each test holds the generated media and is given to AppHost.prepare.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Before
    public void setUp() {
        AppHost.prepare(storage.getRoot());
        // Storage is granted before each test starts any screen.
        AppHost.grantStorage();
    }

    /** A WAV file: 8 kHz mono 8-bit PCM of the given length. */
    private File wav(String name, int seconds) throws Exception {
        // 8000 samples a second at one byte each, so 2 s gives 16000 data bytes and a 16044-byte
        // file.
        int n = 8000 * seconds;
        // A fresh buffer is zero-filled, so the samples are silence; WAV fields are little-endian.
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        // RIFF size is the file length less 8 (36 + n), then a 16-byte fmt chunk: PCM format 1,
        // one channel, 8000 Hz, 8000 bytes a second, 1-byte blocks, 8 bits a sample, then the data
        // chunk of n bytes.
        b.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(n);
        // The content is WAV whatever name is passed, such as a.mp4 below.
        return write(name, b.array());
    }

    private File write(String name, byte[] bytes) throws Exception {
        // Writes into the per-test folder, replacing any file of the same name.
        File f = new File(storage.getRoot(), name);
        try (FileOutputStream o = new FileOutputStream(f)) {
            o.write(bytes);
        }
        return f;
    }

    /** One EBML element: its id, a two-byte size and the children or value. */
    private static byte[] el(int id, byte[]... children) {
        // Children are joined in the order given to form the body.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] c : children) {
            body.write(c, 0, c.length);
        }
        ByteArrayOutputStream e = new ByteArrayOutputStream();
        // The id goes out big-endian with its leading zero bytes dropped: 0xAE gives one byte,
        // 0x1A45DFA3 four; write(int) keeps only the low byte of each shifted value.
        for (int s = 24; s >= 0; s -= 8) {
            if (id >>> s != 0) {
                e.write(id >>> s);
            }
        }
        // The size is a two-byte EBML number, the 0x40 marker plus 14 bits, so it fits bodies up
        // to 16383 bytes; a 3-byte body gives 0x40 0x03.
        e.write(0x40 | body.size() >> 8);
        e.write(body.size());
        e.write(body.toByteArray(), 0, body.size());
        return e.toByteArray();
    }

    /** Starts the player on the files as a list row does, and lets it load. */
    private ActivityController<PlayerActivity> play(Intent extras, File... files) throws Exception {
        // Each file becomes a VideoItem with only its path set.
        ArrayList<VideoItem> list = new ArrayList<>();
        for (File f : files) {
            VideoItem v = new VideoItem();
            v.setPath(f.getPath());
            list.add(v);
        }
        // The playlist is static on PlayerActivity and is set before the activity is built.
        PlayerActivity.setPlaylist(list);
        // The extras are copied, then the class, the action "New" and position 0 are added, so the
        // first file is picked.
        Intent intent = new Intent(extras).setClass(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .setAction("New").putExtra("position", 0);
        ActivityController<PlayerActivity> c = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        AppHost.settle();
        // Up to ten more settles while the player buffers; a null player, as after a failed DRM
        // setup, ends the loop at once.
        for (int i = 0; i < 10 && player(c.get()) != null && player(c.get()).getPlaybackState() == Player.STATE_BUFFERING; i++) {
            AppHost.settle();
        }
        return c;
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own runtime class, not its superclasses.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static SimpleExoPlayer player(PlayerActivity a) throws Exception {
        // Null when the activity has no player, as in the DRM failure test.
        return (SimpleExoPlayer) field(a, "player");
    }

    /** A paused player at the given position, for the gestures. */
    private PlayerActivity paused(long position) throws Exception {
        PlayerActivity a = play(new Intent(), wav("g.wav", 4)).get();
        // Paused before seeking, so the position stays put for the gesture assertions.
        player(a).setPlayWhenReady(false);
        player(a).seekTo(position);
        AppHost.settle();
        return a;
    }

    /** Drags on the player view between fractions of its size and lifts; returns when it lifted. */
    private static long drag(PlayerActivity a, float x0, float y0, float x1, float y1) {
        View v = a.findViewById(R.id.player_view);
        float w = v.getWidth(), h = v.getHeight();
        long t = SystemClock.uptimeMillis(), lift = t;
        // Down at the start, a move 20% of the way, a move to the end and the lift there; events
        // are 20 ms apart from one down time t.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] steps = {0, 0.2f, 1, 1};
        for (int i = 0; i < 4; i++) {
            // Positions are fractions of the view, scaled to pixels when dispatched.
            float x = x0 + (x1 - x0) * steps[i], y = y0 + (y1 - y0) * steps[i];
            // Redrawing can move the clock on, so the lift's time is read just before it.
            lift = SystemClock.uptimeMillis();
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, actions[i], x * w, y * h, 0));
        }
        return lift;
    }

    private static String text(PlayerActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void idle(long millis) {
        // Runs the main looper forward by the given time, firing posts that fall due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void aRowPlaysTheListAndBackLeavesItForTheDrawersLastPlay() throws Exception {
        // Two 2 s WAV files under .mp4 names, for the drawer's list.
        File a = wav("a.mp4", 2);
        wav("b.mp4", 2);
        DrawerActivity drawer = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        AppHost.settle();
        RecyclerView list = null;
        // The list lives in the VideoFragment among the drawer's fragments.
        for (Fragment f : drawer.getSupportFragmentManager().getFragments()) {
            if (f instanceof VideoFragment) {
                list = f.getView().findViewById(R.id.recyclerView);
            }
        }
        // Clicking the row at adapter position 1 starts the player on the whole list at that
        // index.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.videoLayout).performClick();
        // Robolectric does not launch started activities, so the intent is taken and replayed into
        // a built PlayerActivity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<PlayerActivity> c = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        AppHost.settle();
        SimpleExoPlayer p = player(c.get());
        assertEquals(2, p.getCurrentTimeline().getWindowCount());
        assertEquals(1, p.getCurrentWindowIndex());
        assertTrue(p.getPlayWhenReady());
        assertNull(p.getPlayerError());

        // Pausing and seeking to 1.5 s in window 0 sets a known place before the activity pauses.
        p.setPlayWhenReady(false);
        p.seekTo(0, 1500);
        AppHost.settle();
        // pause then resume builds a new player that comes back to window 0 at 1500 ms.
        c.pause().resume();
        assertNotSame(p, player(c.get()));
        assertEquals(0, player(c.get()).getCurrentWindowIndex());
        assertEquals(1500, player(c.get()).getCurrentPosition());

        // Back finishes the player and stores the current item, a, as the last play.
        c.get().onBackPressed();
        assertTrue(c.get().isFinishing());
        assertEquals(a.getPath(), PrefsHelper.getStringPref(c.get(), PrefKeys.lastPlayVideo));
        // A fresh drawer shows the last-play entry, and its click plays just that one file.
        drawer = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        View lastPlay = drawer.findViewById(R.id.lastPlay);
        assertEquals(View.VISIBLE, lastPlay.getVisibility());
        lastPlay.performClick();
        p = player((PlayerActivity) AppHost.next());
        assertEquals(1, p.getCurrentTimeline().getWindowCount());
        assertEquals(a.getPath(), p.getCurrentMediaItem().playbackProperties.uri.getPath());
    }

    @Test
    public void unsupportedTracksAndDecoderErrorsShowTheirToasts() throws Exception {
        // A WebM file with a VP8 video and an MP3 audio track, for neither of which Robolectric
        // has a decoder.
        byte[] head = el(0x1A45DFA3, el(0x4282, "webm".getBytes()));
        // The segment holds one entry per track, named by the codec strings V_VP8 and A_MPEG/L3.
        byte[] segment = el(0x18538067, el(0x1549A966, el(0x2AD7B1, new byte[]{0x0F, 0x42, 0x40})),
                el(0x1654AE6B, el(0xAE, el(0xD7, new byte[]{1}), el(0x86, "V_VP8".getBytes()),
                                el(0xE0, el(0xB0, new byte[]{16}), el(0xBA, new byte[]{16}))),
                        el(0xAE, el(0xD7, new byte[]{2}), el(0x86, "A_MPEG/L3".getBytes()))),
                el(0x1F43B675, el(0xE7, new byte[]{0})));
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        file.write(head);
        file.write(segment);
        PlayerActivity a = play(new Intent(), write("v.webm", file.toByteArray())).get();
        // With no decoder for either track, each track type is reported as unplayable in its own
        // toast.
        assertTrue(ShadowToast.showedToast("Media includes video tracks, but none are playable by this device"));
        assertTrue(ShadowToast.showedToast("Media includes audio tracks, but none are playable by this device"));

        // onPlayerError is called directly with a renderer error; with no codec info and no secure
        // decoder required, the toast names the sample MIME type.
        Format vp8 = new Format.Builder().setSampleMimeType("video/x-vnd.on2.vp8").build();
        a.onPlayerError(ExoPlaybackException.createForRenderer(new DecoderInitializationException(vp8, null, false, 0)));
        assertEquals("This device does not provide a decoder for video/x-vnd.on2.vp8", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void decoderErrorsNameTheSecureDecoderOrTheCodecThatFailed() throws Exception {
        PlayerActivity a = play(new Intent(), wav("s.wav", 2)).get();
        Format vp8 = new Format.Builder().setSampleMimeType("video/x-vnd.on2.vp8").build();
        // Requiring a secure decoder changes the wording to name a secure decoder.
        a.onPlayerError(ExoPlaybackException.createForRenderer(new DecoderInitializationException(vp8, null, true, 0)));
        assertEquals("This device does not provide a secure decoder for video/x-vnd.on2.vp8", ShadowToast.getTextOfLatestToast());
        // With codec info given, the toast names that codec instead of the MIME type.
        MediaCodecInfo codec = MediaCodecInfo.newInstance("c2.vp8.decoder", "video/x-vnd.on2.vp8", "video/x-vnd.on2.vp8",
                null, false, false, false, false, false);
        a.onPlayerError(ExoPlaybackException.createForRenderer(new DecoderInitializationException(vp8, null, false, codec)));
        assertEquals("Unable to instantiate decoder c2.vp8.decoder", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drmExtrasBuildASessionManagerThatTheMediaPrepares() throws Exception {
        // Scheme UUID, licence URL, and key request properties as a flat key, value array.
        Intent drm = new Intent().putExtra("drm_scheme_uuid", "edef8ba9-79d6-4ace-a3c8-27dcd51d21ed")
                .putExtra("drm_license_url", "http://localhost/license").putExtra("drm_key_request_properties", new String[]{"k", "v"});
        PlayerActivity a = play(drm, wav("d.wav", 2)).get();
        // The session manager was prepared exactly once, and the clear WAV still plays to its 2000
        // ms length.
        assertEquals(1, field(field(a, "drmSessionManager"), "prepareCallsCount"));
        assertNull(player(a).getPlayerError());
        assertEquals(2000, player(a).getDuration());
    }

    @Test
    public void aSchemeTheDrmCannotInstantiateShowsTheUnknownDrmError() throws Exception {
        // A scheme that cannot be set up leaves no player but shows the DRM toast; back still
        // finishes the screen.
        Intent drm = new Intent().putExtra("drm_scheme_uuid", "1077efec-c0b2-4d02-ace3-3c1e52e2fb4b");
        PlayerActivity a = play(drm, wav("d.wav", 2)).get();
        assertEquals("An unknown DRM error occurred", ShadowToast.getTextOfLatestToast());
        assertNull(player(a));
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void dragsSeekSetVolumeAndBrightnessAndTheOverlaysHideAfterTheLift() throws Exception {
        PlayerActivity a = paused(0);
        // A horizontal drag over 60% of the width on a paused 4 s file asks for +2 s, shown as
        // target 00:02 of 00:04.
        long lift = drag(a, 0.1f, 0.5f, 0.7f, 0.5f);
        assertEquals("+2s", text(a, R.id.app_video_fastForward));
        assertEquals("00:02/00:04", text(a, R.id.app_video_fastForward_target) + text(a, R.id.app_video_fastForward_all));
        // Redraws move Robolectric's clock on by 15 ms each, so the 500 ms are checked with a margin.
        idle(lift + 250 - SystemClock.uptimeMillis());
        // By 250 ms after the lift the seek has been applied while the box is still shown.
        assertEquals(2, player(a).getCurrentPosition() / 1000);
        assertEquals(View.VISIBLE, a.findViewById(R.id.app_video_fastForward_box).getVisibility());
        idle(lift + 600 - SystemClock.uptimeMillis());
        assertEquals(View.GONE, a.findViewById(R.id.app_video_fastForward_box).getVisibility());

        // A drag on the right edge up a quarter of the height sets the music stream's volume
        // (stream 3) to 3 of 15 steps, shown as 20%.
        drag(a, 0.9f, 0.6f, 0.9f, 0.345f);
        assertEquals("20%", text(a, R.id.app_video_volume));
        assertEquals(3, ((AudioManager) a.getSystemService("audio")).getStreamVolume(3));
        // The same drag on the left edge sets brightness instead: 75% shown and 0.755 applied to
        // the window.
        drag(a, 0.1f, 0.6f, 0.1f, 0.345f);
        assertEquals("75%", text(a, R.id.app_video_brightness));
        assertEquals(0.755f, a.getWindow().getAttributes().screenBrightness, 0.001f);
        // Both overlays hide within 500 ms of the lift.
        idle(500);
        assertEquals(View.GONE, a.findViewById(R.id.app_video_volume_box).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.app_video_brightness_box).getVisibility());
    }

    @Test
    public void volumeAndBrightnessClampAndReadAgainAfterEachLift() throws Exception {
        PlayerActivity a = paused(0);
        AudioManager audio = (AudioManager) a.getSystemService("audio");
        // Starting at 10 of 15, a long downward drag clamps at 0 and shows "off".
        audio.setStreamVolume(3, 10, 0);
        drag(a, 0.9f, 0.1f, 0.9f, 0.85f);
        assertEquals("off", text(a, R.id.app_video_volume));
        assertEquals(0, audio.getStreamVolume(3));
        // From 12, an upward drag clamps at 15, shown as 100%.
        audio.setStreamVolume(3, 12, 0);
        drag(a, 0.9f, 0.6f, 0.9f, 0.3f);
        assertEquals("100%", text(a, R.id.app_video_volume));
        assertEquals(15, audio.getStreamVolume(3));

        // A long downward drag leaves brightness at 0.01, shown as 1%, not at 0.
        drag(a, 0.1f, 0.02f, 0.1f, 0.93f);
        assertEquals("1%", text(a, R.id.app_video_brightness));
        assertEquals(0.01f, a.getWindow().getAttributes().screenBrightness, 0f);
        // This drag starts from the 1% left by the last lift and reaches 71%; the same drag again
        // starts from 71% and clamps at 100%.
        drag(a, 0.1f, 0.72f, 0.1f, 0.015f);
        assertEquals("71%", text(a, R.id.app_video_brightness));
        drag(a, 0.1f, 0.72f, 0.1f, 0.015f);
        assertEquals("100%", text(a, R.id.app_video_brightness));
    }

    @Test
    public void aBackwardDragStopsAtTheStartAndShowsTheWholeDistance() throws Exception {
        PlayerActivity a = paused(1000);
        // Paused at 1 s, a right-to-left drag over 80% of the width reaches past the start.
        drag(a, 0.9f, 0.5f, 0.1f, 0.5f);
        assertEquals("-1s", text(a, R.id.app_video_fastForward));
        // The target stops at 00:00, and after settling the seek lands on 0.
        assertEquals("00:00/", text(a, R.id.app_video_fastForward_target));
        AppHost.settle();
        assertEquals(0, player(a).getCurrentPosition());
    }

    @Test
    public void buttonsCycleRatioToggleRotationAndOpenTracksAndEqualizer() throws Exception {
        PlayerActivity a = play(new Intent(), wav("e.wav", 2)).get();
        com.google.android.exoplayer2.ui.PlayerView view = a.findViewById(R.id.player_view);
        // Each click on btnRatio moves the resize mode one step: 1, 2, 3 and back to 0.
        for (int mode : new int[]{1, 2, 3, 0}) {
            a.findViewById(R.id.btnRatio).performClick();
            assertEquals(mode, view.getResizeMode());
        }
        // The first click asks for portrait (1) and clears the fullscreen flag; the second asks
        // for landscape (0) and sets it again.
        a.findViewById(R.id.btnrotationlock).performClick();
        assertEquals(1, a.getRequestedOrientation());
        assertEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        a.findViewById(R.id.btnrotationlock).performClick();
        assertEquals(0, a.getRequestedOrientation());
        assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // For this audio-only file the video and text track buttons are hidden, while the audio
        // one works.
        assertEquals(View.GONE, a.findViewById(R.id.btnVideo).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.btnText).getVisibility());
        // The audio button opens a dialog whose visible texts include "Audio"; it is dismissed
        // before the next step.
        a.findViewById(R.id.btnAudio).performClick();
        AppHost.settle();
        List<String> texts = new ArrayList<>();
        AppHost.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains("Audio"));
        ShadowDialog.getLatestDialog().dismiss();

        a.findViewById(R.id.btnEqualizer).performClick();
        AppHost.settle();
        // The equalizer opens as the first fragment, with one view per band (5 here), bound to the
        // player's audio session.
        Fragment f = a.getSupportFragmentManager().getFragments().get(0);
        assertTrue(f instanceof EqualizerFragment);
        ViewGroup bands = (ViewGroup) f.getView();
        assertEquals(5, bands.getChildCount());
        Equalizer eq = (Equalizer) field(f, "equalizer");
        assertEquals(player(a).getAudioSessionId(), field(f, "audioSessionId"));
        SeekBar bar = (SeekBar) bands.getChildAt(2);
        // Progress is fed straight to the band's listener as a user change, and band 2's level
        // then reads 3.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 3, true);
        assertEquals(3, eq.getBandLevel((short) 2));
    }
}
