// Stand-in for Unity Ads (outside code; no ad service is reached here). Once initialised an ad can
// be shown, and showing one reports its events to the listener. A test's own call to
// setAdAvailable(false) leaves it with no ad.
package com.unity3d.ads.android;

import android.app.Activity;
import android.util.Log;

public class UnityAds {
    private static IUnityAdsListener listener;
    private static boolean adAvailable = true;

    public static void init(Activity activity, String gameId, IUnityAdsListener adsListener) {
        listener = adsListener;
        listener.onFetchCompleted();
    }

    public static void changeActivity(Activity activity) {
    }

    public static boolean canShow() {
        return listener != null;
    }

    public static boolean canShowAds() {
        return adAvailable;
    }

    public static boolean show() {
        Log.i("UnityAds", "show");
        // Fires every event at once, where the real SDK plays a video and reports later.
        listener.onShow();
        listener.onVideoStarted();
        listener.onVideoCompleted("video", false);
        listener.onHide();
        return true;
    }

    /** For a test's own call only. */
    public static void setAdAvailable(boolean available) {
        adAvailable = available;
    }
}
