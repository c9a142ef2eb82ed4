// Stand-in for the Google Mobile Ads SDK's UnifiedNativeAd: the stand-in AdLoader never loads one,
// so no instance ever exists.
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {

    public abstract String getHeadline();

    public abstract String getCallToAction();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
