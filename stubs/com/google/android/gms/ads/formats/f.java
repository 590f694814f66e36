// Stand-in for the ad service (Google Mobile Ads SDK): no ads are served here.
// An app-install ad. None is ever loaded; a test fills the fields itself.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.v;

import java.util.List;

public class f {
    public String headline;
    public String callToAction;
    public b_2.b_3 icon;
    public List<b_2.b_3> images;
    public String price;
    public String store;
    public Double rating;

    public String d() {
        return headline;
    }

    public String c() {
        return callToAction;
    }

    public b_2.b_3 e() {
        return icon;
    }

    public List<b_2.b_3> f() {
        return images;
    }

    public String g() {
        return price;
    }

    public String i() {
        return store;
    }

    public Double h() {
        return rating;
    }

    public v j() {
        return new v();
    }

    public interface a_2 {
        void h(f nativeAppInstallAd);
    }
}
