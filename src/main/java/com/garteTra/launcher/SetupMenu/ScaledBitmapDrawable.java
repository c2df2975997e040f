package com.garteTra.launcher.SetupMenu;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/** Its intrinsic size is the bitmap's times the scale; without a bitmap it is empty. */
public class ScaledBitmapDrawable extends BitmapDrawable {
	private final float mScale;

	public ScaledBitmapDrawable(Bitmap bitmap, float scale) {
		super(bitmap);
		mScale = scale;
	}

	@Override
	public int getIntrinsicWidth() {
		return getBitmap() == null ? 0 : (int) (getBitmap().getWidth() * mScale);
	}

	@Override
	public int getIntrinsicHeight() {
		return getBitmap() == null ? 0 : (int) (getBitmap().getHeight() * mScale);
	}
}
