/*
 * Covers the screen and input side of the engine. It checks renderer start-up and frame pacing,
 * touch and key routing through Cocos2dxGLSurfaceView, and pause and resume of audio and the
 * accelerometer. It also checks edit fields and message boxes placed by Cocos2dxActivity, device
 * queries, and text bitmaps. Native calls show up as strings in engine(). Work queued to the GL
 * thread is awaited with awaitGlThread, and work posted to the UI thread is run with
 * idleMainLooper, before each assert.
 */
package com.dalrotor.lv7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.dalrotor.lib.Cocos2dxActivity;
import com.dalrotor.lib.Cocos2dxBitmap;
import com.dalrotor.lib.Cocos2dxGLSurfaceView;
import com.dalrotor.lib.Cocos2dxRenderer;
import com.dalrotor.lib.Cocos2dxTypefaces;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Locale;

import javax.microedition.khronos.opengles.GL10;

public class ScreenAndInputTest extends StartedGame {
    /**
     * Returns the number after the last nativeRender entry, the frame time in milliseconds handed
     * to the engine. It throws when no frame has been rendered, because last stays null.
     */
    private static long lastRenderMillis() {
        String last = null;
        for (String line : engine()) {
            if (line.startsWith("nativeRender ")) last = line;
        }
        return Long.parseLong(last.substring("nativeRender ".length()));
    }

    @Test
    public void framesReachTheEngineAtTheAnimationInterval() throws Exception {
        Cocos2dxRenderer renderer = new Cocos2dxRenderer();
        // A GL10 proxy that answers null to every call, so the renderer runs without a real GL
        // context.
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (p, m, a) -> null);
        renderer.onSurfaceCreated(gl, null);
        assertEquals("nativeInit " + Cocos2dxActivity.screenWidth + " " + Cocos2dxActivity.screenHeight + " 11", engine().get(0));
        // onSurfaceChanged writes the new size into the static screenWidth and screenHeight fields
        // and forwards it as nativeSurfaceChanged.
        renderer.onSurfaceChanged(gl, 800, 480);
        assertEquals(800, Cocos2dxActivity.screenWidth);
        assertEquals(480, Cocos2dxActivity.screenHeight);
        assertEquals("nativeSurfaceChanged 800 480", engine().get(1));

