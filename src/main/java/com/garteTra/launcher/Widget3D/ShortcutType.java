package com.garteTra.launcher.Widget3D;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class ShortcutType {
	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_CONTACT = 1;
	public static final int TYPE_DEFAULT_CONTACT = 2;

	/** A contacts URI ending in an id names one contact; without it, the list. */
	public static int getType(Intent intent) {
		Uri data = intent == null ? null : intent.getData();
		if (data == null || !("com.android.contacts".equals(data.getAuthority())
				|| "contacts".equals(data.getAuthority())))
			return TYPE_NORMAL;
		String last = data.getLastPathSegment();
		return last != null && TextUtils.isDigitsOnly(last) ? TYPE_DEFAULT_CONTACT
				: TYPE_CONTACT;
	}
}
