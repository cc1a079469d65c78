/*
 * Starts the game once, checks that the first engine call is nativeSetPaths with the package name,
 * and then waits for nativeOnResume.
 */
package com.dalrotor.lv7;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The start: README's start command runs it with the Android log on the console. */
@RunWith(RobolectricTestRunner.class)
public class TiredBirdsTest {
    @Test
    public void startsAndHandsTheEngineItsPaths() throws Exception {
        Robolectric.buildActivity(TiredBirds.class).setup();
        // Every engine call is the failure message, so a wrong first call shows the whole list.
        assertTrue(StartedGame.engine().toString(), StartedGame.engine().get(0).startsWith("nativeSetPaths com.dalrotor.lv7 "));
        StartedGame.awaitEngine("nativeOnResume");
    }
}
