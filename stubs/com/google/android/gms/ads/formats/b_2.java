// Stand-in for the ad service (Google Mobile Ads SDK): no ads are served here.
// Holds the native ad image class b_3.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public class b_2 {
    public static class b_3 {
        private final Drawable drawable;

        public b_3(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable a() {
            return drawable;
        }
    }
}
