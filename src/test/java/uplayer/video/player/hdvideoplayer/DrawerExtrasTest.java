/*
 * Robolectric tests of DrawerActivity's navigation drawer and its back handling. setUp prepares
 * the host storage and providers, grants storage access and starts the drawer screen. pick opens
 * the drawer without animation, fires a menu item and checks that the drawer closed; drawerOpen
 * advances the slide so that check reads a settled state. Rating and sharing are checked through
 * the intents that the shadow activity recorded.
 */
package uplayer.video.player.hdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.Gravity;

import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The drawer screen's extras: menu items, rating, sharing the app, and back. */
@RunWith(RobolectricTestRunner.class)
public class DrawerExtrasTest {
    /**
     * The store page for this package, which both the rate item and the rating dialog open and
     * which the share text ends with.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=" + AppHost.PACKAGE;

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    private DrawerActivity drawer;
    private DrawerLayout drawerLayout;

    @Before
    public void setUp() {
        // Storage and providers are set up before the activity is built, so the screen's first
        // load already finds them.
        AppHost.prepare(storage.getRoot());
        AppHost.grantStorage();
        drawer = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        AppHost.settle();
        drawerLayout = drawer.findViewById(R.id.drawer_layout);
    }

    private void pick(int item) {
        // Opening without animation makes the drawer open at once, so a closed drawer afterwards
        // can only come from the menu item.
        drawerLayout.openDrawer(Gravity.START, false);
        ((NavigationView) drawer.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        AppHost.settle();
        assertFalse(drawerOpen());
    }

    /** Whether the drawer is open once its slide is done: Robolectric draws no frames, so this runs one. */
    private boolean drawerOpen() {
        drawerLayout.computeScroll();
        AppHost.settle();
        return drawerLayout.isDrawerOpen(Gravity.START);
    }

    private void assertOpensStore() {
        Intent store = shadowOf(drawer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE, store.getDataString());
    }

    @Test
    public void menuItemsSwitchTabsRateAndShareTheLogoClosingTheDrawer() {
        ViewPager pager = drawer.findViewById(R.id.viewPager);
        pick(R.id.nav_hidden);
        // The pager's pages are Video at 0, Folder at 1 and Hidden at 2, matching the three list
        // items.
        assertEquals(2, pager.getCurrentItem());
        pick(R.id.nav_folder);
        assertEquals(1, pager.getCurrentItem());
        pick(R.id.nav_video);
        assertEquals(0, pager.getCurrentItem());
        pick(R.id.nav_rate);
        assertOpensStore();

        pick(R.id.nav_share);
        // Sharing first writes the logo as a PNG into the app's external Share folder; decoding it
        // proves a real 96 pixel wide bitmap was written.
        File logo = new File(drawer.getExternalFilesDir("Share"), "Share.png");
        assertEquals(96, BitmapFactory.decodeFile(logo.getPath()).getWidth());
        Intent chooser = shadowOf(drawer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        // The stream must be a URI from the app's own FileProvider authority, the one AppHost
        // registers, so the receiving app can read the file.
        assertEquals(FileProvider.getUriForFile(drawer, AppHost.PACKAGE + ".provider", logo), send.<Uri>getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("Hey please check this application \n" + STORE, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backClosesTheDrawerThenAsksForARatingWhoseButtonsRateOrExit() {
        drawerLayout.openDrawer(Gravity.START, false);
        // Remembered so the first back press can be shown to open no dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        drawer.onBackPressed();
        AppHost.settle();
        assertFalse(drawerOpen());
        // The first back press only closes the open drawer; the latest dialog is still the earlier
        // one.
        assertEquals(before, ShadowDialog.getLatestDialog());

        // With the drawer closed, back shows the rating dialog instead of leaving at once.
        drawer.onBackPressed();
        Dialog rating = ShadowDialog.getLatestDialog();
        assertNotSame(before, rating);
        assertTrue(rating.isShowing());
        rating.findViewById(R.id.fl_rateus).performClick();
        assertOpensStore();
        // Rating only opens the store page; the activity finishes through the exit button alone.
        assertFalse(drawer.isFinishing());
        rating.findViewById(R.id.fl_exit).performClick();
        assertTrue(drawer.isFinishing());
    }
}
