/*
 * Drives the native game engine from a GLSurfaceView. Surface callbacks initialise and resize the
 * native side. onDrawFrame renders with the elapsed time in milliseconds, then sleeps to hold a
 * target frame interval. Touch, key, text and pause/resume events are forwarded to matching native
 * functions. All timing and pause state is static, so every renderer instance shares one frame
 * clock, one interval and one pause flag.
 */
package com.dalrotor.lib;

import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Cocos2dxRenderer implements GLSurfaceView.Renderer
{
	private static final long NANOSECONDSPERSECOND = 1000000000L; 
	private static final long NANOSECONDSPERMILLISECOND = 1000000L;
	/**
	 * Target frame length in nanoseconds: 1.0 / 60 * 1e9 = 16666666.67, truncated by the cast to
	 * 16666666 ns. setAnimationInterval replaces it.
	 */
	private static long animationInterval = (long)(1.0 / 60  * Cocos2dxRenderer.NANOSECONDSPERSECOND);
	/**
	 * Start time of the previous frame; the next frame's render delta is measured from it.
	 */
	private static long last = 0;
	/**
	 * Time taken right after the previous frame's sleep; the sleep length is measured from it.
	 */
	private static long lastLoop = 0;
	private static boolean paused = false;
	private static boolean resumed = false;
	
	/**
	 * drawT marks the start of the current fps window and drawCount counts the frames rendered in
	 * that window.
	 */
	private static long drawT = 0;
	private static long drawCount = 0;
	
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
    	Log.d("debug info", "onSurfaceCreated");
    	// Both branches make the same nativeInit call with the stored screen size and GL version,
    	// so resumed does not change what happens here.
    	if (resumed)
    	{
    		nativeInit(Cocos2dxActivity.screenWidth, Cocos2dxActivity.screenHeight, Cocos2dxActivity.glver);
    	}
    	else
    	{
    		nativeInit(Cocos2dxActivity.screenWidth, Cocos2dxActivity.screenHeight, Cocos2dxActivity.glver);
    	}
    	// Resetting last here makes the first frame's delta measure from surface creation.
    	last = System.nanoTime();
    }
    
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
    	Log.d("debug info", "onSurfaceChanged");
    	// The new size is written back to the activity's statics, so a later nativeInit on surface
    	// recreation uses the current dimensions.
    	Cocos2dxActivity.screenWidth = width;
    	Cocos2dxActivity.screenHeight = height;
        gl.glViewport(0, 0, width, height);
        nativeSurfaceChanged(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl)
    {
        long now = System.nanoTime();
    	long interval = now - last;
    	long aniInterval = animationInterval;
     	// While paused the frame is not rendered, but the sleep and timestamp updates below still
     	// run. This keeps last close to now, so the first delta after resuming stays frame-sized.
     	if(!paused)
     	{
     		++drawCount;
     		// Integer division truncates to whole milliseconds, e.g. 16900000 ns becomes 16.
     		nativeRender(interval / NANOSECONDSPERMILLISECOND);
     	}
     	
     	// Sleep for the rest of the frame to hold the animation interval
     	interval = System.nanoTime() - lastLoop;
     	// Example: if 5000000 ns passed since lastLoop with the 60 fps interval, the sleep is
     	// (16666666 - 5000000) / 1000000 = 11 ms, with the fraction dropped.
     	if (interval < aniInterval)
     	{
     		try
     		{
     			// An interrupted sleep is caught and ignored; the frame simply ends early.
     			Thread.sleep((aniInterval - interval) / NANOSECONDSPERMILLISECOND);
     		}
     		catch (Exception e)
     		{
     			
     		}
     	}
     	
     	// last takes the frame's start time, not the post-sleep time, so the next delta includes
     	// this frame's sleep.
     	last = now;
     	lastLoop = System.nanoTime();
     	// Logs the rate once at least 2 s have passed in the window. Example: 120 frames over
     	// 2000000000 ns gives 120 * 1e9 / 2e9 = 60 fps. The counter and window start are then
     	// reset.
     	if ((now - drawT) >= NANOSECONDSPERSECOND * 2)
     	{
     		Log.d("debug info", "fps:"+ drawCount * 1E09 / (now - drawT));
     		drawCount = 0;
     		drawT = now;
     	}
    }

    /**
     * Handle touch
     * @param id Pointer ID
     * @param x Point x
     * @param y Point y
     */
    public void handleActionDown(final int id, final float x, final float y)
    {
    	nativeTouchesBegin(id, x, y);
    }
    
    public void handleActionUp(final int id, final float x, final float y)
    {
    	nativeTouchesEnd(id, x, y);
    }
    
    public void handleActionCancel(final int id, final float x, final float y)
    {
    	nativeTouchesCancel(id, x, y);
    }
    
    public void handleActionMove(final int id, final float x, final float y)
    {
    	nativeTouchesMove(id, x, y);
    }
    
    /**
     * The boolean that nativeKeyDown returns is discarded.
     */
    public void handleKeyDown(final int keyCode)
    {
    	nativeKeyDown(keyCode);
    }
    
    public void handleOnPause()
    {
    	Log.d("debug info", "cocos2dxrenderer::handleOnPause");
    	// The flags are set before the activity and native pause calls, so onDrawFrame stops
    	// rendering from the next frame.
    	paused = true;
    	resumed = false;
		Cocos2dxActivity.handleOnPause();
        nativeOnPause();
    }
    
    public void handleOnResume()
    {
    	Log.d("debug info", "cocos2dxrenderer::nativeOnResume");
        // On resume the native side is notified before the activity, the reverse of the pause
        // order.
        paused = false;
        resumed = true;
    	nativeOnResume();
    	Cocos2dxActivity.handleOnResume();
    }
    
    public static void setAnimationInterval(double interval)
    {
        // Seconds are converted to nanoseconds, e.g. 1.0 / 30 gives 33333333 ns after truncation.
        animationInterval = (long)(interval * NANOSECONDSPERSECOND);
    }

    public void handleInsertText(String text)
    {
        nativeInsertText(text);
    }
    
    public void handleDeleteBackward()
    {
        nativeDeleteBackward();
    }
    
    public String getContentText()
    {
        return nativeGetContentText();
    }
    //////////////////////////////////////////////////////////////////////////
    // Native functions
    //////////////////////////////////////////////////////////////////////////

    private static native void nativeTouchesBegin(final int id, final float x, final float y);
    private static native void nativeTouchesEnd(final int id, final float x, final float y);
    private static native void nativeTouchesMove(final int id, final float x, final float y);
    private static native void nativeTouchesCancel(final int id, final float x, final float y);
    private static native boolean nativeKeyDown(final int keyCode);
    private static native void nativeRender(final long deltaMillis);
    private static native void nativeInit(final int width, final int height, final int iGLVer);
    private static native void nativeSurfaceChanged(final int width, final int height);
    private static native void nativeOnPause();
    private static native void nativeOnResume();
    private static native void nativeInsertText(final String text);
    private static native void nativeDeleteBackward();
    private static native String nativeGetContentText();
}
