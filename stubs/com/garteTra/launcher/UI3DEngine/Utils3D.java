/*
 * Stand-in for the 3D engine's pixmap maker: a plain bitmap of the icon over its background,
 * with the title written under it.
 */
package com.garteTra.launcher.UI3DEngine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class Utils3D {
	public static Bitmap IconToPixmap3D(Bitmap icon, String title, Bitmap iconBg,
			Bitmap titleBg, boolean b) {
		int w = icon.getWidth();
		int h = icon.getHeight();
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(h / 4f);
		Bitmap bitmap = Bitmap.createBitmap(w, h + h / 3, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		if (iconBg != null)
			canvas.drawBitmap(iconBg, null, new Rect(0, 0, w, h), null);
		canvas.drawBitmap(icon, 0, 0, null);
		canvas.drawText(title, 0, h + h / 4f, paint);
		return bitmap;
	}
}
