// Stand-in for the ad service (Google Mobile Ads SDK): no ads are served here.
// An app-install ad. None is ever loaded; a test fills the fields itself.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

import java.util.List;

public class NativeAppInstallAd {
    public String headline;
    public String callToAction;
    public NativeAd.Image icon;
    public List<NativeAd.Image> images;
    public String price;
    public String store;
    public Double rating;

    public String getHeadline() {
        return headline;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public NativeAd.Image getIcon() {
        return icon;
    }

    public List<NativeAd.Image> getImages() {
        return images;
    }

    public String getPrice() {
        return price;
    }

    public String getStore() {
        return store;
    }

    public Double getStarRating() {
        return rating;
    }

    public VideoController getVideoController() {
        return new VideoController();
    }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd);
    }
}
