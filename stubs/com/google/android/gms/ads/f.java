// Stand-in for the ad service (Google Mobile Ads SDK): no ads are served here.
// The request that the native ad loader takes.
package com.google.android.gms.ads;

public class f {
    public static class a_2 {
        public a_2 c(String testDeviceId) {
            return this;
        }

        public f d() {
            return new f();
        }
    }
}
