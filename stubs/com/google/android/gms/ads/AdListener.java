// Stand-in for the ad service (Google Mobile Ads SDK): no ads are served here.
// The native ad loader's listener.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
