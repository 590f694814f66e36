// Stand-in for the ad service (Google Mobile Ads SDK): no ads are served here.
// The native ad loader: every load fails, through the ad listener's D, posted on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class e {
    private final c_2 adListener;

    e(c_2 adListener) {
        this.adListener = adListener;
    }

    public void a(f request) {
        new Handler(Looper.getMainLooper()).post(() -> adListener.D(new o()));
    }

    public static class a_2 {
        private c_2 adListener;

        public a_2(Context context, String adUnitId) {
        }

        public a_2 b(com.google.android.gms.ads.formats.f.a_2 listener) {
            return this;
        }

        public a_2 f(c_2 adListener) {
            this.adListener = adListener;
            return this;
        }

        public a_2 g(com.google.android.gms.ads.formats.c_2 options) {
            return this;
        }

        public e a() {
            return new e(adListener);
        }
    }
}
