package com.garteTra.launcher.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/** The default theme, read from the app's assets. */
public class ThemeManager {
	private static ThemeManager sInstance;
	private final Context mContext;

	public ThemeManager(Context context) {
		mContext = context;
		sInstance = this;
	}

	public static ThemeManager getInstance() {
		return sInstance;
	}

	/** Null when the theme has no such file. */
	public Bitmap getBitmap(String path) {
		try (InputStream in = mContext.getAssets().open(path)) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		}
	}
}
