// Stand-in for the games services client (outside code, not served here): the signed-in client
// that the leaderboard calls take.
package com.google.android.gms.common.api;

/**
 * Empty, where the real client is abstract.
 */
public class GoogleApiClient {
}
