/*
 * A shortcut item, of type 1, holding an intent and an icon bitmap and writing both into a
 * database row. customIcon decides whether the bitmap itself or only its resource names are
 * stored.
 */
package com.garteTra.launcher.data;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;

import com.garteTra.launcher.app.IconCache;

import java.io.ByteArrayOutputStream;

public class ShortcutInfo extends ItemInfo {
	public Intent intent;
	public boolean customIcon;
	public boolean usingFallbackIcon;
	public Intent.ShortcutIconResource iconResource;
	private Bitmap mIcon;

	public ShortcutInfo() {
		itemType = 1;
	}

	public void setIcon(Bitmap icon) {
		mIcon = icon;
	}

	public Bitmap getIcon(IconCache iconCache) {
		// Returns whatever setIcon last stored, or null before the first call.
		return mIcon;
	}

	/** A custom icon is stored as PNG bytes (iconType 1), a resource icon by its names (iconType 0). */
	@Override
	public void onAddToDatabase(ContentValues values) {
		super.onAddToDatabase(values);
		values.put("intent", intent == null ? null : intent.toUri(0));
		if (customIcon) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// With customIcon true, mIcon must already be set; PNG is lossless, so the quality
			// argument of 100 has no effect.
			mIcon.compress(Bitmap.CompressFormat.PNG, 100, out);
			values.put("iconType", 1);
			values.put("icon", out.toByteArray());
		} else {
			values.put("iconType", 0);
			// Without an icon resource, the icon name columns are not put, so an insert leaves
			// them null and an update leaves them as they were.
			if (iconResource != null) {
				values.put("iconPackage", iconResource.packageName);
				values.put("iconResource", iconResource.resourceName);
			}
		}
	}
}
