// Stand-in for the ad service (Google Mobile Ads SDK): no ads are served here.
// The native ad loader's load error.
package com.google.android.gms.ads;

public class o {
}
