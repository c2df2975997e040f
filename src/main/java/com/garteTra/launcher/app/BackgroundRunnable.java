/*
 * Builds the all-apps list from the package manager and publishes it to the model. run queries
 * every launcher activity outside any lock, then replaces the list's contents, sorts it and sets
 * mAllAppsLoaded inside mAppsLock. Code that reads the list under that lock therefore sees either
 * the old list or the new sorted one. PackageUpdatedTask also calls loadApps and sortApps for one
 * package at a time.
 */
package com.garteTra.launcher.app;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.garteTra.launcher.data.ApplicationInfo;

import java.util.ArrayList;

/** Loads all apps into the model. */
public class BackgroundRunnable implements Runnable {
	private final LauncherModel mModel;

	public BackgroundRunnable(LauncherModel model) {
		mModel = model;
	}

	public void run() {
		ArrayList apps = loadApps(mModel, null);
		// Clearing, refilling, sorting and flagging happen in one block, so the flag only turns
		// true once the sorted list is in place.
		synchronized (mModel.mAppsLock) {
			mModel.mAppsList.clear();
			mModel.mAppsList.addAll(apps);
			sortApps(mModel.mAppsList);
			mModel.mAllAppsLoaded = true;
		}
	}

	/** The launcher activities of one package, or of all when packageName is null. */
	static ArrayList loadApps(LauncherModel model, String packageName) {
		PackageManager packagemanager = model.mApp.getPackageManager();
		Intent main = new Intent(Intent.ACTION_MAIN, null);
		main.addCategory(Intent.CATEGORY_LAUNCHER);
		// A null package leaves the intent unrestricted, so the query covers every installed
		// package.
		main.setPackage(packageName);
		ArrayList apps = new ArrayList();
		for (ResolveInfo info : packagemanager.queryIntentActivities(main, 0)) {
			ComponentName component = new ComponentName(info.activityInfo.packageName,
					info.activityInfo.name);
			ApplicationInfo app = new ApplicationInfo(component.getPackageName());
			app.title = info.loadLabel(packagemanager);
			app.intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setComponent(component).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The icon cache hands back a bitmap already made for this component instead of
			// drawing a new one.
			app.iconBitmap = model.mIconCache.getIcon(component, info);
			apps.add(app);
		}
		return apps;
	}

	static void sortApps(ArrayList apps) {
		// Titles are compared with the model's collator rather than by raw string order.
		apps.sort((a, b) -> LauncherModel.sCollator.compare(
				((ApplicationInfo) a).title.toString(), ((ApplicationInfo) b).title.toString()));
	}
}
