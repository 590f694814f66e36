// Stand-in for the ad service (Google Mobile Ads SDK): no ads are served here.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void a() {
    }

    public void b(AdError adError) {
    }

    public void d() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
