/*
 * Sets up the process at start. It builds the user agent for the ExoPlayer HTTP data sources,
 * replaces the serif font, starts the Mobile Ads SDK, and creates AppOpenManager, which registers
 * itself for activity and process lifecycle events. It also holds the static list of selected
 * videos that the hidden video screen reads.
 */
package uplayer.video.player.hdvideoplayer;

import android.app.Application;
import android.content.Context;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;

import uplayer.video.player.hdvideoplayer.models.VideoItem;
import uplayer.video.player.hdvideoplayer.utils.FontsOverride;

public class MyApplication extends Application {
	protected String userAgent;
	public static boolean isInitialized = false;
	
	public static ArrayList<VideoItem> selectedVideos = new ArrayList<VideoItem>();
	
	/**
	 * Both factories read userAgent, which is only set in onCreate, so they must be built after
	 * the application has started.
	 */
	public DataSource.Factory buildDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
		return new DefaultDataSourceFactory(this, bandwidthMeter, buildHttpDataSourceFactory(bandwidthMeter));
	}
	
	public HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
		return new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter);
	}
	
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		userAgent = Util.getUserAgent(this, "Video Player");
		
		FontsOverride.setDefaultFont(getApplicationContext(), "SERIF", "SourceSansPro-Semibold.otf");
		
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});
		// No reference is kept; the manager stays reachable through the lifecycle registrations
		// its constructor makes.
		new AppOpenManager(this);
	}
}
