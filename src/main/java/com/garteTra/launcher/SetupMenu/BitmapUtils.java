/*
 * Scales bitmaps with filtering, either to an exact size or by one factor; scaleBitmap truncates,
 * so width 75 at 0.5 gives 37.
 */
package com.garteTra.launcher.SetupMenu;

import android.graphics.Bitmap;

public class BitmapUtils {
	public static Bitmap resizeBitmap(Bitmap bitmap, int w, int h) {
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, float factor) {
		return Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * factor),
				(int) (bitmap.getHeight() * factor), true);
	}
}
