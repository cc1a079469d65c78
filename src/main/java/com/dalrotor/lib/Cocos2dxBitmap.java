/*
 * Draws one or more lines of white, anti-aliased text onto an ARGB_8888 bitmap and hands the raw
 * pixel bytes to native code through nativeInitBitmap. The typeface comes from Cocos2dxTypefaces,
 * loaded from an asset or created from a system family using the context stored by setContext, so
 * setContext has to run before the first call. All the work happens in one synchronous call:
 * measure, size, draw, copy the pixels into a byte array, then recycle the bitmap.
 */
package com.dalrotor.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.nio.ByteBuffer;

/**
 * Renders texts for the engine. The engine calls createTextBitmap and gets the pixels back through
 * nativeInitBitmap.
 */
public class Cocos2dxBitmap
{
	public static final int ALIGN_LEFT = 0;
	public static final int ALIGN_CENTER = 1;
	public static final int ALIGN_RIGHT = 2;

	/**
	 * Static and shared by every call; getTypeface reads it to reach assets and the typeface
	 * cache.
	 */
	private static Context context;

	public static void setContext(Context context)
	{
		Cocos2dxBitmap.context = context;
	}

	/**
	 * A width or height of 0 takes the text's own size. Lines are split at '\n'; pixels are RGBA,
	 * 4 bytes each.
	 */
	public static void createTextBitmap(String text, String fontName, int fontSize, int alignment, int width, int height)
	{
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextSize(fontSize);
		paint.setTypeface(getTypeface(fontName));

		String[] lines = text.split("\n");
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		// top is negative, so this is the full height from the lowest descent to the highest
		// ascent.
		int lineHeight = fm.bottom - fm.top;
		float[] lineWidths = new float[lines.length];
		int textWidth = 0;
		for (int i = 0; i < lines.length; i++)
		{
			lineWidths[i] = paint.measureText(lines[i]);
			textWidth = Math.max(textWidth, (int) Math.ceil(lineWidths[i]));
		}
		// For example, measured widths of 18.2 and 45.7 give textWidth 46, so a width of 0 yields
		// w = 46. The max with 1 keeps createBitmap from getting a zero size for empty text.
		int w = width > 0 ? width : Math.max(textWidth, 1);
		int h = height > 0 ? height : Math.max(lineHeight * lines.length, 1);

		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		for (int i = 0; i < lines.length; i++)
		{
			float x = 0;
			if (alignment == ALIGN_CENTER) {
				// When a fixed width is narrower than the line, x becomes negative and the line is
				// clipped on both sides.
				x = (w - lineWidths[i]) / 2;
			} else if (alignment == ALIGN_RIGHT) {
				x = w - lineWidths[i];
			}
			// A baseline of -fm.top puts the top of the first line at y = 0, and each later line
			// sits one lineHeight lower.
			canvas.drawText(lines[i], x, -fm.top + i * lineHeight, paint);
		}

		// 4 bytes per ARGB_8888 pixel, so a 64 by 32 bitmap gives 8192 bytes.
		ByteBuffer pixels = ByteBuffer.allocate(w * h * 4);
		bitmap.copyPixelsToBuffer(pixels);
		// Recycled only after the copy, because the pixel array no longer needs the bitmap.
		bitmap.recycle();
		nativeInitBitmap(w, h, pixels.array());
	}

	/**
	 * A ".ttf" name is a font in the assets; any other name is a system family.
	 */
	private static Typeface getTypeface(String fontName)
	{
		// The font name doubles as the cache key in both branches.
		if (fontName.endsWith(".ttf"))
		{
			return Cocos2dxTypefaces.addFromAsset(context, fontName, fontName);
		}
		return Cocos2dxTypefaces.add(context, Typeface.create(fontName, Typeface.NORMAL), fontName);
	}

	private static native void nativeInitBitmap(int width, int height, byte[] pixels);
}
