/*
 * Prepares each test with a freshly started TiredBirds activity. Before each test it wipes
 * Cocos2dxActivity's static fields and resets the sound pool and media player shadows, ad
 * availability and the sensor list. It then starts the activity, drains the GL thread and clears
 * the log, so that only the test's own lines remain. Helpers find the GL view and read engine
 * lines from the log, and they poll where GL-thread work lands later.
 */
package com.dalrotor.lv7;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.dalrotor.lib.Cocos2dxActivity;
import com.dalrotor.lib.Cocos2dxGLSurfaceView;
import com.unity3d.ads.android.UnityAds;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Starts TiredBirds as a fresh process would (the bridge's statics outlive a test in the same
 * JVM) and reads what the engine stand-in was handed from its log.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StartedGame {
    ActivityController<TiredBirds> controller;
    TiredBirds activity;

    @Before
    public void start() throws Exception {
        // These fields are static, so they are set through a null receiver; left alone, they would
        // carry the previous test's handler and players into this one.
        for (String name : new String[] {"handler", "accelerometer", "backgroundMusicPlayer", "soundPlayer"}) {
            bridgeField(name).set(null, null);
        }
        bridgeField("accelerometerEnabled").set(null, false);
        ((Map<?, ?>) bridgeField("editTextMap").get(null)).clear();
        Cocos2dxActivity.enableMultiTouch = false;
        UnityAds.setAdAvailable(true);
        ShadowStreamingSoundPool.reset();
        // Gives every data source a 1000 ms duration and no preparation delay, so the media player
        // shadow knows any source it is given.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // setup() takes the activity through create, start, resume and visible before returning.
        controller = Robolectric.buildActivity(TiredBirds.class).setup();
        activity = controller.get();
        // The GL thread is drained before the log is cleared, so start-up lines it logs late
        // cannot leak into a test's reads.
        awaitGlThread();
        ShadowLog.clear();
    }

    ViewGroup content() {
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }

    Cocos2dxGLSurfaceView glView() {
        // Depends on the view nesting: the GL view is the first child of content's first child,
        // and any other layout breaks the casts.
        return (Cocos2dxGLSurfaceView) ((ViewGroup) content().getChildAt(0)).getChildAt(0);
    }

    /** Waits until the GL thread has run all that was queued before. */
    void awaitGlThread() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The latch task queues behind all earlier events, so its run proves they ran; the 5 s
        // limit fails the test instead of hanging it.
        glView().queueEvent(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    private static Field bridgeField(String name) throws Exception {
        Field field = Cocos2dxActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** The lines the engine logged, in order. */
    static List<String> engine() {
        return logged("engine");
    }

    /** The lines logged under a tag, in order. */
    static List<String> logged(String tag) {
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    /** Waits for GL-thread work to hand the engine a line. */
    static void awaitEngine(String line) throws InterruptedException {
        // Polls every 10 ms, up to 500 times (about 5 s), because the GL thread writes the log
        // apart from the test thread.
        for (int i = 0; i < 500 && !engine().contains(line); i++) {
            Thread.sleep(10);
        }
        assertTrue("engine got " + line + " in " + engine(), engine().contains(line));
    }

    static void idleMainLooper() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
