package uplayer.video.player.hdvideoplayer;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/** Shows an app open ad when the app comes to the foreground and loads the next one after the previous ad is dismissed. */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
	
	private AppOpenAd appOpenAd = null;
	private AppOpenAd.AppOpenAdLoadCallback loadCallback;
	private final MyApplication application;
	private Activity currentActivity;
	private static boolean isShowingAd = false;

	public AppOpenManager(MyApplication app) {
		this.application = app;
		this.application.registerActivityLifecycleCallbacks(this);
		ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
	}
	
	private AdRequest createAdRequest() {
		return new AdRequest.Builder().build();
	}
	
	public void loadAd() {
		// Do not load an ad if there is an unused one.
		if (isAdAvailable()) {
			return;
		}

		loadCallback =
				new AppOpenAd.AppOpenAdLoadCallback() {
					@Override
					public void onAdLoaded(AppOpenAd ad) {
						appOpenAd = ad;
					}

					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {

					}
				};
		AdRequest request = createAdRequest();
		AppOpenAd.load(application, "YOUR_APP_OPEN_AD_UNIT_ID", request, 1, loadCallback);
	}
	
	
	public boolean isAdAvailable() {
		return appOpenAd != null;
	}


	public void showAdIfAvailable() {
		// Only show ad if there is not already an app open ad currently showing
		// and an ad is available.
		if (!isShowingAd && isAdAvailable()) {
			Log.d("AppOpenManager", "Will show ad.");
			
			FullScreenContentCallback fullScreenContentCallback =
					new FullScreenContentCallback() {
						@Override
						public void onAdDismissedFullScreenContent() {
							// Set the reference to null so isAdAvailable() returns false.
							appOpenAd = null;
							isShowingAd = false;
							loadAd();
						}

						@Override
						public void onAdFailedToShowFullScreenContent(AdError adError) {
						}
							

						@Override
						public void onAdShowedFullScreenContent() {
							isShowingAd = true;
						}
					};

			appOpenAd.show(currentActivity, fullScreenContentCallback);
		} else {
			Log.d("AppOpenManager", "Can not show ad.");
			
			loadAd();
		}
	}
	
	@OnLifecycleEvent(Lifecycle.Event.ON_START)
	public void onStart() {
		showAdIfAvailable();
		Log.d("AppOpenManager", "onStart");
	}

	/** ActivityLifecycleCallback methods. */
	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

	@Override
	public void onActivityStarted(Activity activity) {
		currentActivity = activity;
	}

	@Override
	public void onActivityResumed(Activity activity) {
		this.currentActivity = activity;
	}

	@Override
	public void onActivityStopped(Activity activity) {}

	@Override
	public void onActivityPaused(Activity activity) {}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

	@Override
	public void onActivityDestroyed(Activity activity) {
		currentActivity = null;
	}
}
