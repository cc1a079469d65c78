// Stand-in for the games services leaderboards (outside code; no service is reached here): the
// leaderboards screen is an Intent, and each submitted score is logged with its leaderboard id.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Games {
    public static final class Leaderboards {
        public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";

        public static Intent getAllLeaderboardsIntent(GoogleApiClient apiClient) {
            return new Intent(ACTION_SHOW_LEADERBOARDS);
        }

        public static void submitScore(GoogleApiClient apiClient, String leaderboardId, long score) {
            // Only logs the score, where the real call sends it to the games service.
            Log.i("Leaderboards", "submitScore " + leaderboardId + " " + score);
        }
    }
}
