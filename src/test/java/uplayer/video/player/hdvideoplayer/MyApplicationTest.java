/*
 * Checks that, once Robolectric starts the application, Typeface.SERIF is backed by the bundled
 * SourceSansPro-Semibold.otf asset, read from its shadow's family name.
 */
package uplayer.video.player.hdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
    @Test
    public void startMakesSerifTheAssetFont() {
        assertEquals("SourceSansPro-Semibold.otf", shadowOf(Typeface.SERIF).getFontDescription().getFamilyName());
    }
}
