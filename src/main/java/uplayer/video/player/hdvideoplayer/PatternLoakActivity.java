/*
 * Checks a drawn pattern against the one stored in preferences and, on a match, opens the screen
 * named by the "Activity" extra. A mismatch shows the wrong state and clears the grid, and with no
 * stored pattern the user is asked to set one first. The forgot button leaves for ForgotPassword
 * and closes this screen.
 */
package uplayer.video.player.hdvideoplayer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import uplayer.video.player.hdvideoplayer.security.ForgotPassword;
import uplayer.video.player.hdvideoplayer.utils.MaterialLockView;
import uplayer.video.player.hdvideoplayer.utils.PrefKeys;
import uplayer.video.player.hdvideoplayer.utils.PrefsHelper;

public class PatternLoakActivity extends AppCompatActivity {
	
	Button forgotPasswordButton;
	TextView titleView;
	private MaterialLockView patternLockView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pattern_loak);
		titleView = (TextView) findViewById(R.id.private_title);
		patternLockView = (MaterialLockView) findViewById(R.id.privatepattern_lock);
		forgotPasswordButton = (Button) findViewById(R.id.btn_forgotpassword);
		
		
		forgotPasswordButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(PatternLoakActivity.this, ForgotPassword.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
			}
		});
		patternLockView.setOnPatternListener(new MaterialLockView.OnPatternListener() {
			@Override
			public void onPatternDetected(List<MaterialLockView.Cell> pattern, String SimplePattern) {
				try {
					String savedPattern = PrefsHelper.getStringPref(PatternLoakActivity.this, PrefKeys.patternPassword);
					if (savedPattern != null) {
						// The stored pattern and the drawn one are compared as simple strings,
						// without regard to case.
						if (savedPattern.equalsIgnoreCase(SimplePattern)) {
							patternLockView.setDisplayMode(MaterialLockView.DisplayMode.Correct);
							// The 200 ms delay keeps the correct state visible briefly before the
							// screen is left.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									// "HiddenFolder" comes from the drawer's lock item and leads
									// to the hidden videos, while "SplashActivity" leads to the
									// main screen; any other value leaves this screen open.
									if (getIntent().getStringExtra("Activity").equals("HiddenFolder")) {
										startActivity(new Intent(PatternLoakActivity.this, HiddenVideoActivity.class));
										finish();
									} else if (getIntent().getStringExtra("Activity").equals("SplashActivity")) {
										startActivity(new Intent(PatternLoakActivity.this, DrawerActivity.class));
										finish();
									}
								}
							}, 200);
						} else {
							titleView.setText("Enter Correct Pattern");
							patternLockView.setDisplayMode(MaterialLockView.DisplayMode.Wrong);
							patternLockView.clearPattern();
						}
					} else {
						patternLockView.clearPattern();
						Toast.makeText(PatternLoakActivity.this, "Please Set Pattern First!", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// Any exception during the check clears the grid so the user can draw again.
					patternLockView.clearPattern();
				}
				// The listener's own onPatternDetected runs after the check, whatever its result.
				super.onPatternDetected(pattern, SimplePattern);
			}
			
			@Override
			public void onPatternStart() {
				super.onPatternStart();
				titleView.setText("Pattern Recognizing..");
			}
			
		});
	}
}
