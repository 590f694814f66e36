/*
 * Acts as the entry screen: it makes sure storage read access is granted, then loads one
 * interstitial ad, and moves to the next screen only once that load succeeds or fails. onCreate
 * either starts the ad load at once or requests both storage permissions, and
 * onRequestPermissionsResult then loads the ad, asks again through a dialog, or closes the app.
 * The loaded ad is kept in a static field so other screens can show it later, and each dismissal
 * loads a replacement. The navigated flag keeps the jump to the next screen to once per instance,
 * even though the load callbacks can run again.
 */
package uplayer.video.player.hdvideoplayer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import uplayer.video.player.hdvideoplayer.utils.PrefKeys;
import uplayer.video.player.hdvideoplayer.utils.PrefsHelper;

public class SplashActivity extends AppCompatActivity {
    String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Set by whichever load callback fires first, so later loads started by ad dismissals skip
     * navigation.
     */
    boolean navigated = false;
    /**
     * Shared with other screens; it is null while no ad is ready, after a failed load, and once
     * the ad has been shown.
     */
    public static InterstitialAd interstitialAd;

    /**
     * Returns true only when both read and write are granted; 0 is
     * PackageManager.PERMISSION_GRANTED.
     */
    private boolean hasStoragePermissions() {
        int rperm = ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE");
        int wperm = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
        if (rperm == 0 && wperm == 0) {
            return true;
        }
        return false;
    }

    private void requestStoragePermissions() {
        // Request code 1 is the one onRequestPermissionsResult checks for, and the array order
        // puts read first and write second.
        ActivityCompat.requestPermissions(this, this.permissions, 1);
    }

    /**
     * OK runs the given callback and Cancel closes the app through storageDenied;
     * setCancelable(false) stops the back key from dismissing the dialog, so the user must pick
     * one of the two.
     */
    private void showMessageDialog(String msg, DialogInterface.OnClickListener callback) {
        new AlertDialog.Builder(this).setMessage(msg).setPositiveButton("OK", callback).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                storageDenied();
            }
        }).setCancelable(false).create().show();
    }

    /** Without read access there is nothing to list, so the app says so and closes. */
    private void storageDenied() {
        Toast.makeText(this, R.string.storage_permission_denied, Toast.LENGTH_LONG).show();
        finish();
    }

    public void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad unit id comes from a string resource. Navigation waits for one of these
        // callbacks, so the splash stays up until the load either fails or succeeds.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A failed load still moves on, so a missing ad never holds the user on the
                // splash.
                interstitialAd = null;
                if (!navigated) {
                    navigated = true;
                    // When the isQuestionSet preference is true, PatternLoakActivity opens with
                    // extra "Activity" set to "SplashActivity"; otherwise DrawerActivity opens
                    // directly.
                    if (PrefsHelper.getBooleanPref(SplashActivity.this, PrefKeys.isQuestionSet)) {
                        startActivity(new Intent(SplashActivity.this, PatternLoakActivity.class).putExtra("Activity", "SplashActivity"));
                        finish();
                    } else {
                        startActivity(new Intent(SplashActivity.this, DrawerActivity.class));
                        finish();
                    }
                }
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // Stored before navigating so that the next screen can already find it.
                SplashActivity.interstitialAd = interstitialAd;
                if (!navigated) {
                    navigated = true;
                    if (PrefsHelper.getBooleanPref(SplashActivity.this, PrefKeys.isQuestionSet)) {
                        startActivity(new Intent(SplashActivity.this, PatternLoakActivity.class).putExtra("Activity", "SplashActivity"));
                        finish();
                    } else {
                        startActivity(new Intent(SplashActivity.this, DrawerActivity.class));
                        finish();
                    }
                }
                // The callback is attached after navigation starts, and it still applies when
                // another screen shows the ad.
                SplashActivity.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Cleared as soon as the ad shows, because an interstitial can be shown
                        // only once; the null value stops callers from trying to show it again.
                        SplashActivity.interstitialAd = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Loads a fresh ad for the next show; navigated is already true, so this
                        // load does not start another screen.
                        SplashActivity.this.loadInterstitialAd();
                    }
                });
            }
        });
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The completion callback is empty, so the ad load does not wait for initialization to
        // finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {
            }
        });
        RelativeLayout rootView = (RelativeLayout) findViewById(R.id.rootView);
        // If both permissions are already held, the ad load starts at once; otherwise it waits for
        // the permission result.
        if (!hasStoragePermissions()) {
            requestStoragePermissions();
        } else {
            loadInterstitialAd();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] requestedPermissions, int[] grantResults) {
        // Other request codes and an empty result, as when the request is interrupted, are
        // ignored.
        if (requestCode == 1 && grantResults.length > 0) {
            boolean accepted = true;
            // Index 0 follows the order of permissions.
            boolean readGranted = grantResults[0] == 0;
            if (grantResults[1] != 0) {
                accepted = false;
            }
            if (readGranted && accepted) {
                loadInterstitialAd();
            } else if (Build.VERSION.SDK_INT >= 23 && shouldShowRequestPermissionRationale("android.permission.READ_EXTERNAL_STORAGE") && shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")) {
                showMessageDialog("You need to allow access to all the permissions", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (Build.VERSION.SDK_INT >= 23) {
                            SplashActivity.this.requestPermissions(SplashActivity.this.permissions, 1);
                        }
                    }
                });
            } else if (readGranted) {
                // Recent Android versions never grant write access to shared storage; read access
                // is enough to list and play.
                loadInterstitialAd();
            } else {
                // If read is denied and no rationale applies, for example after the user chose not
                // to be asked again, the app closes.
                storageDenied();
            }
        }
    }
}
