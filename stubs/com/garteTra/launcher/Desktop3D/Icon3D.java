/*
 * Stand-in for the 3D desktop's icon: the theme's icon and title backgrounds, none by default.
 */
package com.garteTra.launcher.Desktop3D;

import android.graphics.Bitmap;

public class Icon3D {
	public static Bitmap iconBg;
	public static Bitmap titleBg;

	public static Bitmap getIconBg() {
		return iconBg;
	}
}
