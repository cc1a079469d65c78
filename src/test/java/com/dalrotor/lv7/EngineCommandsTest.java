/*
 * Sends string commands to Cocos2dxActivity.onBlaCommand, as native code would, and checks what
 * the activity does in response. The commands cover the billing flow through IabHelper, ads, Games
 * leaderboards, vibration, URL intents and alarms. Native calls are read as strings from engine(),
 * and log output by tag from logged().
 */
package com.dalrotor.lv7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.Purchase;
import com.dalrotor.lib.Cocos2dxActivity;
import com.google.android.gms.games.Games;
import com.unity3d.ads.android.UnityAds;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Collections;

public class EngineCommandsTest extends StartedGame {
    /**
     * The first string is the command name and the rest are its arguments. The main looper is then
     * idled, so anything the command posted to it has run before the asserts.
     */
    private void send(String... command) {
        Cocos2dxActivity.onBlaCommand(command);
        idleMainLooper();
    }

    @Test
    public void buyRunsThePurchaseFlowThatEndsUnpaidAndOtherResultsGoToTheActivity() {
        send("buy", "coins");
        ShadowActivity.IntentForResult flow = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(IabHelper.ACTION_PURCHASE, flow.intent.getAction());
        assertEquals(TiredBirds.RC_REQUEST, flow.requestCode);

        // A result with request code 5001, the leaderboard code seen below, produces no engine
        // call. Only the result for the started purchase flow ends it, and RESULT_OK with no data
        // reports a cancel.
        activity.onActivityResult(5001, Activity.RESULT_OK, null);
        assertEquals(Collections.emptyList(), engine());
        shadowOf(activity).receiveResult(flow.intent, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("nativeBuyItemCancel coins"), engine());
    }

    @Test
    public void buyOfAnOwnedItemReportsThePurchase() {
        // Owning the item beforehand makes buy skip the purchase intent and report the SKU, the
        // signature and the purchase JSON, in that order.
        activity.mHelper.addOwnedPurchase(new Purchase("coins", "{\"productId\":\"coins\"}", "sig"));
        send("buy", "coins");
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(Arrays.asList("nativeBuyItem coins sig {\"productId\":\"coins\"}"), engine());
    }

    @Test
    public void consumeOfAnOwnedItemConsumesItSilently() {
        activity.mHelper.addOwnedPurchase(new Purchase("coins", "{}", "sig"));
        // Consuming an owned item sends nothing, and the later restore reports nothing, so the
        // purchase is gone.
        send("consume", "coins");
        assertEquals(Collections.emptyList(), engine());
        send("restore");
        assertEquals(Collections.emptyList(), engine());
    }

    @Test
    public void consumeOfAnItemNotOwnedAndRestoreReportEveryOwnedPurchase() {
        activity.mHelper.addOwnedPurchase(new Purchase("coins", "{1}", "s1"));
        activity.mHelper.addOwnedPurchase(new Purchase("noads", "{2}", "s2"));
        // Consuming an item that is not owned reports every owned purchase, and restore reports
        // them all again: four entries in order.
        send("consume", "gems");
        send("restore");
        assertEquals(Arrays.asList("nativeBuyItem coins s1 {1}", "nativeBuyItem noads s2 {2}",
                "nativeBuyItem coins s1 {1}", "nativeBuyItem noads s2 {2}"), engine());
    }

    @Test
    public void vungleShowsAUnityAdOrElseAVungleAd() {
        send("vungle");
        assertEquals(Arrays.asList("show"), logged("UnityAds"));
        assertEquals(Collections.emptyList(), logged("VunglePub"));
        // With no Unity ad available, vungle falls back to the VunglePub playAd call.
        UnityAds.setAdAvailable(false);
        send("vungle");
        assertEquals(Arrays.asList("playAd"), logged("VunglePub"));
    }

    @Test
    public void rankingAndScoresNeedSignIn() {
        // The first highscore and viewranking produce neither an intent nor a Leaderboards call.
        send("highscore", "120");
        send("viewranking");
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(Collections.emptyList(), logged("Leaderboards"));

        send("viewranking");
        ShadowActivity.IntentForResult board = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Games.Leaderboards.ACTION_SHOW_LEADERBOARDS, board.intent.getAction());
        // The leaderboard intent is started with request code 5001. Scores sent afterwards are
        // submitted to the high-score and kill-score boards with their numbers.
        assertEquals(5001, board.requestCode);
        send("highscore", "120");
        send("killscore", "7");
        assertEquals(Arrays.asList("submitScore YOUR_HIGH_SCORE_LEADERBOARD_ID 120",
                "submitScore YOUR_KILL_SCORE_LEADERBOARD_ID 7"), logged("Leaderboards"));
    }

    @Test
    public void vibrateRunsTheVibratorFor300Milliseconds() {
        send("vibrate");
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void openurlStartsAViewIntent() {
        // The argument becomes the data URI of an ACTION_VIEW intent.
        send("openurl", "https://example.com/more");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/more", view.getDataString());
    }

    @Test
    public void alarmIsLoggedAndReqPushIdDoesNothing() {
        // Delay 60000 and a message. The only effect is an onAlarm log line under the debug info
        // tag, and reqPushId starts nothing and calls no native method.
        send("alarm", "60000", "wake up");
        send("reqPushId");
        assertTrue(logged("debug info").contains("onAlarm: wake up"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(Collections.emptyList(), engine());
    }
}
