package uplayer.video.player.hdvideoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.util.MimeTypes;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import mediastore.MediaStoreProvider;

/**
 * The host's part, for the start and the tests: a folder as the device's external storage, the
 * media-store stand-in and the manifest's providers, storage permissions, and starting each
 * activity that the app asks for, as the system would.
 */
public final class AppHost {
    static final String PACKAGE = "uplayer.video.player.hdvideoplayer";

    public static void prepare(File storage) {
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        try {
            // FileProvider caches each authority's roots in a static map, which outlives the test
            // (and its storage folder) that filled it.
            java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        ProviderInfo files = new ProviderInfo();
        files.authority = PACKAGE + ".provider";
        files.grantUriPermissions = true;
        Robolectric.buildContentProvider(FileProvider.class).create(files);
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, PACKAGE + ".lifecycle-process");
    }

    /**
     * The device's metadata reader, for the start: ExoPlayer reads each video file under storage
     * (hidden folders too) for its duration, and its width and height where it has a video track,
     * and they are registered for the content URI, the file URI and the path that the app reads
     * them by. A file that ExoPlayer cannot read gets nothing.
     */
    public static void readMetadata(File storage) throws IOException, InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        List<Path> files;
        try (Stream<Path> paths = Files.walk(storage.toPath())) {
            files = paths.filter(path -> Files.isRegularFile(path) && MediaStoreProvider.isVideo(path.toFile())).collect(Collectors.toList());
        }
        for (Path path : files) {
            File file = path.toFile();
            SimpleExoPlayer player = new SimpleExoPlayer.Builder(context).build();
            player.setMediaItem(MediaItem.fromUri(Uri.fromFile(file)));
            player.prepare();
            long deadline = System.currentTimeMillis() + 10000;
            while (player.getPlayerError() == null && (player.getCurrentTrackGroups().length == 0 || player.getDuration() == C.TIME_UNSET)
                    && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                Thread.sleep(10);
            }
            long duration = player.getDuration();
            TrackGroupArray groups = player.getCurrentTrackGroups();
            player.release();
            if (player.getPlayerError() != null || duration == C.TIME_UNSET) {
                continue;
            }
            Format video = null;
            for (int g = 0; g < groups.length; g++) {
                Format format = groups.get(g).getFormat(0);
                if (MimeTypes.isVideo(format.sampleMimeType) && format.width != Format.NO_VALUE) {
                    video = format;
                }
            }
            DataSource[] sources = {DataSource.toDataSource(context, FileProvider.getUriForFile(context, PACKAGE + ".provider", file)),
                    DataSource.toDataSource(context, Uri.fromFile(file)), DataSource.toDataSource(file.getPath())};
            for (DataSource source : sources) {
                ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(duration));
                if (video != null) {
                    ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(video.width));
                    ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(video.height));
                }
            }
        }
    }

    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /** Lets background tasks finish and runs what they and the screens posted, delayed work too. */
    public static void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Starts the activity that the app asked for last, or returns null when it asked for none. */
    @SuppressWarnings("unchecked")
    public static Activity next() throws ClassNotFoundException {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** The texts that show on screen, in layout order. */
    public static void visibleTexts(View view, List<String> texts) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
