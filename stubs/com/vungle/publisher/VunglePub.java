// Stand-in for the Vungle publisher SDK (outside code; no ad service is reached here): once
// initialised an ad is playable, and playing it is logged.
package com.vungle.publisher;

import android.content.Context;
import android.util.Log;

public class VunglePub {
    private static final VunglePub instance = new VunglePub();
    private boolean initialized;

    public static VunglePub getInstance() {
        return instance;
    }

    public void init(Context context, String appId) {
        initialized = true;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public boolean isAdPlayable() {
        return initialized;
    }

    public void playAd() {
        // Only logs, where the real SDK shows an ad.
        Log.i("VunglePub", "playAd");
    }
}
