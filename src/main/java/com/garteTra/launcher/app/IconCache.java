/*
 * Keeps one rendered bitmap per activity component, drawing it on first request through IconUtils
 * and reusing it afterwards. remove drops a whole package's entries, so that the next request
 * draws fresh icons. getResourceDrawable loads a drawable from another package's resources without
 * caching it.
 */
package com.garteTra.launcher.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.garteTra.launcher.core.IconUtils;

import java.util.HashMap;

/** Activity icons, made once per component. */
public class IconCache {
	private final Context mContext;
	private final HashMap<ComponentName, Bitmap> mIcons = new HashMap<ComponentName, Bitmap>();

	public IconCache(Context context) {
		mContext = context;
	}

	public Bitmap getIcon(ComponentName component, ResolveInfo info) {
		// The lookup and the insert share one lock, so two threads cannot both draw and store the
		// same component's icon.
		synchronized (mIcons) {
			Bitmap icon = mIcons.get(component);
			if (icon == null) {
				icon = IconUtils.createIconBitmap(
						info.activityInfo.loadIcon(mContext.getPackageManager()), mContext);
				mIcons.put(component, icon);
			}
			return icon;
		}
	}

	public Drawable getResourceDrawable(String packageName, int resId)
			throws PackageManager.NameNotFoundException {
		// Throws NameNotFoundException when no package of that name is installed.
		return mContext.getPackageManager().getResourcesForApplication(packageName)
				.getDrawable(resId);
	}

	/** Drops the package's icons, so that they are made again. */
	void remove(String packageName) {
		synchronized (mIcons) {
			// Matches on package name only, so every activity of the package loses its cached
			// icon.
			mIcons.keySet().removeIf(c -> c.getPackageName().equals(packageName));
		}
	}
}
