/*
 * Keeps the launcher's item model in step with the launcher database and with package broadcasts.
 * Static helpers write, move, insert and delete item rows through the content resolver, each
 * choosing the small, large or default table from the icon-size type. Instance methods build
 * ShortcutInfo objects from cursor rows, shortcut-install intents and activities, trying a chain
 * of icon and title sources. Loading and package updates are posted to one background looper
 * thread, started when the class loads, so they run one after another. onReceive turns package and
 * storage broadcasts into numbered update operations queued on that thread.
 */
package com.garteTra.launcher.app;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Parcelable;
import android.os.Process;
import android.preference.PreferenceManager;

import com.coco.launcher.R;
import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Desktop3D.Desktop3DListener;
import com.garteTra.launcher.Desktop3D.DesktopState;
import com.garteTra.launcher.Desktop3D.Icon3D;
import com.garteTra.launcher.Desktop3D.Log;
import com.garteTra.launcher.Desktop3D.R3D;
import com.garteTra.launcher.SetupMenu.BitmapUtils;
import com.garteTra.launcher.UI3DEngine.Utils3D;
import com.garteTra.launcher.Widget3D.ShortcutType;
import com.garteTra.launcher.Workspace.WorkspaceMode;
import com.garteTra.launcher.core.IconUtils;
import com.garteTra.launcher.core.ItemCacheMap;
import com.garteTra.launcher.data.ApplicationInfo;
import com.garteTra.launcher.data.AppInfo;
import com.garteTra.launcher.data.FolderInfo;
import com.garteTra.launcher.data.ItemBase;
import com.garteTra.launcher.data.ItemInfo;
import com.garteTra.launcher.data.ShortcutInfo;
import com.garteTra.launcher.data.UserFolderInfo;
import com.garteTra.launcher.desktop.garteTraApplication;
import com.garteTra.launcher.desktop.garteTraLauncher;
import com.garteTra.launcher.theme.ThemeManager;

