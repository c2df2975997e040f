/*
 * At process start, builds the shared icon cache, the theme manager and the launcher model, then
 * registers the model to receive package and external-app broadcasts. The icon cache sits in a
 * static field, and the model is reached through getModel.
 */
package com.garteTra.launcher.desktop;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;

import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.app.IconCache;
import com.garteTra.launcher.app.LauncherModel;
import com.garteTra.launcher.theme.ThemeManager;

public class garteTraApplication extends Application {
	public static IconCache mIconCache;
	private LauncherModel mModel;

	@Override
	public void onCreate() {
		super.onCreate();
		mIconCache = new IconCache(this);
		// The ThemeManager constructor records itself as the shared instance, so no field is
		// needed here.
		new ThemeManager(this);
		mModel = new LauncherModel(this, mIconCache);
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		// Package broadcasts carry a package: URI, so without this scheme the filter would match
		// none of them.
		filter.addDataScheme("package");
		registerReceiver(mModel, filter);
		// A second filter is needed because these actions carry no data, and a filter that names a
		// data scheme would not match them.
		filter = new IntentFilter(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
		filter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
		// The effect preview action is only received if the switch is on when the application
		// starts.
		if (DefaultLayout.enable_effect_preview)
			filter.addAction("com.cool.action.EffectPreview");
		registerReceiver(mModel, filter);
	}

	public LauncherModel getModel() {
		return mModel;
	}
}
