// Stand-in for the ad service (Google Mobile Ads SDK): no ads are served here.
// Video options and their builder.
package com.google.android.gms.ads;

public class w {
    public static class a_2 {
        public a_2 b(boolean startMuted) {
            return this;
        }

        public w a() {
            return new w();
        }
    }
}
