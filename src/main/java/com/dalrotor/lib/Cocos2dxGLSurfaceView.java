/*
 * Hosts the game's GL rendering and turns Android lifecycle, touch and key callbacks into calls on
 * a Cocos2dxRenderer. Each call is queued with queueEvent, so it runs on the GL thread in arrival
 * order. Every queued runnable dereferences mRenderer, so setCocos2dxRenderer must run before any
 * input or lifecycle event arrives. Touch data is copied into arrays on the UI thread, and only
 * those copies cross to the GL thread.
 */
package com.dalrotor.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * GL view of the game. Input and lifecycle are handed to the renderer on the GL thread, so every
 * native call is made from that thread.
 */
public class Cocos2dxGLSurfaceView extends GLSurfaceView
{
	private Cocos2dxRenderer mRenderer;

	public Cocos2dxGLSurfaceView(Context context)
	{
		super(context);
		this.setFocusableInTouchMode(true);
	}

	public void setCocos2dxRenderer(Cocos2dxRenderer renderer)
	{
		this.mRenderer = renderer;
		this.setRenderer(this.mRenderer);
	}

	@Override
	public void onPause()
	{
		// Queued before super.onPause, so the engine's pause handler is already in the queue when
		// the GL thread is paused.
		this.queueEvent(new Runnable() {
			@Override
			public void run() {
				mRenderer.handleOnPause();
			}
		});
		super.onPause();
	}

	@Override
	public void onResume()
	{
		// The GL thread is resumed first, then the engine's resume handler is queued behind it.
		super.onResume();
		this.queueEvent(new Runnable() {
			@Override
			public void run() {
				mRenderer.handleOnResume();
			}
		});
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event)
	{
		final int action = event.getActionMasked();
		// Down and up report the pointer that changed; move and cancel report every pointer. Only
		// the first pointer is reported unless multi-touch is enabled.
		final boolean changed = action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_CANCEL;
		// For a second finger going down, ACTION_POINTER_DOWN carries pointer index 1, so first =
		// 1. Without multi-touch the check below drops it. With multi-touch, only that pointer is
		// sent.
		final int first = changed ? event.getActionIndex() : 0;
		// Move and cancel send every pointer only in multi-touch mode; otherwise only pointer
		// index 0 is sent.
		final int count = (changed || !Cocos2dxActivity.enableMultiTouch) ? 1 : event.getPointerCount();
		if (first > 0 && !Cocos2dxActivity.enableMultiTouch)
		{
			return true;
		}
		// The values are copied here because the MotionEvent can be reused by the framework once
		// this method returns.
		final int[] ids = new int[count];
		final float[] xs = new float[count];
		final float[] ys = new float[count];
		for (int i = 0; i < count; i++)
		{
			ids[i] = event.getPointerId(first + i);
			xs[i] = event.getX(first + i);
			ys[i] = event.getY(first + i);
		}
		this.queueEvent(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < count; i++)
				{
					switch (action) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_POINTER_DOWN:
						mRenderer.handleActionDown(ids[i], xs[i], ys[i]);
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_POINTER_UP:
						mRenderer.handleActionUp(ids[i], xs[i], ys[i]);
						break;
					case MotionEvent.ACTION_MOVE:
						mRenderer.handleActionMove(ids[i], xs[i], ys[i]);
						break;
					case MotionEvent.ACTION_CANCEL:
						mRenderer.handleActionCancel(ids[i], xs[i], ys[i]);
						break;
					}
				}
			}
		});
		// True even for dropped secondary pointers, so the event is always consumed.
		return true;
	}

	/**
	 * The back key is left to the activity, whose onBackPressed tells the engine.
	 */
	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent event)
	{
		// getUnicodeChar is 0 for keys without a character, such as back.
		final int unicode = event.getUnicodeChar();
		// Anything other than menu, delete or a printable key goes to the default handling. For
		// example, back passes through to the activity, while A (unicode 97) is inserted as "a".
		if (keyCode != KeyEvent.KEYCODE_MENU && keyCode != KeyEvent.KEYCODE_DEL && unicode == 0)
		{
			return super.onKeyDown(keyCode, event);
		}
		this.queueEvent(new Runnable() {
			@Override
			public void run() {
				if (keyCode == KeyEvent.KEYCODE_MENU) {
					mRenderer.handleKeyDown(keyCode);
				} else if (keyCode == KeyEvent.KEYCODE_DEL) {
					mRenderer.handleDeleteBackward();
				} else {
					// The code point is cast to a single char before insertion.
					mRenderer.handleInsertText(String.valueOf((char) unicode));
				}
			}
		});
		return true;
	}
}
