/*
 * An all-apps entry, an item of type 0 carrying a package, a launch intent and an icon, which can
 * be copied into a shortcut or written as a database row.
 */
package com.garteTra.launcher.data;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;

/** An entry of all apps. */
public class ApplicationInfo extends ItemInfo {
	public String packageName;
	public Intent intent;
	public Bitmap iconBitmap;

	public ApplicationInfo(String packageName) {
		this.packageName = packageName;
		itemType = 0;
	}

	public ShortcutInfo makeShortcut() {
		ShortcutInfo shortcut = new ShortcutInfo();
		shortcut.title = title;
		shortcut.intent = intent;
		shortcut.container = container;
		// The copy takes only the title, intent and container, so its id stays -1 and its type is
		// 1.
		return shortcut;
	}

	@Override
	public void onAddToDatabase(ContentValues values) {
		super.onAddToDatabase(values);
		// The intent is stored as its URI string, or as null.
		values.put("intent", intent == null ? null : intent.toUri(0));
	}
}
