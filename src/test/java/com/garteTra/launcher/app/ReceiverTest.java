/*
 * Drives LauncherModel through broadcasts sent on the application, then checks the app list, the
 * loader task and stored preferences. sendPackage and sendExternal post a broadcast and call
 * idle() before returning, and the assertions rely on the receiver having run by then. Tests
 * compare model.mAppsList through titles().
 */
package com.garteTra.launcher.app;

import static com.garteTra.launcher.app.Fixtures.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;

import com.garteTra.launcher.Desktop3D.DefaultLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The broadcasts that the application registers the model for. */
@RunWith(RobolectricTestRunner.class)
public class ReceiverTest {
	private static final String PKG = "org.example.pkg";

	@After
	public void tearDown() {
		reset();
	}

	/**
	 * The package travels in a package: data URI, as the platform sends it. EXTRA_REPLACING tells
	 * an update apart from a plain removal.
	 */
	private static void sendPackage(String action, String packageName, boolean replacing) {
		app().sendBroadcast(new Intent(action, Uri.parse("package:" + packageName))
				.putExtra(Intent.EXTRA_REPLACING, replacing));
		idle();
	}

	/**
	 * External-storage broadcasts name their packages in EXTRA_CHANGED_PACKAGE_LIST instead of a
	 * data URI. Here the list holds only PKG.
	 */
	private static void sendExternal(String action) {
		app().sendBroadcast(new Intent(action).putExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST,
				new String[] { PKG }));
		idle();
	}

	@Test
	public void packageBroadcastsKeepTheAppListInStep() {
		DefaultLayout.enable_OperateFolder = true;
		LauncherModel model = startLauncher();
		installApp(PKG, "First");
		sendPackage(Intent.ACTION_PACKAGE_ADDED, PKG, false);
		assertEquals("[First]", titles(model.mAppsList));

		// The package is swapped for one with a new label before CHANGED is sent, so the list
		// shows Second only if the entry is reloaded rather than kept.
		uninstallApp(PKG);
		installApp(PKG, "Second");
		sendPackage(Intent.ACTION_PACKAGE_CHANGED, PKG, false);
		assertEquals("[Second]", titles(model.mAppsList));

		uninstallApp(PKG);
		// A removal that is part of a replace leaves the entry in place; only the plain removal
		// after it empties the list.
		sendPackage(Intent.ACTION_PACKAGE_REMOVED, PKG, true);
		assertEquals("[Second]", titles(model.mAppsList));
		sendPackage(Intent.ACTION_PACKAGE_REMOVED, PKG, false);
		assertEquals("[]", titles(model.mAppsList));
		// All four broadcasts, the replacing removal included, are passed on to the operate folder
		// manager, one recorded change each.
		assertEquals(4, launcher.get().operateFolderManager.changes.size());
	}

	@Test
	public void packageBroadcastsAreDroppedWithoutLauncherOrPackageName() {
		LauncherModel model = app().getModel();
		installApp(PKG, "First");
		// Before startLauncher the model drops package broadcasts, so the installed app is not
		// listed yet.
		sendPackage(Intent.ACTION_PACKAGE_ADDED, PKG, false);
		assertEquals("[]", titles(model.mAppsList));

		startLauncher();
		uninstallApp(PKG);
		// The launcher's load has listed First. A removal whose package name is empty changes
		// nothing.
		sendPackage(Intent.ACTION_PACKAGE_REMOVED, "", false);
		assertEquals("[First]", titles(model.mAppsList));
	}

	@Test
	public void externalAppsRestartTheLoaderOrLeaveItToResume() {
		LauncherModel model = startLauncher();
		LoaderTask started = model.mLoaderTask;
		installApp(PKG, "Card");
		sendExternal(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
		assertEquals("[Card]", titles(model.mAppsList));
		// While the launcher is resumed, apps becoming available start a new LoaderTask and the
		// new app is listed.
		assertNotSame(started, model.mLoaderTask);

		launcher.pause();
		LoaderTask restarted = model.mLoaderTask;
		sendExternal(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
		// While paused, the current task is kept; the restart happens on resume instead.
		assertSame(restarted, model.mLoaderTask);
		launcher.resume();
		assertNotSame(restarted, model.mLoaderTask);

		uninstallApp(PKG);
		sendExternal(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
		assertEquals("[]", titles(model.mAppsList));
	}

	@Test
	public void uninstallClearsTheRegistrations() {
		DefaultLayout.enable_content_staistic = true;
		startLauncher();
		// With content statistics on and the target SDK set to N, a removal is sent once before
		// anything is stored for PKG. The two register flags and the widget flag are written only
		// after that.
		app().getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
		sendPackage(Intent.ACTION_PACKAGE_REMOVED, PKG, false);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app());
		sp.edit().putBoolean("registerTheme-" + PKG, true)
				.putBoolean("registerScene-" + PKG, true).commit();
		SharedPreferences widget = app().getSharedPreferences("widget", 0);
		widget.edit().putBoolean(PKG + "_firstCreate", false).commit();
		sendPackage(Intent.ACTION_PACKAGE_REMOVED, PKG, false);
		// getBoolean defaults to true here, so passing shows the removal wrote false for both keys
		// rather than leaving them unset. The widget's first-create flag is set back to true.
		assertFalse(sp.getBoolean("registerTheme-" + PKG, true));
		assertFalse(sp.getBoolean("registerScene-" + PKG, true));
		assertTrue(widget.getBoolean(PKG + "_firstCreate", false));
	}

	@Test
	public void effectPreviewReachesTheDesktopRoot() {
		startLauncher();
		app().sendBroadcast(new Intent("com.cool.action.EffectPreview").putExtra("effect", 3));
		idle();
		// The effect extra reaches Root3D.dealEffectPreview, which keeps the whole intent as
		// effectPreview.
		assertEquals(3, launcher.get().getDesktop3DListener().getRoot().effectPreview
				.getIntExtra("effect", 0));
	}
}
