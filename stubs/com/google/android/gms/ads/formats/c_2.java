// Stand-in for the ad service (Google Mobile Ads SDK): no ads are served here.
// Native ad options and their builder.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.w;

public class c_2 {
    public static class a_2 {
        public a_2 h(w videoOptions) {
            return this;
        }

        public c_2 a() {
            return new c_2();
        }
    }
}
