package uplayer.video.player.hdvideoplayer;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The start (README): Robolectric hosts the app on the folder given as -Dstorage, reads each
 * video's metadata from the file, starts SplashActivity and each activity the app starts in turn,
 * then prints the screen it stops on.
 * Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() throws Exception {
        File storage = new File(System.getProperty("storage", "storage")).getAbsoluteFile();
        AppHost.prepare(storage);
        AppHost.readMetadata(storage);
        AppHost.grantStorage();
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppHost.settle();
        for (Activity next = AppHost.next(); next != null; next = AppHost.next()) {
            screen = next;
        }
        List<String> texts = new ArrayList<>();
        AppHost.visibleTexts(screen.getWindow().getDecorView(), texts);
        System.out.println(screen.getClass().getSimpleName());
        for (String text : texts) {
            System.out.println("  " + text);
        }
    }
}
