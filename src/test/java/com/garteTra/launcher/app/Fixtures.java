/*
 * Shared helpers for the model tests. They install and remove fake launcher apps in Robolectric's
 * package manager, build launch intents, and write raw item rows through the provider. They also
 * start the launcher activity and put shared static settings back. idle drains the main looper,
 * where broadcasts arrive, then the model's worker looper, so tests see the work those broadcasts
 * queued.
 */
package com.garteTra.launcher.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Desktop3D.DesktopState;
import com.garteTra.launcher.Workspace.WorkspaceMode;
import com.garteTra.launcher.data.ItemInfo;
import com.garteTra.launcher.desktop.garteTraApplication;
import com.garteTra.launcher.desktop.garteTraLauncher;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

/** Installs apps, writes rows and waits for the model's worker. */
class Fixtures {
	/**
	 * The activity started by startLauncher, kept so that reset can destroy it.
	 */
	static ActivityController<garteTraLauncher> launcher;

	static garteTraApplication app() {
		return (garteTraApplication) RuntimeEnvironment.getApplication();
	}

	static ComponentName installApp(String packageName, String label) {
		// Each fake app has one activity named after the package plus .Main, which uninstallApp
		// rebuilds to find it.
		ComponentName component = new ComponentName(packageName, packageName + ".Main");
		ShadowPackageManager packages = shadowOf(app().getPackageManager());
		PackageInfo pkg = new PackageInfo();
		pkg.packageName = packageName;
		pkg.applicationInfo = new ApplicationInfo();
		pkg.applicationInfo.packageName = packageName;
		pkg.applicationInfo.nonLocalizedLabel = label;
		packages.installPackage(pkg);
		packages.addActivityIfNotPresent(component);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		// The MAIN and LAUNCHER filter is what lets the query in BackgroundRunnable.loadApps find
		// this activity.
		packages.addIntentFilterForActivity(component, filter);
		return component;
	}

	static void uninstallApp(String packageName) {
		ShadowPackageManager packages = shadowOf(app().getPackageManager());
		// Clears the launcher filter that installApp added before the package itself is removed.
		packages.clearIntentFilterForActivity(new ComponentName(packageName, packageName + ".Main"));
		packages.removePackage(packageName);
	}

	static Intent launchIntent(ComponentName component) {
		// Matches the intent BackgroundRunnable builds, except that FLAG_ACTIVITY_NEW_TASK is not
		// set.
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setComponent(component);
	}

	static long insertRow(Uri table, String title, Intent intent, long container, int itemType) {
		ContentValues values = new ContentValues();
		values.put("title", title);
		// Intents are stored as URI strings, the form LoaderTask parses back, and a null intent is
		// stored as null.
		values.put("intent", intent == null ? null : intent.toUri(0));
		values.put("container", container);
		values.put("itemType", itemType);
		values.put("iconType", 0);
		// The provider returns table/id for a new row, so the second segment is the id; a failed
		// insert returns null and this line throws.
		return Long.parseLong(app().getContentResolver().insert(table, values)
				.getPathSegments().get(1));
	}

	static LauncherModel startLauncher() {
		// setup takes the activity through create, start and resume, and idle then runs the loader
		// that onCreate started.
		launcher = Robolectric.buildActivity(garteTraLauncher.class).setup();
		idle();
		return app().getModel();
	}

	/** Closes the test's launcher and puts the settings it changed back. */
	static void reset() {
		// Destroying the activity lets its onDestroy clear the shared launcher instance.
		if (launcher != null)
			launcher.destroy();
		launcher = null;
		// Each setting goes back to its declared default, so one test's changes do not reach the
		// next.
		DefaultLayout.enable_OperateFolder = false;
		DefaultLayout.enable_content_staistic = false;
		DefaultLayout.show_icon_size_different_layout = false;
		DefaultLayout.enable_workspace_miui_edit_mode = false;
		DefaultLayout.cancel_dialog_last = false;
		DefaultLayout.reduce_load_priority = false;
		DefaultLayout.thirdapk_icon_scaleFactor = 1f;
		DefaultLayout.icon_size_type = 1;
		DesktopState.workspaceMode = WorkspaceMode.NormalMode;
	}

	static String titles(ArrayList apps) {
		ArrayList<String> titles = new ArrayList<String>();
		// E.g. items titled A and B give "[A, B]".
		for (Object app : apps)
			titles.add(((ItemInfo) app).title.toString());
		return titles.toString();
	}

	static byte[] bluePng() throws IOException {
		// The path is relative, so the tests must run with the module directory as the working
		// directory.
		return Files.readAllBytes(Paths.get("src/main/res/drawable/ic_defaultcontact.png"));
	}

	/** Delivers the broadcasts sent, then runs what they queued on the worker. */
	static void idle() {
		// The main looper runs first because broadcasts delivered there can queue work on the
		// worker, which the second idle then runs.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(LauncherModel.getWorker().getLooper()).idle();
	}
}
