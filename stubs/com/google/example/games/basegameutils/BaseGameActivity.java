// Stand-in for the games sign-in base activity (outside code; no sign-in service is reached
// here). Not signed in at start; a user-initiated sign-in signs a local player in.
package com.google.example.games.basegameutils;

import com.dalrotor.lib.Cocos2dxActivity;
import com.google.android.gms.common.api.GoogleApiClient;

public abstract class BaseGameActivity extends Cocos2dxActivity {
    private GoogleApiClient mApiClient;

    public abstract void onSignInFailed();

    public abstract void onSignInSucceeded();

    protected boolean isSignedIn() {
        return mApiClient != null;
    }

    protected void beginUserInitiatedSignIn() {
        // Signs in at once, where the real sign-in first connects to the service.
        mApiClient = new GoogleApiClient();
        onSignInSucceeded();
    }

    protected GoogleApiClient getApiClient() {
        return mApiClient;
    }
}
