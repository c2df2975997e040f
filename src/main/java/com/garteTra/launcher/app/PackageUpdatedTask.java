/*
 * Applies one package change to the all-apps list inside mAppsLock. Each named package's apps and
 * cached icons are dropped; ops 1 and 2 query them again, and the list is sorted once at the end.
 */
package com.garteTra.launcher.app;

import com.garteTra.launcher.data.ApplicationInfo;

/** Op 1 adds the packages' apps, 2 replaces them, 3 and 4 remove them. */
public class PackageUpdatedTask implements Runnable {
	private final LauncherModel mModel;
	private final int mOp;
	private final String[] mPackages;

	public PackageUpdatedTask(LauncherModel model, int op, String[] packages) {
		mModel = model;
		mOp = op;
		mPackages = packages;
	}

	public void run() {
		synchronized (mModel.mAppsLock) {
			for (String packageName : mPackages) {
				mModel.mAppsList.removeIf(a -> packageName.equals(((ApplicationInfo) a).packageName));
				// Icons are dropped before the reload, so loadApps draws them afresh instead of
				// reusing the old bitmaps.
				mModel.mIconCache.remove(packageName);
				if (mOp == 1 || mOp == 2)
					mModel.mAppsList.addAll(BackgroundRunnable.loadApps(mModel, packageName));
			}
			BackgroundRunnable.sortApps(mModel.mAppsList);
		}
	}
}
