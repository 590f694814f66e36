/*
 * Robolectric tests of how SplashActivity handles storage permission at start. Each test builds
 * and starts the activity, then either grants storage through AppHost or injects a permission
 * result, and checks where the app goes. A grant, even of read access only, must lead to
 * DrawerActivity. A refusal must finish the activity, either with a toast or, when a rationale is
 * due, after the rationale dialog's negative button.
 */
package uplayer.video.player.hdvideoplayer;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Before
    public void setUp() {
        // TemporaryFolder gives each test a new empty folder and deletes it afterwards, so files
        // written in one test do not reach the next.
        AppHost.prepare(storage.getRoot());
    }

    @Test
    public void grantedStorageLeadsThroughTheFailedAdToTheDrawer() throws Exception {
        AppHost.grantStorage();
        Robolectric.buildActivity(SplashActivity.class).setup();
        AppHost.settle();
        Activity next = AppHost.next();
        assertEquals(DrawerActivity.class, next.getClass());
    }

    /**
     * The grant results passed below line up with this array by index: read access first, write
     * access second.
     */
    private final String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    @Test
    public void writeAccessThatIsNeverGrantedStillLeadsToTheDrawer() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 0 and -1 are PERMISSION_GRANTED and PERMISSION_DENIED, so read access is granted and
        // write access refused. Request code 1 is passed by hand, with no real request cycle.
        splash.onRequestPermissionsResult(1, permissions, new int[]{0, -1});
        AppHost.settle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(DrawerActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void storageDeniedForGoodOrARationaleCancelledClosesWithAMessage() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Both permissions are refused while no rationale flag is set, which Robolectric's package
        // manager reports as false by default, so the toast-and-finish path must run.
        splash.onRequestPermissionsResult(1, permissions, new int[]{-1, -1});
        assertEquals("Permission to access storage was denied", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());

        for (String permission : permissions) {
            // From here the package manager says a rationale should be shown for both permissions,
            // so the same refusal must open a dialog instead of the toast.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.onRequestPermissionsResult(1, permissions, new int[]{-1, -1});
        ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_NEGATIVE).performClick();
        AppHost.settle();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void deniedStorageShowsTheRationale() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Setup alone must already have requested a permission; the result is then delivered by
        // calling the callback directly.
        assertNotNull(shadowOf(splash).getLastRequestedPermission());
        for (String permission : permissions) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        splash.onRequestPermissionsResult(1, permissions, new int[]{-1, -1});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("You need to allow access to all the permissions", shadowOf(dialog).getMessage().toString());
    }
}
