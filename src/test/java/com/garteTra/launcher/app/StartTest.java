/*
 * Checks the start-up load into mWorkspaceItems, mItemMap and mAppsList, and how startLoader,
 * updateLoaderPriority and runBackground control the loader. Database rows are written with
 * insertRow before the launcher starts, so the first load sees them.
 */
package com.garteTra.launcher.app;

import static com.garteTra.launcher.app.Fixtures.*;
import static org.junit.Assert.*;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;

import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.data.FolderInfo;
import com.garteTra.launcher.data.ItemInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The start, and the loader's control. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@After
	public void tearDown() {
		reset();
	}

	@Test
	public void startingTheLauncherLoadsWorkspaceAndAllApps() {
		ComponentName zulu = installApp("org.example.zulu", "Zulu");
		ComponentName alpha = installApp("org.example.alpha", "Alpha");
		Uri table = LauncherProvider.CONTENT_URI;
		// The app row has no title of its own; the load takes the label Zulu from the installed
		// activity.
		long app = insertRow(table, null, launchIntent(zulu), -100, 0);
		long folder = insertRow(table, "Folder", null, -100, 2);
		long web = insertRow(table, "Web",
				new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.org/")), -100, 1);
		// Passing the folder's id as the container puts this row inside the folder rather than on
		// the workspace.
		long inFolder = insertRow(table, null, launchIntent(alpha), folder, 0);

		LauncherModel model = startLauncher();

		ArrayList<String> workspace = new ArrayList<String>();
		for (Object item : model.mWorkspaceItems)
			workspace.add(((ItemInfo) item).id + " " + ((ItemInfo) item).title);
		// Workspace items keep row order, and the folder's content shows up only through mItemMap.
		assertEquals("[" + app + " Zulu, " + folder + " Folder, " + web + " Web]",
				workspace.toString());
		FolderInfo folderInfo = (FolderInfo) model.mItemMap.get(folder);
		assertEquals(1, folderInfo.contents.size());
		ItemInfo item = (ItemInfo) folderInfo.contents.get(0);
		assertEquals(inFolder + " Alpha", item.id + " " + item.title);
		// All apps are sorted by title, so Alpha comes first even though Zulu was installed first.
		assertEquals("[Alpha, Zulu]", titles(model.mAppsList));
	}

	@Test
	public void loaderNeedsCallbacksAndARestartKeepsTheLaunch() {
		LauncherModel model = app().getModel();
		// With no callbacks set, startLoader creates no task.
		model.startLoader(app(), true);
		assertNull(model.mLoaderTask);

		LauncherCallbacks callbacks = () -> false;
		model.setCallbacks(callbacks);
		model.startLoader(app(), true);
		LoaderTask first = model.mLoaderTask;
		// A restart replaces the task but keeps the launching flag from the first call.
		model.startLoader(app(), false);
		assertNotSame(first, model.mLoaderTask);
		assertTrue(model.mLoaderTask.isLaunching());
		idle();
		// After idle() both the workspace and the app list are loaded.
		assertTrue(model.mWorkspaceLoaded && model.mAllAppsLoaded);
		assertFalse(callbacks.setLoadOnResume());
	}

	@Test
	public void loaderPriorityFollowsTheSettings() {
		LauncherModel model = startLauncher();
		// Pointing mLoaderPriority at the test's own thread lets the test read back what
		// updateLoaderPriority sets. It sets 1 when reduce_load_priority or cancel_dialog_last is
		// on, and 0 when both are off.
		model.mLoaderPriority = Process.myTid();
		DefaultLayout.reduce_load_priority = true;
		model.updateLoaderPriority();
		assertEquals(1, Process.getThreadPriority(Process.myTid()));
		DefaultLayout.reduce_load_priority = false;
		DefaultLayout.cancel_dialog_last = true;
		model.updateLoaderPriority();
		assertEquals(1, Process.getThreadPriority(Process.myTid()));
		DefaultLayout.cancel_dialog_last = false;
		model.updateLoaderPriority();
		assertEquals(0, Process.getThreadPriority(Process.myTid()));
	}

	@Test
	public void runBackgroundReloadsTheAppList() throws InterruptedException {
		LauncherModel model = app().getModel();
		installApp("org.example.late", "Late");
		model.runBackground();
		// runBackground loads off the test thread, so the test polls up to 500 times at 10 ms
		// each, about five seconds.
		for (int i = 0; i < 500 && !loaded(model); i++)
			Thread.sleep(10);
		assertEquals("[Late]", titles(model.mAppsList));
	}

	private static boolean loaded(LauncherModel model) {
		// Reads the flag while holding model.mAppsLock, since it is set from the loading thread.
		synchronized (model.mAppsLock) {
			return model.mAllAppsLoaded;
		}
	}
}
