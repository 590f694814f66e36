/*
 * Lets the user set a new unlock pattern by drawing it twice on a MaterialLockView. The first
 * drawing is held in firstPattern between two listener callbacks, and only a matching second
 * drawing is written to preferences under PrefKeys.patternPassword before the app moves on to
 * DrawerActivity. onCreate must call initViews before initPatternListener, because the listener is
 * attached to the patternLockView field that initViews assigns.
 */
package uplayer.video.player.hdvideoplayer.security;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import uplayer.video.player.hdvideoplayer.DrawerActivity;
import uplayer.video.player.hdvideoplayer.R;
import uplayer.video.player.hdvideoplayer.utils.MaterialLockView;
import uplayer.video.player.hdvideoplayer.utils.PrefKeys;
import uplayer.video.player.hdvideoplayer.utils.PrefsHelper;

public class ChangePassword extends AppCompatActivity {
    ImageView backButton;
    /**
     * Null means the screen is waiting for the first drawing; a non-null value is that first
     * drawing awaiting confirmation. A mismatch leaves it unchanged, so every retry is compared
     * against the same first drawing.
     */
    String firstPattern = null;
    MaterialLockView patternLockView;
    TextView messageText;
    TextView titleText;

    private void initPatternListener() {
        this.patternLockView.setOnPatternListener(new MaterialLockView.OnPatternListener() {
            @Override
            public void onPatternStart() {
                super.onPatternStart();
                ChangePassword.this.titleText.setText("Pattern Recognizing..");
            }

            // The first drawing is remembered; the second must match it before it is saved.
            @Override
            public void onPatternDetected(List<MaterialLockView.Cell> list, String pattern) {
                Log.e("SimplePattern", "Pattern drawn");
                if (ChangePassword.this.firstPattern == null) {
                    ChangePassword.this.patternLockView.setDisplayMode(MaterialLockView.DisplayMode.Correct);
                    ChangePassword.this.messageText.setText("Redraw Your Pattern");
                    ChangePassword.this.firstPattern = pattern;
                    // Empties the grid so the confirming drawing starts from a blank board.
                    ChangePassword.this.patternLockView.clearPattern();
                } else if (ChangePassword.this.firstPattern != null) {
                    // The two pattern strings are compared ignoring case, and the pattern is saved
                    // only when they are equal.
                    if (ChangePassword.this.firstPattern.equalsIgnoreCase(pattern)) {
                        ChangePassword.this.patternLockView.setDisplayMode(MaterialLockView.DisplayMode.Correct);
                        // Overwrites any stored pattern, then starts DrawerActivity and finishes
                        // this screen so that Back does not return to the pattern prompt.
                        PrefsHelper.putStringPref(ChangePassword.this.getApplicationContext(), PrefKeys.patternPassword, pattern);
                        ChangePassword.this.startActivity(new Intent(ChangePassword.this, DrawerActivity.class));
                        ChangePassword.this.finish();
                    } else {
                        ChangePassword.this.patternLockView.setDisplayMode(MaterialLockView.DisplayMode.Wrong);
                        // The Wrong state stays visible for 500 ms before the grid clears. A
                        // Handler built with no arguments uses the current thread's looper, so
                        // clearPattern runs on the UI thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ChangePassword.this.patternLockView.clearPattern();
                            }
                        }, 500);
                    }
                }
                // The base listener is called after this screen has handled the drawing.
                super.onPatternDetected(list, pattern);
            }
        });
    }

    private void initViews() {
        this.messageText = (TextView) findViewById(R.id.txt);
        TextView textView = (TextView) findViewById(R.id.txt_subtitle);
        this.patternLockView = (MaterialLockView) findViewById(R.id.changepattern_lock);
        this.backButton = (ImageView) findViewById(R.id.passwordback);
        this.titleText = (TextView) findViewById(R.id.txt_title);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back image goes through onBackPressed, so it behaves like the system Back
                // key.
                ChangePassword.this.onBackPressed();
            }
        });
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_change_password);
        initViews();
        initPatternListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any half-finished first drawing when the activity is destroyed.
        this.firstPattern = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Finishes on the toolbar up/home item but still passes every item to the superclass.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
