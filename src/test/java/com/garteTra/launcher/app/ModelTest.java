/*
 * Checks LauncherModel's folder lookup and the package questions it answers, under Robolectric.
 * Several tests flip static DefaultLayout switches before calling the model, and tearDown calls
 * the shared reset() after every test.
 */
package com.garteTra.launcher.app;

import static com.garteTra.launcher.app.Fixtures.*;
import static org.junit.Assert.*;

import android.content.ComponentName;
import android.content.Intent;

import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.data.FolderInfo;
import com.garteTra.launcher.data.ShortcutInfo;
import com.garteTra.launcher.data.UserFolderInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** Folders and the package questions the model answers. */
@RunWith(RobolectricTestRunner.class)
public class ModelTest {
	@After
	public void tearDown() {
		reset();
	}

	@Test
	public void foldersAreFoundOrMadeAnew() {
		HashMap folders = new HashMap();
		// Key 1 starts out holding a ShortcutInfo, not a folder, so the lookup must replace it
		// with a new FolderInfo and store that under the same key.
		folders.put(1L, new ShortcutInfo());
		FolderInfo folder = LauncherModel.getOrCreateFolderInfo(folders, 1L);
		assertSame(folder, folders.get(1L));
		assertSame(folder, LauncherModel.getOrCreateFolderInfo(folders, 1L));
		// A plain FolderInfo does not satisfy the user-folder lookup. It puts a new UserFolderInfo
		// in its place, and from then on the plain folder lookup returns that UserFolderInfo as it
		// stands.
		UserFolderInfo userFolder = LauncherModel.getOrCreateUserFolderInfo(folders, 1L);
		assertNotSame(folder, userFolder);
		assertSame(userFolder, LauncherModel.getOrCreateUserFolderInfo(folders, 1L));
		assertSame(userFolder, LauncherModel.getOrCreateFolderInfo(folders, 1L));
	}

	@Test
	public void operateFoldersAreKnownByTheirFirstItem() {
		LauncherModel model = app().getModel();
		FolderInfo folder = new FolderInfo();
		ShortcutInfo item = new ShortcutInfo();
		item.intent = new Intent().putExtra("isOperateFolderItem", true);
		folder.contents.add(item);
		// The item carries the operate-folder extra, yet the folder counts only once
		// DefaultLayout.enable_OperateFolder is on. An empty folder does not count, since it has
		// no item to look at.
		assertFalse(model.isOperateFolder(folder));
		DefaultLayout.enable_OperateFolder = true;
		assertTrue(model.isOperateFolder(folder));
		assertFalse(model.isOperateFolder(new FolderInfo()));
	}

	@Test
	public void packageQuestions() {
		DefaultLayout.enable_OperateFolder = true;
		LauncherModel model = startLauncher();
		ComponentName app = installApp("org.example.app", "App");
		assertEquals("App", model.getAppLabel("org.example.app"));
		// An unknown package yields null, not an empty label.
		assertNull(model.getAppLabel("org.example.none"));
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		java.util.List apps = app().getPackageManager().queryIntentActivities(main, 0);
		assertTrue(model.hasPackage(apps, "org.example.app"));
		assertFalse(model.hasPackage(apps, "org.example.none"));
		assertTrue(model.isThemePackage("com.coco.themes.blue"));
		assertFalse(model.isThemePackage("org.example.app"));

		// normalizeComponent maps null to an empty string. It shortens a launch intent's URI to
		// package/.Class, here org.example.app/.Main, and passes a URI with no component through
		// unchanged.
		assertEquals("", LauncherModel.normalizeComponent(null));
		assertEquals("org.example.app/.Main",
				LauncherModel.normalizeComponent(launchIntent(app).toUri(0)));
		assertEquals("http://example.org/", LauncherModel.normalizeComponent(
				"http://example.org/"));
		// With the operate-folder switch off, even the installed app's label comes back null.
		DefaultLayout.enable_OperateFolder = false;
		assertNull(model.getAppLabel("org.example.app"));
	}
}
