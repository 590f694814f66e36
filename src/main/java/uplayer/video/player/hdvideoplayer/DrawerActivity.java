/*
 * Main screen of the app: a drawer menu and a tab strip drive a three-page ViewPager, with an
 * adaptive banner at the bottom and a shortcut to replay the last video. onCreate shows any
 * interstitial left by SplashActivity, builds the banner, wires the drawer toggle and tabs, then
 * reads the folder-name map from preferences into the static originalFolders so other screens can
 * reach it. Drawer items switch pages, open the pattern or security screens, open the store
 * listing, or share the logo image. Back closes an open drawer first and otherwise opens the
 * rating dialog, whose exit button finishes the activity.
 */
package uplayer.video.player.hdvideoplayer;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import uplayer.video.player.hdvideoplayer.adapters.TabPagerAdapter;
import uplayer.video.player.hdvideoplayer.models.VideoItem;
import uplayer.video.player.hdvideoplayer.security.ForgotPassword;
import uplayer.video.player.hdvideoplayer.security.SecurityQuestion;
import uplayer.video.player.hdvideoplayer.utils.PrefKeys;
import uplayer.video.player.hdvideoplayer.utils.PrefsHelper;

public class DrawerActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
	ImageView lastPlayImage;
	TabLayout tabLayout;
	ViewPager viewPager;
	DrawerLayout drawerLayout;
	public AdManagerAdView bannerAdView;
	
	public static Gson gson = new Gson();
	/**
	 * Generics are erased at run time, so Gson needs this TypeToken to know the key and value
	 * types; without it the JSON would not come back as a HashMap of strings.
	 */
	Type mapType = new TypeToken<HashMap<String, String>>() {
	}.getType();
	/**
	 * Starts empty, but onCreate replaces it with whatever map Gson parses from the stored JSON.
	 */
	public static HashMap<String, String> originalFolders = new HashMap<String, String>();
	public static File storageFile;
	
	
	/**
	 * Converts the screen width from pixels to density-independent units for the adaptive banner;
	 * e.g. 1080 px at density 2.75 gives 392.7, which the int cast truncates to 392.
	 */
	private AdSize getAdSize() {
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		
		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;
		int adWidth = (int) (widthPixels / density);
		
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}
	
	private void loadBannerAd() {
		
		// The builder is typed as the base AdRequest.Builder but created as an
		// AdManagerAdRequest.Builder, which is why the cast after build() holds.
		AdRequest.Builder builder = new AdManagerAdRequest.Builder();
		builder.addTestDevice("YOUR_TEST_DEVICE_ID");
		AdManagerAdRequest adRequest = (AdManagerAdRequest) builder.build();
		
		AdSize adSize = getAdSize();
		// Offers the adaptive size together with the fixed size constant, so the banner may be
		// filled at either size.
		bannerAdView.setAdSizes(adSize, AdSize.i);
		bannerAdView.loadAd(adRequest);
	}
	
	
	/**
	 * Shown from onBackPressed when the drawer is closed. Back or a tap outside only cancels the
	 * dialog; the exit frame dismisses it and also finishes the activity.
	 */
	public void showRatingDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.rating_dialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
				Color.TRANSPARENT));
		dialog.setCancelable(true);
		dialog.show();
		ImageView rateview = dialog.findViewById(R.id.iv_rate_gif);
		Glide.with(DrawerActivity.this)
				.load(R.drawable.rate_gif)
				.into(rateview);
		
		FrameLayout included_exit = dialog.findViewById(R.id.fl_rateus);
		
		FrameLayout fl_exit = dialog.findViewById(R.id.fl_exit);
		
		// The rate button opens the store listing for this package name and leaves the dialog open
		// behind it.
		included_exit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
				
			}
		});
		fl_exit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
	}

	/**
	 * Page indices 0, 1 and 2 must match the order of pages in TabPagerAdapter.
	 */
	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		if (R.id.nav_video == item.getItemId()) {
			viewPager.setCurrentItem(0);
		} else if (R.id.nav_folder == item.getItemId()) {
			viewPager.setCurrentItem(1);
		} else if (R.id.nav_hidden == item.getItemId()) {
			viewPager.setCurrentItem(2);
		} else if (R.id.nav_lock == item.getItemId()) {
			// The HiddenFolder extra tells PatternLoakActivity to open HiddenVideoActivity once
			// the pattern matches; with no stored pattern the user goes to SecurityQuestion
			// instead.
			if (PrefsHelper.getStringPref(this, PrefKeys.patternPassword) != null)
				startActivity(new Intent(this, PatternLoakActivity.class).putExtra("Activity", "HiddenFolder"));
			else
				startActivity(new Intent(this, SecurityQuestion.class));
		} else if (R.id.nav_forget == item.getItemId()) {
			if (PrefsHelper.getStringPref(this, PrefKeys.patternPassword) != null)
				startActivity(new Intent(this, ForgotPassword.class));
			else
				startActivity(new Intent(this, SecurityQuestion.class));
		} else if (R.id.nav_rate == item.getItemId()) {
			startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
			
		} else if (R.id.nav_share == item.getItemId()) {
            // The file is written only when it does not exist yet, so the logo is written once to
            // Share/Share.png in the app's external files folder and reused on later shares.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.likevidoplayerlogo);
            File folder = getExternalFilesDir("Share");
            File outputFile = new File(folder, "Share.png");
            File parentFile = new File(outputFile.getParent());
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            if (!outputFile.exists()) {
                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A partial image is dropped, so the next share writes it again.
                    outputFile.delete();
                }
            }
            // The authority must equal the package name plus ".provider" as declared for the
            // FileProvider; the receiving app reads the image through this content URI.
            Uri contentUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", outputFile);
            Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Intent.EXTRA_STREAM, contentUri);
            intent.putExtra(Intent.EXTRA_TEXT, "Hey please check this application \nhttps://play.google.com/store/apps/details?id=" + getPackageName());
            intent.setType("image/png");
            startActivity(Intent.createChooser(intent, "Share with"));
        }
		// Runs for every item, including ones that match no branch; returning true marks the item
		// as selected.
		drawerLayout.closeDrawer(Gravity.START);
		return true;
	}
	
	@Override
	public void onBackPressed() {
		if (drawerLayout.isDrawerOpen(Gravity.START)) {
			drawerLayout.closeDrawer(Gravity.START);
		} else {
			showRatingDialog();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drawer);
		// The interstitial is loaded by SplashActivity and kept in a static field; it is shown
		// here only when that load has set it.
		if (SplashActivity.interstitialAd != null) {
			SplashActivity.interstitialAd.show(this);
		}
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
		RelativeLayout adViewLayout = findViewById(R.id.adViewLayout);
		bannerAdView = new AdManagerAdView(this);
		bannerAdView.setAdUnitId(getString(R.string.banner));
		adViewLayout.addView(bannerAdView);
		loadBannerAd();
		
		tabLayout = findViewById(R.id.tabLayout);
		viewPager = findViewById(R.id.viewPager);
		drawerLayout = findViewById(R.id.drawer_layout);
		NavigationView navigationView = findViewById(R.id.nav_view);
		
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
				R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		drawerLayout.addDrawerListener(toggle);
		toggle.syncState();
		navigationView.setNavigationItemSelectedListener(this);
		// A limit of 3 keeps all three pages alive while the user swipes between them, so they are
		// not rebuilt.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), DrawerActivity.this));
		tabLayout.setupWithViewPager(viewPager);
		// Runs on every create, so the static map reflects the stored JSON at that moment.
		originalFolders = gson.fromJson(PrefsHelper.getOriginalFolders(this), mapType);
		lastPlayImage = (ImageView) findViewById(R.id.lastPlay);
		lastPlayImage.setVisibility(View.GONE);
		// The replay shortcut is shown only when a last-played path is stored and is not empty.
		if (PrefsHelper.getStringPref(DrawerActivity.this, PrefKeys.lastPlayVideo) != null) {
			if (!PrefsHelper.getStringPref(DrawerActivity.this, PrefKeys.lastPlayVideo).equals("")) {
				lastPlayImage.setVisibility(View.VISIBLE);
			}
		}
		lastPlayImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds a one-item playlist from the stored path. The list is handed over through
				// a static setter rather than the intent, so setPlaylist must run before
				// startActivity, and position 0 points at that only item.
				ArrayList<VideoItem> videoList = new ArrayList<VideoItem>();
				VideoItem videoItem = new VideoItem();
				videoItem.setPath(PrefsHelper.getStringPref(DrawerActivity.this, PrefKeys.lastPlayVideo));
				videoList.add(videoItem);
				PlayerActivity.setPlaylist(videoList);
				Intent i = new Intent(DrawerActivity.this, PlayerActivity.class);
				i.setAction("New");
				i.putExtra("position", 0);
				startActivity(i);
			}
		});
	}
}
