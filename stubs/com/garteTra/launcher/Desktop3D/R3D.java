/*
 * Stand-in for the 3D desktop's sizes and texture atlas: the atlas is a plain map of bitmaps
 * by name.
 */
package com.garteTra.launcher.Desktop3D;

import android.graphics.Bitmap;

import com.garteTra.launcher.data.ShortcutInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class R3D {
	public static int sidebar_widget_w = 96;
	public static int sidebar_widget_h = 96;
	// "package/class" of the components whose icons are kept unscaled
	public static final ArrayList<String> unscaledComponents = new ArrayList<String>();
	public static final HashMap<String, Bitmap> atlas = new HashMap<String, Bitmap>();

	public static boolean doNotNeedScale(String pkg, String cls) {
		return unscaledComponents.contains(pkg + "/" + cls);
	}

	public static void pack(ShortcutInfo info, String name, Bitmap bitmap, boolean b) {
		atlas.put(name, bitmap);
	}

	public static void pack(ShortcutInfo info, String name) {
		atlas.put(name, info.getIcon(null));
	}
}