import java.lang.ref.WeakReference;
import java.text.Collator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class LauncherModel extends BroadcastReceiver {
	public static boolean sLoaded;
	/**
	 * Held around the row update in the first saveItemPosition overload and around the delete in
	 * deleteItemFromDatabase, so those writes from different threads do not interleave.
	 */
	public static Object sDbLock = new Object();

	/**
	 * One looper thread shared by every model instance; LoaderTask and PackageUpdatedTask posts
	 * run on it in the order they are queued.
	 */
	private static final HandlerThread sWorkerThread = new HandlerThread(
			"launcher-loader");
	private static final Handler sWorker;

	final garteTraApplication mApp;
	/**
	 * Weak so the model does not keep the callbacks object alive; it is set under mLock, and get()
	 * can return null once the object is collected, which the readers check.
	 */
	WeakReference mCallbacks;
	IconCache mIconCache;
	private int mLoadMode;
	LoaderTask mLoaderTask;
	int mBatchSize;

	/**
	 * Guards mCallbacks and mLoaderTask in setCallbacks and startLoader, so a new loader cannot be
	 * started while callbacks are being swapped.
	 */
	final Object mLock = new Object();
	ItemCacheMap mItemCacheMap = new ItemCacheMap();
	ItemCache mItemCache;
	int mLoaderPriority = 0;
	
	public List mItems = null;
	public int[] mSortedIds = null;
	ArrayList mAppsList = new ArrayList();
	final ArrayList mAllShortcuts = new ArrayList();
	final ArrayList mWorkspaceItems = new ArrayList();
	final ArrayList mWidgets = new ArrayList();
	final HashMap mAppInfoMap = new HashMap();
	final ArrayList mDesktopItems = new ArrayList();
	final ArrayList mHotseatItems = new ArrayList();
	final HashMap mFolderMap = new HashMap();
	final HashMap mItemMap = new HashMap();

	ArrayList mPendingList;
	/**
	 * Static load flags shared by every instance; the static block sets all five to true and the
	 * constructor sets the workspace and all-apps flags to true again.
	 */
	public static boolean sLoadWorkspace = true;
	public static boolean sLoadAllApps = true;
	public static boolean sLoadWidgets = true;
	public static boolean sLoadFolders = true;
	public static boolean sLoadHotseat = true;
	public static Object sLoadLock = new Object();
	static final Collator sCollator;
	boolean mWorkspaceLoaded;
	boolean mAllAppsLoaded;
	Object mWorkspaceLock = new Object();
	Object mAppsLock = new Object();

	static {
		// Started before getLooper() is called, since getLooper() returns null for a thread that
		// has not been started.
		sWorkerThread.start();
		sWorker = new Handler(sWorkerThread.getLooper());
		LauncherModel.sLoadAllApps = true;
		LauncherModel.sLoadWidgets = true;
		LauncherModel.sLoadFolders = true;
		LauncherModel.sLoadWorkspace = true;
		LauncherModel.sLoadHotseat = true;
		sCollator = Collator.getInstance();
	}

	/**
	 * Also resets sLoadWorkspace and sLoadAllApps to true; the load mode starts at 0 and the batch
	 * size at 10.
	 */
	public LauncherModel(garteTraApplication app, IconCache icon) {
		mApp = app;
		mItemCache = new ItemCache(icon);
		mPendingList = new ArrayList();
		mIconCache = icon;
		mLoadMode = 0;
		mBatchSize = 10;
		LauncherModel.sLoadWorkspace = true;
		LauncherModel.sLoadAllApps = true;
	}

	/**
	 * Builds a custom-icon shortcut for an operate-folder item, or returns null when
	 * DefaultLayout.enable_OperateFolder is off. The ApplicationInfo is created from the intent's
	 * action and its icon is decoded from the file path in the BitmapPath extra.
	 */
	private ShortcutInfo createShortcutFromIntent(Intent intent,
			CharSequence title, int container) {
		ApplicationInfo appinfo = null;
		if(!DefaultLayout.enable_OperateFolder)
			return null;
		appinfo = new ApplicationInfo(intent.getAction());
		appinfo.iconBitmap = decodeCustomIcon(intent
				.getStringExtra("BitmapPath"));
		appinfo.title = title;
		appinfo.container = container;
		appinfo.intent = intent;
		ShortcutInfo shortcutinfo = appinfo.makeShortcut();
		shortcutinfo.setIcon(appinfo.iconBitmap);
		shortcutinfo.title = appinfo.title;
		shortcutinfo.itemType = 1;
		shortcutinfo.customIcon = true;
		return shortcutinfo;
	}

	/**
	 * Builds a shortcut of item type 1 from one launcher-table row. The index arguments are column
	 * positions in the cursor; the intent is only used to classify contact shortcuts through
	 * ShortcutType.
	 */
	ShortcutInfo loadShortcutInfo(Cursor cursor, Context context,
			int iconTypeIndex, int iconPackageIndex, int iconResourceIndex,
			int iconIndex, int titleIndex, Intent intent) {
		Bitmap bitmap = null;
		ShortcutInfo shortcutinfo = new ShortcutInfo();
		shortcutinfo.itemType = 1;
		shortcutinfo.title = cursor.getString(titleIndex);
		// Icon type column: 0 loads the named resource from the icon package and resource
		// columns, falling back to the blob in the icon column. 1 decodes that blob and marks the
		// icon custom. Any other value goes straight to the fallback icon.
		switch (cursor.getInt(iconTypeIndex)) {
		default:
			bitmap = getFallbackIcon();
			shortcutinfo.usingFallbackIcon = true;
			shortcutinfo.customIcon = false;
			break;
		case 0:
			String packageName = cursor.getString(iconPackageIndex);
			String resourceName = cursor.getString(iconResourceIndex);
			PackageManager packagemanager = context.getPackageManager();
			shortcutinfo.customIcon = false;
			Resources resources;
			int iconResId;
			// Any failure resolving the package or the resource is swallowed, leaving bitmap null
			// so the blob column is tried next.
			try {
				resources = packagemanager
						.getResourcesForApplication(packageName);
				if (resources != null) {
					iconResId = resources.getIdentifier(resourceName, null,
							null);
					bitmap = IconUtils.createIconBitmap(resources.getDrawable(iconResId),
							context);
				}
			} catch (Exception exception) {
			}
			if (bitmap == null)
				bitmap = decodeBlobBitmap(cursor, iconIndex);
			int type = ShortcutType.getType(intent);
			// Contact shortcut titles are rewritten to match garteTraLauncher.localeType: 0, 1, or
			// any other value. The loaded icon is then replaced by the default contact drawable or
			// the theme contact image, scaled to the sidebar widget size.
			if (type != ShortcutType.TYPE_NORMAL) {
				if (type == ShortcutType.TYPE_CONTACT) {
					if (garteTraLauncher.localeType == 0) {
						if (shortcutinfo.title.equals("Contacts")
								|| shortcutinfo.title.equals("\u806f\u7d61\u4eba")) {
							shortcutinfo.title = "\u8054\u7cfb\u4eba";
						}
					} else if (garteTraLauncher.localeType == 1) {
						if (shortcutinfo.title.equals("Contacts")
								|| shortcutinfo.title.equals("\u8054\u7cfb\u4eba")) {
							shortcutinfo.title = "\u806f\u7d61\u4eba";
						}
					} else if (shortcutinfo.title.equals("\u8054\u7cfb\u4eba")
							|| shortcutinfo.title.equals("\u806f\u7d61\u4eba")) {
						shortcutinfo.title = "Contacts";
					}
				}
				Log.v("test", "getShortcutInfo right");
				Bitmap contactBitmap;

				// TYPE_DEFAULT_CONTACT copies a bitmap made from the bundled default contact
				// drawable; every other non-normal type takes the theme contact image. Either way
				// the result replaces any icon loaded above.
				if (type == ShortcutType.TYPE_DEFAULT_CONTACT) {
					contactBitmap = Bitmap.createBitmap(IconUtils.createIconBitmap(mApp
							.getApplicationContext().getResources()
							.getDrawable(R.drawable.ic_defaultcontact), mApp));
				} else {

					contactBitmap = ThemeManager.getInstance().getBitmap(
							"theme/iconbg/contactperson-icon.png");
				}
				bitmap = Bitmap.createScaledBitmap(contactBitmap,
						R3D.sidebar_widget_w, R3D.sidebar_widget_h, true);
				// createScaledBitmap can hand back its source when the size already matches, so
				// the source is recycled only when a distinct scaled bitmap was made.
				if (contactBitmap != bitmap)
					contactBitmap.recycle();
			}
			if (bitmap == null) {
				bitmap = getFallbackIcon();
				shortcutinfo.usingFallbackIcon = true;
			}
			break;

		case 1:
			// customIcon follows whether the stored blob decoded: true on success, false once the
			// fallback path is taken.
			bitmap = decodeBlobBitmap(cursor, iconIndex);
			if (bitmap == null) {
				bitmap = getFallbackIcon();
				shortcutinfo.usingFallbackIcon = true;
				shortcutinfo.customIcon = false;
			} else {
				shortcutinfo.customIcon = true;
			}
			break;
		}
		shortcutinfo.setIcon(bitmap);
		return shortcutinfo;
	}

	// Key used to compare shortcut intents by their component part
	public static String normalizeComponent(String uri) {
		if (uri == null)
			uri = "";
		else if (uri.length() <= 0) {
			uri = "";
		} else {
			// Keeps the text between "component=" and the next ";": for
			// "#Intent;component=pkg/.Main;end" the result is "pkg/.Main". A URI without
			// "component=" is returned whole, and null or empty input gives an empty string.
			int start = uri.indexOf("component=");
			if (start != -1) {
				int end = uri.indexOf(";", start);
				uri = uri.substring(start + "component=".length(), end);
			}
		}
		return uri;
	}

	/**
	 * Writes every column that onAddToDatabase fills to the item's row by id. Icon-size type 0
	 * uses the small table and 2 the large one, but only when show_icon_size_different_layout is
	 * set; every other case uses the default table.
	 */
	public static void updateItemInDatabase(Context context, ItemInfo info) {
		ContentValues contentvalues = new ContentValues();
		ContentResolver contentresolver = context.getContentResolver();
		info.onAddToDatabase(contentvalues);
		int type = DefaultLayout.getDefaultIconSizeType();
		Uri uri = null;
		if (type == 0 && DefaultLayout.show_icon_size_different_layout) {
			uri = LauncherProvider.getSmallContentUri(info.id, false);
		} else if (type == 2
				&& DefaultLayout.show_icon_size_different_layout) {
			uri = LauncherProvider.getLargeContentUri(info.id, false);
		} else {
			uri = LauncherProvider.getContentUri(info.id, false);
		}
		contentresolver.update(uri, contentvalues, null, null);
	}

	public static void moveItemInDatabase(Context context, ItemInfo info,
			long container, int screen, int x, int y) {
		// In edit mode, desktop screens (container -100) shift down by one and clamp at zero:
		// screen 3 becomes 2, screen 0 stays 0.
		if (DefaultLayout.enable_workspace_miui_edit_mode
				&& DesktopState.workspaceMode == WorkspaceMode.EditMode
				&& container == -100L) {
			screen--;
			if (screen < 0) {
				screen = 0;
			}
		}
		// The choice uses the item's container before it is overwritten. A container that is
		// neither -1 nor 10000 or more updates the existing row; otherwise a new row is inserted
		// without change notification, which gives the item a fresh id. The cell spans are passed
		// on from the item unchanged.
		if (info.container != -1L && info.container < 10000L)
			saveItemPosition(context, info, container, screen, x, y, info.cellX, info.cellY);
		else
			saveItemPosition(context, info, container, screen, x, y, info.cellX, info.cellY,
					false);
	}

	/**
	 * Sets all position fields on the item, then updates only the position columns and the angle
	 * of its existing row, using the same table choice as updateItemInDatabase.
	 */
	public static void saveItemPosition(Context context, ItemInfo iteminfo,
			long container, int screen, int x, int y, int cellX, int cellY) {
		Uri uri = null;
		iteminfo.container = container;
		iteminfo.screen = screen;
		iteminfo.x = x;
		iteminfo.y = y;
		iteminfo.cellX = cellX;
		iteminfo.cellY = cellY;
		int type = DefaultLayout.getDefaultIconSizeType();
		if (type == 0 && DefaultLayout.show_icon_size_different_layout) {
			uri = LauncherProvider.getSmallContentUri(iteminfo.id, false);
		} else if (type == 2
				&& DefaultLayout.show_icon_size_different_layout) {
			uri = LauncherProvider.getLargeContentUri(iteminfo.id, false);
		} else {
			uri = LauncherProvider.getContentUri(iteminfo.id, false);
		}
		ContentValues contentvalues = new ContentValues();
		ContentResolver contentresolver = context.getContentResolver();
		contentvalues.put("container", Long.valueOf(iteminfo.container));
		contentvalues.put("x", Integer.valueOf(iteminfo.x));
		contentvalues.put("y", Integer.valueOf(iteminfo.y));
		contentvalues.put("cellX", Integer.valueOf(iteminfo.cellX));
		contentvalues.put("cellY", Integer.valueOf(iteminfo.cellY));
		contentvalues.put("screen", Integer.valueOf(iteminfo.screen));
		contentvalues.put("angle", Integer.valueOf(iteminfo.angle));
		synchronized (sDbLock) {
			contentresolver.update(uri, contentvalues, null, null);
		}
	}

	/**
	 * This overload inserts a new row rather than updating one. The notify flag chooses between the
	 * notifying and the NO_NOTIFY URI of the table. Item fields are set before onAddToDatabase so
	 * that the inserted row carries the new position.
	 */
	public static void saveItemPosition(Context context, ItemInfo iteminfo,
			long container, int screen, int x, int y, int cellX, int cellY, boolean notify) {
		Uri uri;
		iteminfo.container = container;
		iteminfo.screen = screen;
		iteminfo.x = x;
		iteminfo.y = y;
		iteminfo.cellX = cellX;
		iteminfo.cellY = cellY;
		ContentValues contentvalues = new ContentValues();
		ContentResolver contentresolver = context.getContentResolver();
		iteminfo.onAddToDatabase(contentvalues);
		int type = DefaultLayout.getDefaultIconSizeType();
		if (type == 0 && DefaultLayout.show_icon_size_different_layout) {
			uri = contentresolver
					.insert(notify ? LauncherProvider.CONTENT_URI_SMALL
							: LauncherProvider.CONTENT_URI_SMALL_NO_NOTIFY, contentvalues);
		} else if (type == 2
				&& DefaultLayout.show_icon_size_different_layout) {
			uri = contentresolver
					.insert(notify ? LauncherProvider.CONTENT_URI_LARGE
							: LauncherProvider.CONTENT_URI_LARGE_NO_NOTIFY, contentvalues);
		} else {
			uri = contentresolver
					.insert(notify ? LauncherProvider.CONTENT_URI
							: LauncherProvider.CONTENT_URI_NO_NOTIFY, contentvalues);
		}
		// The new id is read from the second path segment of the returned URI, so segments [table,
		// "57"] give 57; a null URI leaves the item's id as it was.
		if (uri != null) {
			iteminfo.id = Integer
					.parseInt(uri.getPathSegments().get(1));
		}
	}

	/**
	 * Inserts every app column without change notification and, as in the insert overload of
	 * saveItemPosition, takes the new id from the second path segment of the returned URI.
	 */
	public static void addAppToDatabase(Context context, AppInfo appinfo) {
		Uri uri;
		ContentValues contentvalues = new ContentValues();
		ContentResolver contentresolver = context.getContentResolver();
		appinfo.onAddToDatabase(contentvalues);
		int type = DefaultLayout.getDefaultIconSizeType();
		if (type == 0 && DefaultLayout.show_icon_size_different_layout) {
			uri = (contentresolver.insert(LauncherProvider.CONTENT_URI_SMALL_NO_NOTIFY,
					contentvalues));
		} else if (type == 2
				&& DefaultLayout.show_icon_size_different_layout) {
			uri = (contentresolver.insert(LauncherProvider.CONTENT_URI_LARGE_NO_NOTIFY,
					contentvalues));
		} else {
			uri = (contentresolver.insert(LauncherProvider.CONTENT_URI_NO_NOTIFY,
					contentvalues));
		}
		if (uri != null) {
			appinfo.id = Integer.parseInt(uri
					.getPathSegments().get(1));
		}
	}

	/**
	 * Matches only on the normalized component of stored intent URIs. The title argument is only
	 * logged, and the title column is read without affecting the result. A null cursor counts as
	 * not found.
	 */
	public static boolean shortcutExists(Context context, String title,
			Intent intent) {
		ContentResolver contentresolver;
		int titleIndex;
		int intentIndex;
		contentresolver = context.getContentResolver();
		Log.v("appshortcut", (new StringBuilder("title: ")).append(title)
				.append("intent :").append(intent.toUri(0)).toString());
		int type = DefaultLayout.getDefaultIconSizeType();
		Cursor cursor = null;
		if (type == 0 && DefaultLayout.show_icon_size_different_layout) {
			cursor = contentresolver.query(LauncherProvider.CONTENT_URI_SMALL,
					(new String[] { "title", "intent" }), null, null, null);
		} else if (type == 2
				&& DefaultLayout.show_icon_size_different_layout) {
			cursor = contentresolver.query(LauncherProvider.CONTENT_URI_LARGE,
					(new String[] { "title", "intent" }), null, null, null);
		} else {
			cursor = contentresolver.query(LauncherProvider.CONTENT_URI,
					(new String[] { "title", "intent" }), null, null, null);
		}
		if (cursor == null)
			return false;
		titleIndex = cursor.getColumnIndexOrThrow("title");
		intentIndex = cursor.getColumnIndexOrThrow("intent");
		// An empty table closes the cursor and reports no match.
		if (!cursor.moveToFirst()) {
			cursor.close();
			return false;
		}
		do {
			cursor.getString(titleIndex);
			String rowIntent = cursor.getString(intentIndex);
			// Rows with a null or empty intent are skipped. The caller's intent is normalized the
			// same way, so two intents with the same component match even when their other URI
			// parts differ.
			if (!"".equals(rowIntent) && rowIntent != null
					&& normalizeComponent(rowIntent)
							.equals(normalizeComponent(intent.toUri(0)))) {
				cursor.close();
				return true;
			}
		} while (cursor.moveToNext());
		cursor.close();
		return false;
	}

	/**
	 * True only when operate folders are enabled and the intent has both isOperateFolderItem and
	 * isUninstallItem set to true; a null intent gives false.
	 */
	private boolean isUninstallShortcut(Intent intent) {
		return DefaultLayout.enable_OperateFolder
				&& intent != null
				&& intent.getBooleanExtra(
						"isOperateFolderItem", false)
				&& intent.getBooleanExtra("isUninstallItem",
						false);
	}

	/**
	 * Same test as isUninstallShortcut but with the isInstallItem extra in place of
	 * isUninstallItem.
	 */
	private boolean isInstallShortcut(Intent intent) {
		return DefaultLayout.enable_OperateFolder
				&& intent != null
				&& intent.getBooleanExtra(
						"isOperateFolderItem", false)
				&& intent.getBooleanExtra("isInstallItem",
						false);
	}

	/**
	 * The base test under the two checks above: the feature flag, a non-null intent and a true
	 * isOperateFolderItem extra.
	 */
	private boolean isOperateFolderShortcut(Intent intent) {
		return DefaultLayout.enable_OperateFolder
				&& intent != null
				&& intent.getBooleanExtra(
						"isOperateFolderItem", false);
	}

	/**
	 * Gives other classes the shared loader handler, so their posted work runs in order with
	 * loading and package updates.
	 */
	public static Handler getWorker() {
		return LauncherModel.sWorker;
	}

	/**
	 * Deletes the row by item id from the table chosen by the icon-size type, under sDbLock.
	 */
	public static void deleteItemFromDatabase(Context context, ItemInfo info) {
		Uri uri;
		ContentResolver contentresolver = context.getContentResolver();
		int type = DefaultLayout.getDefaultIconSizeType();
		if (type == 0 && DefaultLayout.show_icon_size_different_layout) {
			uri = LauncherProvider.getSmallContentUri(info.id, false);
		} else if (type == 2
				&& DefaultLayout.show_icon_size_different_layout) {
			uri = LauncherProvider.getLargeContentUri(info.id, false);
		} else {
			uri = LauncherProvider.getContentUri(info.id, false);
		}
		synchronized (sDbLock) {
			contentresolver.delete(uri, null, null);
		}
	}

	/**
	 * Decodes an image file and resizes it to the app icon size, multiplied by
	 * thirdapk_icon_scaleFactor when Icon3D has an icon background. Returns null when operate
	 * folders are disabled.
	 */
	private Bitmap decodeCustomIcon(String path) {
		if (!DefaultLayout.enable_OperateFolder) {
			return null;
		} else {
			Bitmap bmp = BitmapFactory.decodeFile(path);
			int iconW = DefaultLayout.app_icon_size;
			int iconH = DefaultLayout.app_icon_size;
			if (Icon3D.getIconBg() != null) {
				iconW *= DefaultLayout.thirdapk_icon_scaleFactor;
				iconH *= DefaultLayout.thirdapk_icon_scaleFactor;
			}

			return BitmapUtils.resizeBitmap(bmp, iconW, iconH);
		}
	}

	/**
	 * Returns the FolderInfo stored under id, or creates one and stores it when the slot is empty
	 * or holds another item type, which it then replaces. No fields are set on the new object
	 * here.
	 */
	static FolderInfo getOrCreateFolderInfo(HashMap folders, long id) {
		ItemBase item = (ItemBase) folders.get(Long.valueOf(id));
		FolderInfo folderinfo = null;
		if (item == null || !(item instanceof FolderInfo)) {
			folderinfo = new FolderInfo();
			folders.put(Long.valueOf(id), folderinfo);
		} else {
			folderinfo = (FolderInfo) item;
		}
		return folderinfo;
	}

	/**
	 * Same lookup as getOrCreateFolderInfo but for UserFolderInfo: an item of any other type
	 * stored under the id is replaced.
	 */
	static UserFolderInfo getOrCreateUserFolderInfo(HashMap folders, long id) {
		ItemBase item = (ItemBase) folders.get(Long.valueOf(id));
		UserFolderInfo userfolderinfo = null;
		if (item == null || !(item instanceof UserFolderInfo)) {
			userfolderinfo = new UserFolderInfo();
			folders.put(Long.valueOf(id), userfolderinfo);
		} else {
			userfolderinfo = (UserFolderInfo) item;
		}
		return userfolderinfo;
	}

	/**
	 * Returns the label of the first launcher activity that the package manager reports for the
	 * package, or the activity class name when the label is null. An unknown package prints the
	 * stack trace and returns null.
	 */
	final String getAppLabel(String packageName) {
		if(!DefaultLayout.enable_OperateFolder)
			return null;
		String label = null;
		try {
			PackageManager packagemanager = garteTraLauncher.getInstance()
					.getPackageManager();
			PackageInfo packageinfo = packagemanager.getPackageInfo(packageName, 0);
			Intent intent = new Intent("android.intent.action.MAIN", null);
			intent.addCategory("android.intent.category.LAUNCHER");
			intent.setPackage(packageinfo.packageName);
			ResolveInfo resolveinfo = garteTraLauncher
					.getInstance().getPackageManager()
					.queryIntentActivities(intent, 0).iterator().next();
			label = resolveinfo.loadLabel(
					garteTraLauncher.getInstance().getPackageManager())
					.toString();
			if (label == null)
				label = resolveinfo.activityInfo.name;
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return label;
	}

	/**
	 * A null blob makes data.length throw, and the catch turns that into a null result; data
	 * BitmapFactory cannot decode also yields null.
	 */
	Bitmap decodeBlobBitmap(Cursor cursor, int iconIndex) {
		byte data[] = cursor.getBlob(iconIndex);
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {

		}

		return bitmap;
	}

	public ItemCacheMap getItemCache() {
		return this.mItemCacheMap;
	}

	/**
	 * Builds a shortcut from a shortcut-install intent. The icon comes from the ICON bitmap extra,
	 * marked custom; otherwise from the ICON_RESOURCE package resource through the icon cache;
	 * otherwise from the default contact drawable. A null inner intent logs an error and returns
	 * null.
	 */
	public ShortcutInfo createShortcutFromSystemIntent(Context context,
			Intent intent) {

		ShortcutInfo shortcutinfo = null;
		Intent shortcutIntent = intent
				.getParcelableExtra("android.intent.extra.shortcut.INTENT");
		String name = intent.getStringExtra("android.intent.extra.shortcut.NAME");
		Bitmap bitmap = null;
		Parcelable parcel = intent
				.getParcelableExtra("android.intent.extra.shortcut.ICON");
		boolean customIcon = false;
		Intent.ShortcutIconResource shortcuticonresource = null;
		Log.v("jbc", "sys_sc.name=" + name);
		if (shortcutIntent == null) {
			Log.e("Launcher.Model",
					"Can't construct ShorcutInfo with null intent");
		} else {

			shortcutIntent.getComponent();
			// Only a Bitmap instance counts here; any other ICON value falls through to the
			// ICON_RESOURCE extra.
			if (parcel != null && (parcel instanceof Bitmap)) {
				BitmapDrawable bitmapDrawable = new BitmapDrawable((Bitmap) parcel);
				bitmapDrawable.setTargetDensity(garteTraLauncher.getInstance().getResources().getDisplayMetrics());
				// createIconBitmap first draws the extra into a new icon at the launcher's display
				// density. The extra is recycled right after, so nothing may keep a reference to
				// it.
				bitmap = IconUtils.createIconBitmap(bitmapDrawable, context);
				((Bitmap) parcel).recycle();
				customIcon = true;

			} else {
				parcel = intent
						.getParcelableExtra("android.intent.extra.shortcut.ICON_RESOURCE");
				if (parcel != null
						&& (parcel instanceof Intent.ShortcutIconResource)) {
					try {
						shortcuticonresource = (Intent.ShortcutIconResource) parcel;
						PackageManager packagemanager = context
								.getPackageManager();
						Resources resources = packagemanager
								.getResourcesForApplication(shortcuticonresource.packageName);
						int iconId = resources
								.getIdentifier(
										shortcuticonresource.resourceName,
										null, null);
						bitmap = IconUtils.createIconBitmap(
								mIconCache.getResourceDrawable(
										shortcuticonresource.packageName,
										iconId), context);
					} catch (Exception exception) {
						Log.w("Launcher.Model",
								(new StringBuilder(
										"Could not load shortcut icon: "))
										.append(parcel).toString());
					}
				}
			}
			shortcutinfo = new ShortcutInfo();
			// Every path has a bitmap after this point, because the default contact drawable fills
			// in whenever both extras fail.
			if (bitmap == null) {
				bitmap = Bitmap.createBitmap(IconUtils.createIconBitmap(mApp
						.getApplicationContext().getResources()
						.getDrawable(R.drawable.ic_defaultcontact), mApp));
			}
			shortcutinfo.title = name;
			shortcutinfo.intent = shortcutIntent;
			shortcutinfo.customIcon = customIcon;
			shortcutinfo.iconResource = shortcuticonresource;
			if (bitmap != null) {
				shortcutinfo.setIcon(bitmap);
				// iconBitmap starts as a copy of the icon the item reports. When the scale factor
				// is not 1 and R3D.doNotNeedScale returns false, it is replaced by the original
				// bitmap scaled by that factor. Intents without a component pass nulls to that
				// check.
				Bitmap iconBitmap = Bitmap.createBitmap(shortcutinfo
						.getIcon(garteTraApplication.mIconCache));
				if (shortcutinfo.intent == null
						|| shortcutinfo.intent.getComponent() == null) {
					if (DefaultLayout.thirdapk_icon_scaleFactor != 1
							&& !R3D.doNotNeedScale(null, null)) {
						iconBitmap = BitmapUtils.scaleBitmap(
								bitmap,
								DefaultLayout.thirdapk_icon_scaleFactor);
					}
				} else {
					if (DefaultLayout.thirdapk_icon_scaleFactor != 1
							&& !R3D.doNotNeedScale(shortcutinfo.intent
									.getComponent().getPackageName(),
									shortcutinfo.intent.getComponent()
											.getClassName())) {
						iconBitmap = BitmapUtils.scaleBitmap(
								bitmap,
								DefaultLayout.thirdapk_icon_scaleFactor);
					}
				}
				// The item keeps a mutable copy, while iconBitmap itself is rendered with the
				// title, the icon background and the title background into the 3D texture that
				// R3D.pack stores.
				shortcutinfo.setIcon(iconBitmap.copy(iconBitmap.getConfig(), true));

				R3D.pack(shortcutinfo, name, Utils3D.IconToPixmap3D(iconBitmap,
						shortcutinfo.title.toString(), Icon3D.getIconBg(),
						Icon3D.titleBg, false), false);
			} else {
				R3D.pack(shortcutinfo, name);
				shortcutinfo.setIcon(bitmap);

			}
		}
		return shortcutinfo;
	}

	/**
	 * Returns null when the intent has no component; the cursor may be null. Icon order: icon
	 * cache, blob column iconIndex, fallback. Title order: activity label, cursor column titleIndex,
	 * class name.
	 */
	public ShortcutInfo createShortcutFromActivity(PackageManager packagemanager, Intent intent, Context context, Cursor cursor, int iconIndex, int titleIndex) {
		Bitmap bitmap = null;
		ShortcutInfo shortcutinfo = new ShortcutInfo();
		ComponentName componentname = intent.getComponent();
		if(componentname != null){
			// resolveActivity can return null, which skips both the cached icon and the activity
			// label, so the cursor columns or the class name supply them.
			ResolveInfo resolveinfo = packagemanager.resolveActivity(intent, 0);
			if (resolveinfo != null) {
				bitmap = mIconCache.getIcon(componentname, resolveinfo);
			}
			if (bitmap == null && cursor != null) {
				bitmap = decodeBlobBitmap(cursor, iconIndex);
			}

			if (bitmap == null) {
				bitmap = getFallbackIcon();
				shortcutinfo.usingFallbackIcon = true;
			}
			shortcutinfo.setIcon(bitmap);
			if (resolveinfo != null) {
				shortcutinfo.title = resolveinfo.activityInfo.loadLabel(packagemanager);
			}

			if (shortcutinfo.title == null && cursor != null) {
				shortcutinfo.title = cursor.getString(titleIndex);
			}
			if (shortcutinfo.title == null) {
				shortcutinfo.title = componentname.getClassName();
			}
			// Item type 0, unlike the 1 set by loadShortcutInfo and createShortcutFromIntent.
			shortcutinfo.itemType = 0;
		}else{
			shortcutinfo = null;
		}
		return shortcutinfo;
	}


	void loadIcon(Context context, ShortcutInfo shortcutinfo, Cursor cursor,
			int iconIndex) {
	}

	/**
	 * Does nothing until setCallbacks has given a live callbacks object. A running task is stopped
	 * first; if it was still launching, the new task is created with reload true. The new task is
	 * posted behind anything already queued on the worker.
	 */
	public void startLoader(Context context, boolean reload) {
		synchronized (mLock) {

			Log.d("Launcher.Model", "startLoader isLaunching=" + reload);
			if (mCallbacks != null && mCallbacks.get() != null) {
				// If there is already one running, tell it to stop.
				if (mLoaderTask != null) {
					if (mLoaderTask.isLaunching()) {
						reload = true;
					}
					mLoaderTask.stop();
				}

				mLoaderTask = new LoaderTask(this, context, reload);
				sWorker.post(this.mLoaderTask);
			}
		}
	}

	/**
	 * Runs the task on the loader thread after any load or update work already queued there.
	 */
	void enqueuePackageUpdated(PackageUpdatedTask task) {
		sWorker.post(task);
	}

	public void setCallbacks(LauncherCallbacks launchercallbacks) {
		synchronized (this.mLock) {
			this.mCallbacks = new WeakReference(launchercallbacks);
		}
	}

	/**
	 * Decided by the first item only: the folder counts when that item's intent carries the
	 * isOperateFolderItem extra. An empty folder, or a disabled feature flag, gives false.
	 */
	public boolean isOperateFolder(FolderInfo folderinfo) {
		if (!DefaultLayout.enable_OperateFolder) {
			return false;
		}
		if (folderinfo.contents.size() > 0) {
			if (isOperateFolderShortcut(((ShortcutInfo) folderinfo.contents.get(0)).intent)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The whole list is scanned without stopping early. The package name must not be null.
	 */
	public boolean hasPackage(List list, String packageName) {
		boolean found = false;
		ResolveInfo resolveinfo;
		for (Iterator<ResolveInfo> iter = list.iterator(); iter.hasNext();) {
			resolveinfo = iter.next();

			if (packageName.equals(resolveinfo.activityInfo.packageName)) {
				found = true;
			}
		}

		return found;
	}

	/**
	 * Like createShortcutFromSystemIntent, but without scaling, 3D packing or recording
	 * iconResource. A resource icon is drawn straight from the package resources rather than
	 * through the icon cache, and customIcon is true only for the ICON bitmap extra.
	 */
	public ShortcutInfo createShortcutFromResource(Context context, Intent intent) {
		ShortcutInfo shortcutinfo = null;
		Intent shortcutIntent = intent.getParcelableExtra("android.intent.extra.shortcut.INTENT");
		String name = intent.getStringExtra("android.intent.extra.shortcut.NAME");
		Bitmap bitmap = intent.getParcelableExtra("android.intent.extra.shortcut.ICON");
		boolean customIcon = false;
		if (bitmap != null && (bitmap instanceof Bitmap)) {
			customIcon = true;
		} else {
			Parcelable parcel = intent
					.getParcelableExtra("android.intent.extra.shortcut.ICON_RESOURCE");
			if (parcel != null
					&& (parcel instanceof android.content.Intent.ShortcutIconResource)) {
				try {
					android.content.Intent.ShortcutIconResource shortcuticonresource = (android.content.Intent.ShortcutIconResource) parcel;
					PackageManager packagemanager = context
							.getPackageManager();
					Resources resources = packagemanager
							.getResourcesForApplication(shortcuticonresource.packageName);
					int iconId = resources
							.getIdentifier(
									shortcuticonresource.resourceName,
									null, null);
					bitmap = IconUtils.createIconBitmap(resources.getDrawable(iconId), context);
				} catch (Exception exception) {
					Log.w("Launcher.Model",
							(new StringBuilder(
									"Could not load shortcut icon: "))
									.append(parcel).toString());
					bitmap = null;
				}
			} else {
				bitmap = null;
			}
		}
		shortcutinfo = new ShortcutInfo();
		if (bitmap == null) {
			bitmap = Bitmap.createBitmap(IconUtils.createIconBitmap(mApp
					.getApplicationContext().getResources()
					.getDrawable(R.drawable.ic_defaultcontact), mApp));
		}
		shortcutinfo.setIcon(bitmap);
		shortcutinfo.title = name;
		shortcutinfo.intent = shortcutIntent;
		shortcutinfo.customIcon = customIcon;
		return shortcutinfo;
	}

	/**
	 * Prefix test on the package name; a null name throws NullPointerException.
	 */
	public boolean isThemePackage(String packageName) {
		return packageName.startsWith("com.coco.themes.");
	}

	public Bitmap getFallbackIcon() {
		return null;

	}

	/**
	 * Each call starts a new plain thread outside the shared worker, so the runnable does not wait
	 * behind queued loader work.
	 */
	public void runBackground() {
		new Thread(new BackgroundRunnable(this)).start();
	}

	/**
	 * Acts only while a loader task exists and cancel_dialog_last is off.
	 * Process.setThreadPriority takes a thread id first, here mLoaderPriority, and a priority
	 * second: 1 when reduce_load_priority is set, else the default. Exceptions for a bad id or a
	 * missing permission are printed and ignored.
	 */
	public void updateLoaderPriority() {
		if (mLoaderTask != null) {
			try {
				if(!DefaultLayout.cancel_dialog_last){
				if (DefaultLayout.reduce_load_priority) {
					Process.setThreadPriority(mLoaderPriority, 1);
				} else {
					Process.setThreadPriority(mLoaderPriority, Process.THREAD_PRIORITY_DEFAULT);
				}
			}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
	}
	
    /**
     * Ignored until the launcher instance exists and Desktop3DListener.bCreat1Done is set. Package
     * broadcasts become update ops: 1 for a fresh add, 2 for a change or a replacing add, 3 for a
     * non-replacing removal. A replacing removal leaves op at 0 and queues nothing; external
     * storage broadcasts queue op 1 or 4 for the whole changed-package list.
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.d("Launcher.Model", (new StringBuilder()).append("onReceive intent=").append(intent).toString());
        if(garteTraLauncher.getInstance() == null || !Desktop3DListener.bCreat1Done)
            return;
        final String action = intent.getAction();
        int op = 0;
        if("android.intent.action.PACKAGE_CHANGED".equals(action) || "android.intent.action.PACKAGE_REMOVED".equals(action) || "android.intent.action.PACKAGE_ADDED".equals(action))
        {
            // The package name is the scheme-specific part of the data URI, so
            // package:com.example.app gives com.example.app; a null or empty name stops processing
            // before any op is queued.
            String packageName = intent.getData().getSchemeSpecificPart();
            boolean replacing = intent.getBooleanExtra("android.intent.extra.REPLACING", false);
            if(packageName == null || packageName.length() == 0)
                return;
            if(DefaultLayout.enable_OperateFolder)
            {
                if(garteTraLauncher.getInstance() != null && garteTraLauncher.getInstance().operateFolderManager != null)
                garteTraLauncher.getInstance().operateFolderManager.onPackageChanged(action, packageName);
            }
            if("android.intent.action.PACKAGE_CHANGED".equals(action))
            {
                op = 2;
            } else
            if("android.intent.action.PACKAGE_REMOVED".equals(action))
            {
                if(!replacing)
                    op = 3;
            } else
            if("android.intent.action.PACKAGE_ADDED".equals(action))
                if(!replacing)
                    op = 1;
                else
                    op = 2;
            if(op != 0)
            {
                enqueuePackageUpdated(new PackageUpdatedTask(this, op, new String[] {
                    packageName
                }));
            }
            // With statistics on, a removal clears the package's registerTheme- and registerScene-
            // flags in the default preferences and sets its firstCreate key in the widget
            // preferences back to true.
            if (DefaultLayout.enable_content_staistic) {

	            if ("android.intent.action.PACKAGE_REMOVED".equals(action)) {
	
	                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
	                if (sp.getBoolean("registerTheme-"+packageName, false)){
	                    sp.edit().putBoolean("registerTheme-"+packageName, false).commit();
	                }
	                if (sp.getBoolean("registerScene-"+packageName, false)){
	                    sp.edit().putBoolean("registerScene-"+packageName, false).commit();
	                }
	
	                SharedPreferences widgetPrefs=context.getSharedPreferences("widget",Context.MODE_PRIVATE);
	                String widget_key=packageName+"_"+"firstCreate";
	                boolean firstCreate=widgetPrefs.getBoolean(widget_key,true);
	                if(!firstCreate)
	                {
	                    widgetPrefs.edit().putBoolean(widget_key,true).commit();
	                }
	            }
            }

        } else
        if("android.intent.action.EXTERNAL_APPLICATIONS_AVAILABLE".equals(action))
        {
            String packages[] = intent.getStringArrayExtra("android.intent.extra.changed_package_list");
            Log.e("launcher", (new StringBuilder()).append("AVAILABLE:").append(packages[0]).toString());
            enqueuePackageUpdated(new PackageUpdatedTask(this, 1, packages));
            // A reload follows unless live callbacks return true from setLoadOnResume.
            boolean onResume = true;
            if(mCallbacks != null)
            {
                LauncherCallbacks launchercallbacks = (LauncherCallbacks)mCallbacks.get();
                if(launchercallbacks != null && launchercallbacks.setLoadOnResume())
                    onResume = false;
            }
            if(onResume)
                startLoader(mApp, false);
        } else
        if("android.intent.action.EXTERNAL_APPLICATIONS_UNAVAILABLE".equals(action))
        {
            String packages[] = intent.getStringArrayExtra("android.intent.extra.changed_package_list");
            Log.e("launcher", (new StringBuilder()).append("UNAVAILABLE:").append(packages[0]).toString());
            enqueuePackageUpdated(new PackageUpdatedTask(this, 4, packages));
        }else if(DefaultLayout.enable_effect_preview&&"com.cool.action.EffectPreview".equals(action))
    	{
     	if(garteTraLauncher.getInstance() != null 
     			&& garteTraLauncher.getInstance().getDesktop3DListener() != null 
     			&& garteTraLauncher.getInstance().getDesktop3DListener().getRoot() != null)
     	{
     		garteTraLauncher.getInstance().getDesktop3DListener().getRoot().dealEffectPreview(intent);
     	}
    	}
    }
}
