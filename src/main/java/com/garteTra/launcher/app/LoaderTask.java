/*
 * Rebuilds the model's workspace items and then its all-apps list, each step gated by a static
 * LauncherModel switch. run first stores its thread id in the model and applies the loader
 * priority. loadWorkspace chooses a table by icon size type, queries it, and then, inside
 * mWorkspaceLock, clears and refills mWorkspaceItems, mItemMap and mFolderMap. stop sets a
 * volatile flag that ends the row loop early, skips the all-apps step, and leaves mWorkspaceLoaded
 * false.
 */
package com.garteTra.launcher.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Process;

import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Desktop3D.Log;
import com.garteTra.launcher.data.ItemInfo;
import com.garteTra.launcher.data.ShortcutInfo;

import java.net.URISyntaxException;

/** Reads the workspace rows and all apps into the model, on the model's worker. */
public class LoaderTask implements Runnable {
	private final LauncherModel mModel;
	private final Context mContext;
	private final boolean mIsLaunching;
	/**
	 * Volatile, so a stop called from another thread is seen by the row loop and by the check
	 * before the apps load.
	 */
	private volatile boolean mStopped;

	public LoaderTask(LauncherModel model, Context context, boolean isLaunching) {
		mModel = model;
		mContext = context;
		mIsLaunching = isLaunching;
	}

	boolean isLaunching() {
		return mIsLaunching;
	}

	public void stop() {
		mStopped = true;
	}

	public void run() {
		// Process.myTid is the id of the thread running this task; it is stored before
		// updateLoaderPriority is called.
		mModel.mLoaderPriority = Process.myTid();
		mModel.updateLoaderPriority();
		if (LauncherModel.sLoadWorkspace)
			loadWorkspace();
		// A stop that arrives during the workspace load also skips the all-apps load.
		if (LauncherModel.sLoadAllApps && !mStopped)
			new BackgroundRunnable(mModel).run();
	}

	private void loadWorkspace() {
		// The same table as the model's database calls
		int type = DefaultLayout.getDefaultIconSizeType();
		Uri uri;
		// Sizes 0 and 2 get their own tables only while show_icon_size_different_layout is on;
		// size 1, or the switch off, uses the default table. E.g. type 2 with the switch off reads
		// favorites.
		if (type == 0 && DefaultLayout.show_icon_size_different_layout) {
			uri = LauncherProvider.CONTENT_URI_SMALL;
		} else if (type == 2 && DefaultLayout.show_icon_size_different_layout) {
			uri = LauncherProvider.CONTENT_URI_LARGE;
		} else {
			uri = LauncherProvider.CONTENT_URI;
		}
		PackageManager packagemanager = mContext.getPackageManager();
		// The query runs before the lock is taken, so the lock is held only while rows become
		// items.
		Cursor c = mContext.getContentResolver().query(uri, null, null, null, null);
		synchronized (mModel.mWorkspaceLock) {
			// All three collections are emptied first, so items whose rows have since been deleted
			// do not linger.
			mModel.mWorkspaceItems.clear();
			mModel.mItemMap.clear();
			mModel.mFolderMap.clear();
			try {
				// Any missing column throws here before a row is read, and the finally block still
				// closes the cursor.
				int idIndex = c.getColumnIndexOrThrow("_id");
				int titleIndex = c.getColumnIndexOrThrow("title");
				int intentIndex = c.getColumnIndexOrThrow("intent");
				int containerIndex = c.getColumnIndexOrThrow("container");
				int screenIndex = c.getColumnIndexOrThrow("screen");
				int cellXIndex = c.getColumnIndexOrThrow("cellX");
				int cellYIndex = c.getColumnIndexOrThrow("cellY");
				int xIndex = c.getColumnIndexOrThrow("x");
				int yIndex = c.getColumnIndexOrThrow("y");
				int angleIndex = c.getColumnIndexOrThrow("angle");
				int itemTypeIndex = c.getColumnIndexOrThrow("itemType");
				int iconTypeIndex = c.getColumnIndexOrThrow("iconType");
				int iconPackageIndex = c.getColumnIndexOrThrow("iconPackage");
				int iconResourceIndex = c.getColumnIndexOrThrow("iconResource");
				int iconIndex = c.getColumnIndexOrThrow("icon");
				// mStopped is checked before each row, so a stop ends the loop between rows.
				while (!mStopped && c.moveToNext()) {
					long id = c.getLong(idIndex);
					int itemType = c.getInt(itemTypeIndex);
					ItemInfo item;
					// Folder rows reuse a folder that an earlier child row already created under
					// its container id, so children read first are kept.
					if (itemType == 2) {
						item = LauncherModel.getOrCreateUserFolderInfo(mModel.mFolderMap, id);
						item.title = c.getString(titleIndex);
					} else {
						Intent intent;
						try {
							intent = Intent.parseUri(c.getString(intentIndex), 0);
						} catch (URISyntaxException e) {
							Log.w("Launcher.Model", "Bad intent in row " + id);
							// A row whose intent string cannot be parsed is logged and skipped,
							// leaving it out of every collection.
							continue;
						}
						// Type 0 rows are built from the intent's activity with the icon and title
						// columns; any other type also passes the icon type, package and resource
						// columns.
						ShortcutInfo shortcut = itemType == 0 ? mModel.createShortcutFromActivity(
								packagemanager, intent, mContext, c, iconIndex, titleIndex)
								: mModel.loadShortcutInfo(c, mContext, iconTypeIndex,
										iconPackageIndex, iconResourceIndex, iconIndex,
										titleIndex, intent);
						// A null result from the model drops the row, just as a bad intent does.
						if (shortcut == null)
							continue;
						// The parsed intent replaces whatever intent the model put on the
						// shortcut.
						shortcut.intent = intent;
						item = shortcut;
					}
					item.id = id;
					item.container = c.getLong(containerIndex);
					item.screen = c.getInt(screenIndex);
					item.cellX = c.getInt(cellXIndex);
					item.cellY = c.getInt(cellYIndex);
					item.x = c.getInt(xIndex);
					item.y = c.getInt(yIndex);
					item.angle = c.getInt(angleIndex);
					// Every kept item is indexed by id, whether it sits on the desktop or in a
					// folder.
					mModel.mItemMap.put(id, item);
					// A non-negative container is a folder id, e.g. container 7 adds the item to
					// folder 7, creating that folder if its own row comes later; negative
					// containers such as -100 and -1 go to the workspace list.
					if (item.container >= 0)
						LauncherModel.getOrCreateUserFolderInfo(mModel.mFolderMap,
								item.container).contents.add(item);
					else
						mModel.mWorkspaceItems.add(item);
				}
			} finally {
				c.close();
			}
			// Set after the loop and false when stopped, so a partial load is never marked as
			// loaded.
			mModel.mWorkspaceLoaded = !mStopped;
		}
	}
}
