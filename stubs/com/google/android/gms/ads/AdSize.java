// Stand-in for the ad service (Google Mobile Ads SDK): no ads are served here.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    public static final AdSize i = new AdSize();

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
