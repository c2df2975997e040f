/*
 * Renders a drawable into a new square ARGB_8888 bitmap whose side is DefaultLayout.app_icon_size
 * at the moment of the call; e.g. at 72, a 48-pixel drawable is stretched to fill 72 by 72.
 */
package com.garteTra.launcher.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.garteTra.launcher.Desktop3D.DefaultLayout;

public class IconUtils {
	/** A new app_icon_size square with the drawable drawn into it. */
	public static Bitmap createIconBitmap(Drawable icon, Context context) {
		int size = DefaultLayout.app_icon_size;
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		icon.setBounds(0, 0, size, size);
		icon.draw(new Canvas(bitmap));
		return bitmap;
	}
}
