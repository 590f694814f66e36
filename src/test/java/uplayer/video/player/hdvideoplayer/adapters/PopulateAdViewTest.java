/*
 * Checks that VideoListAdapter.populateAdView fills an app-install ad row inflated from
 * ad_app_install_rate. The helper fills a stub ad with a fixed headline, call to action, icon and
 * one image, plus the given price, store and rating. The tests then read the asset views back from
 * the ad view. One test covers an ad that has all optional values and the other an ad that has
 * none.
 */
package uplayer.video.player.hdvideoplayer.adapters;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import uplayer.video.player.hdvideoplayer.R;

@RunWith(RobolectricTestRunner.class)
public class PopulateAdViewTest {

    private NativeAppInstallAdView populate(String price, String store, Double rating) {
        // Inflating with a null parent leaves the row detached. R.id.ads_view must be inside this
        // layout, or adView is null.
        View row = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.ad_app_install_rate, null);
        NativeAppInstallAdView adView = row.findViewById(R.id.ads_view);
        NativeAppInstallAd ad = new NativeAppInstallAd();
        ad.headline = "Headline";
        ad.callToAction = "Install";
        ad.icon = new NativeAd.Image(new ColorDrawable());
        ad.images = Collections.singletonList(new NativeAd.Image(new ColorDrawable()));
        ad.price = price;
        ad.store = store;
        // Rating is a boxed Double, so null can stand for an ad without a rating.
        ad.rating = rating;
        VideoListAdapter.populateAdView(ad, adView);
        return adView;
    }

    @Test
    public void showsPriceStoreAndRatingWhenPresent() {
        NativeAppInstallAdView adView = populate("Free", "Play", 4.5);
        assertEquals("Headline", ((TextView) adView.getHeadlineView()).getText().toString());
        assertEquals("Install", ((TextView) adView.getCallToActionView()).getText().toString());
        assertEquals(View.VISIBLE, adView.getPriceView().getVisibility());
        assertEquals("Free", ((TextView) adView.getPriceView()).getText().toString());
        assertEquals("Play", ((TextView) adView.getStoreView()).getText().toString());
        assertEquals(View.VISIBLE, adView.getStarRatingView().getVisibility());
        // A rating of 4.5 must appear with two decimals, as 4.50, in appinstall_rating.
        assertEquals("4.50", ((TextView) adView.findViewById(R.id.appinstall_rating)).getText().toString());
        // The stub's video controller reports no video content. In that case the media view is
        // expected to be gone, even though the ad has one image.
        assertEquals(View.GONE, adView.findViewById(R.id.appinstall_media).getVisibility());
    }

    @Test
    public void hidesPriceStoreAndRatingWhenAbsent() {
        NativeAppInstallAdView adView = populate(null, null, null);
        // Missing values hide their views with INVISIBLE, not GONE, so the views keep their space
        // in the layout.
        assertEquals(View.INVISIBLE, adView.getPriceView().getVisibility());
        assertEquals(View.INVISIBLE, adView.getStoreView().getVisibility());
        assertEquals(View.INVISIBLE, adView.getStarRatingView().getVisibility());
    }
}
