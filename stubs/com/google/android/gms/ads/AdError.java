// Stand-in for the ad service (Google Mobile Ads SDK): no ads are served here.
package com.google.android.gms.ads;

public class AdError {
}
