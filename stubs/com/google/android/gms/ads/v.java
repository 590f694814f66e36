// Stand-in for the ad service (Google Mobile Ads SDK): no ads are served here.
// A video controller; no ad here has video content.
package com.google.android.gms.ads;

public class v {
    public boolean a() {
        return false;
    }

    public void b(a_2 callbacks) {
    }

    public abstract static class a_2 {
        public void a() {
        }
    }
}
