// Stand-in for the Unity Ads listener (outside code, not served here).
package com.unity3d.ads.android;

public interface IUnityAdsListener {
    void onHide();

    void onShow();

    void onVideoStarted();

    void onVideoCompleted(String zoneId, boolean skipped);

    void onFetchCompleted();

    void onFetchFailed();
}
