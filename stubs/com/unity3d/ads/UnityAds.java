// Stand-in for the Unity Ads SDK's UnityAds: no ad is ever ready, so isReady() is always false,
// show() shows nothing and no listener is ever called.
package com.unity3d.ads;

import android.app.Activity;

public final class UnityAds {

    private UnityAds() {
    }

    public static void addListener(IUnityAdsListener listener) {
    }

    public static void removeListener(IUnityAdsListener listener) {
    }

    public static void initialize(Activity activity, String gameId) {
    }

    public static boolean isReady(String placementId) {
        return false;
    }

    public static void show(Activity activity, String placementId) {
    }

    /** Named in IUnityAdsListener.onUnityAdsError; no error is ever reported. */
    public enum UnityAdsError {
    }

    /** Named in IUnityAdsListener.onUnityAdsFinish; no ad ever finishes. */
    public enum FinishState {
    }
}