        // 0.1 seconds is 100 milliseconds, so the second frame has to take at least 90
        // milliseconds. The renderer waits out the interval before returning.
        Cocos2dxActivity.setAnimationInterval(0.1);
        try {
            renderer.onDrawFrame(gl);
            long start = System.nanoTime();
            renderer.onDrawFrame(gl);
            assertTrue((System.nanoTime() - start) / 1000000 >= 90);
            renderer.onDrawFrame(gl);
            // The third frame reports at least 90 milliseconds since the previous one.
            assertTrue(lastRenderMillis() >= 90);
        } finally {
            // Restored in finally so a failed assert does not leave later frames at the slow
            // interval.
            Cocos2dxActivity.setAnimationInterval(1.0 / 60);
        }
        int frames = engine().size();
        // Pausing and one further drawn frame together add exactly one engine entry.
        controller.pause();
        awaitGlThread();
        renderer.onDrawFrame(gl);
        assertEquals(frames + 1, engine().size());
    }

    /**
     * Builds a two-pointer event with ids 0 and 1: pointer 0 at (10, 20) and pointer 1 at (x2,
     * y2).
     */
    private static MotionEvent twoFingers(int action, float x2, float y2) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? 10 : x2;
            coords[i].y = i == 0 ? 20 : y2;
        }
        return MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void touchesReachTheEngineWithASecondFingerOnlyInMultiTouch() throws Exception {
        Cocos2dxGLSurfaceView view = glView();
        // The shifted bits carry pointer index 1, which getActionIndex reads back.
        int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        view.dispatchTouchEvent(twoFingers(secondDown, 30, 40));
        view.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 35, 45));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 11, 21, 0));
        awaitGlThread();
        // Without multi-touch, the second finger's down is dropped, the move reports only pointer
        // 0 at (10, 20), and the up reports pointer 0.
        assertEquals("[nativeTouchesBegin 0 10.0 20.0, nativeTouchesMove 0 10.0 20.0, nativeTouchesEnd 0 11.0 21.0]",
                engine().toString());

        ShadowLog.clear();
        Cocos2dxActivity.enableMultiTouch = true;
        view.dispatchTouchEvent(twoFingers(secondDown, 30, 40));
        view.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 35, 45));
        view.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_CANCEL, 35, 45));
        awaitGlThread();
        // With multi-touch, the second down reports only pointer 1, while move and cancel report
        // both pointers.
        assertEquals("[nativeTouchesBegin 1 30.0 40.0, nativeTouchesMove 0 10.0 20.0, nativeTouchesMove 1 35.0 45.0,"
                + " nativeTouchesCancel 0 10.0 20.0, nativeTouchesCancel 1 35.0 45.0]", engine().toString());
    }

    /**
     * Sends down then up through the activity; only the down reaches the view's onKeyDown.
     */
    private void press(int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    @Test
    public void keysReachTheEngineAndBackLeavesTheActivityOpen() throws Exception {
        String before = new Cocos2dxRenderer().getContentText();
        press(KeyEvent.KEYCODE_MENU);
        press(KeyEvent.KEYCODE_A);
        press(KeyEvent.KEYCODE_B);
        press(KeyEvent.KEYCODE_DEL);
        awaitGlThread();
        // KEYCODE_MENU is 82. DEL arrives after b, so it removes b and the content ends as before
        // plus a.
        assertEquals("[nativeKeyDown 82, nativeInsertText a, nativeInsertText b, nativeDeleteBackward]", engine().toString());
        assertEquals(before + "a", new Cocos2dxRenderer().getContentText());

        // Back is handled by the activity, which notifies the engine and stays open.
        press(KeyEvent.KEYCODE_BACK);
        assertTrue(engine().contains("nativeBackButtonPressed"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void pauseAndResumeStopAndRestartMusicEffectsAndAccelerometer() throws Exception {
        Cocos2dxActivity.playBackgroundMusic("tick.wav", true);
        Cocos2dxActivity.preloadEffect("tick.wav");
        int stream = Cocos2dxActivity.playEffect("tick.wav", true);
        Cocos2dxActivity.enableAccelerometer();
        SensorManager sensors = (SensorManager) activity.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        assertTrue(Cocos2dxActivity.isBackgroundMusicPlaying());

        // Pausing stops music, auto-pauses the effect stream and unregisters the accelerometer;
        // resuming restores all three.
        controller.pause();
        awaitGlThread();
        assertFalse(Cocos2dxActivity.isBackgroundMusicPlaying());
        assertEquals("auto-paused", ShadowStreamingSoundPool.states.get(stream));
        assertTrue(shadowOf(sensors).getListeners().isEmpty());

        controller.resume();
        awaitGlThread();
        assertTrue(Cocos2dxActivity.isBackgroundMusicPlaying());
        assertEquals("playing", ShadowStreamingSoundPool.states.get(stream));
        assertEquals(1, shadowOf(sensors).getListeners().size());
    }

    @Test
    public void accelerometerReadingsReachTheEngineOnlyWhileEnabled() {
        SensorManager sensors = (SensorManager) activity.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Cocos2dxActivity.enableAccelerometer();
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensor).setValues(new float[] {1, 2, 3}).setTimestamp(42).build());
        Cocos2dxActivity.disableAccelerometer();
        // Sent after disable, so this reading never reaches the engine.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensor).setValues(new float[] {4, 5, 6}).setTimestamp(43).build());
        assertEquals("[onSensorChanged 1.00 2.00 3.00 42]", engine().toString());
    }

    @Test
    public void editFieldIsPlacedReadReplacedSentAndRemoved() {
        // Id 3 at (10, 20), 200 by 40 pixels, with text name; pw 1 turns on password masking.
        Cocos2dxActivity.showEditText(3, 10, 20, 200, 40, "name", 1);
        idleMainLooper();
        EditText edit = (EditText) content().getChildAt(content().getChildCount() - 1);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) edit.getLayoutParams();
        // The margins are the requested position offset by Cocos2dxActivity.screenX and screenY.
        assertEquals(Cocos2dxActivity.screenX + 10, params.leftMargin);
        assertEquals(Cocos2dxActivity.screenY + 20, params.topMargin);
        assertEquals(200, params.width);
        assertTrue(edit.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals("name", Cocos2dxActivity.getEditText(3));
        // An id with no field reads as the empty string.
        assertEquals("", Cocos2dxActivity.getEditText(4));

        Cocos2dxActivity.setEditText(3, "bob");
        idleMainLooper();
        assertEquals("bob", Cocos2dxActivity.getEditText(3));
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // The IME done action and the Enter key each send the text once, giving two identical
        // entries.
        assertEquals("[nativeSetInputText 3 bob, nativeSetInputText 3 bob]", engine().toString());

        Cocos2dxActivity.removeEditText(3);
        idleMainLooper();
        // Removal detaches the view, and the id then reads as empty.
        assertNull(edit.getParent());
        assertEquals("", Cocos2dxActivity.getEditText(3));
    }

    @Test
    public void messageBoxShowsItsTextsAndOkSendsTheTrimmedInput() {
        Cocos2dxActivity.showMessageBox(5, "Name", "Who are you?");
        idleMainLooper();
        AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Name", shadowOf(box).getTitle().toString());
        assertEquals("Who are you?", shadowOf(box).getMessage().toString());
        ((EditText) shadowOf(box).getView()).setText("  Ann ");
        // The typed text "  Ann " is trimmed before it is sent to the engine.
        box.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleMainLooper();
        assertEquals("[nativeSetInputText 5 Ann]", engine().toString());

        ShadowLog.clear();
        Cocos2dxActivity.showMessageBox(6, "Name", "Who are you?");
        idleMainLooper();
        // The negative button sends nothing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleMainLooper();
        assertEquals(Collections.emptyList(), engine());
    }

    @Test
    public void editFieldOpensInTheRecreatedActivity() throws Exception {
        // After recreate the old activity is gone, so the field must be added to the new
        // activity's content.
        controller.recreate();
        activity = controller.get();
        awaitGlThread();
        Cocos2dxActivity.showEditText(3, 10, 20, 200, 40, "name", 0);
        idleMainLooper();
        assertTrue(content().getChildAt(content().getChildCount() - 1) instanceof EditText);
    }

    @Test
    public void engineQueriesAnswerFromTheDevice() {
        Locale.setDefault(Locale.JAPAN);
        // The language code of the default locale is returned.
        assertEquals("ja", Cocos2dxActivity.getCurrentLanguage());
        assertEquals("com.dalrotor.lv7", Cocos2dxActivity.getCocos2dxPackageName());
        assertEquals(android.os.SystemProperties.get("ro.serialno"), Cocos2dxActivity.getDeviceId_2());
    }

    @Test
    public void textBitmapsReachTheEngineWithFontsFromTheCache() {
        Cocos2dxBitmap.createTextBitmap("Hi", "DejaVuSansMono.ttf", 12, Cocos2dxBitmap.ALIGN_LEFT, 64, 32);
        Cocos2dxBitmap.createTextBitmap("Hi\nthere", "serif", 20, Cocos2dxBitmap.ALIGN_CENTER, 0, 0);
        // The fixed 64 by 32 size gives 64 × 32 × 4 = 8192 bytes.
        assertEquals("nativeInitBitmap 64 32 8192", engine().get(0));
        String[] sized = engine().get(1).split(" ");
        int width = Integer.parseInt(sized[1]);
        int height = Integer.parseInt(sized[2]);
        assertTrue(width > 0 && height > 0);
        // The auto-sized bitmap still carries 4 bytes per pixel.
        assertEquals(width * height * 4, Integer.parseInt(sized[3]));

        Typeface font = Cocos2dxTypefaces.get("DejaVuSansMono.ttf");
        assertTrue(font != null);
        // The asset font is cached under its file name, and adding another typeface under the same
        // name returns the cached one.
        assertEquals(font, Cocos2dxTypefaces.add(activity, Typeface.MONOSPACE, "DejaVuSansMono.ttf"));
    }
}
