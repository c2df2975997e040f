/*
 * Exercises the model's static database helpers against the provider and reads rows back through
 * the content resolver. One test takes a shortcut and an app row through insert, update, move and
 * delete, checking shortcutExists along the way. One checks that the icon size switch sends rows
 * to the small and large tables. The last checks the screen shift in edit mode, and that a large
 * container on the item makes a move insert a new row. Fixtures.reset restores the shared statics
 * after each test.
 */
package com.garteTra.launcher.app;

import static com.garteTra.launcher.app.Fixtures.*;
import static org.junit.Assert.*;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Desktop3D.DesktopState;
import com.garteTra.launcher.Workspace.WorkspaceMode;
import com.garteTra.launcher.data.AppInfo;
import com.garteTra.launcher.data.ShortcutInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The model's item database calls, through the provider. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
	private final Context context = app();

	@After
	public void tearDown() {
		// The tests change static settings that later tests also read, so they are reset after
		// every test.
		reset();
	}

	/** "title screen container" of the row, or null when there is none. */
	private String row(Uri table, long id) {
		// Selects by _id with a bound argument; e.g. a row titled Web on desktop screen 2 gives
		// "Web 2 -100".
		try (Cursor c = context.getContentResolver().query(table,
				new String[] { "title", "screen", "container" }, "_id=?",
				new String[] { String.valueOf(id) }, null)) {
			return c.moveToFirst() ? c.getString(0) + " " + c.getInt(1) + " " + c.getLong(2)
					: null;
		}
	}

	private static ShortcutInfo webShortcut() {
		ShortcutInfo item = new ShortcutInfo();
		item.title = "Web";
		item.intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.org/"));
		return item;
	}

	@Test
	public void itemsAreAddedUpdatedMovedAndDeleted() {
		ShortcutInfo item = webShortcut();
		// Moving an item whose id is -1 is expected to insert a row and store the new id on the
		// item.
		LauncherModel.moveItemInDatabase(context, item, -100, 2, 0, 0);
		long id = item.id;
		assertEquals("Web 2 -100", row(LauncherProvider.CONTENT_URI, id));
		// shortcutExists is expected to find the row by title together with intent.
		assertTrue(LauncherModel.shortcutExists(context, "Web", item.intent));

		item.title = "Site";
		LauncherModel.updateItemInDatabase(context, item);
		// This move keeps the same id, so an item that already has one is updated in place rather
		// than inserted again.
		LauncherModel.moveItemInDatabase(context, item, -100, 3, 0, 0);
		assertEquals(id, item.id);
		assertEquals("Site 3 -100", row(LauncherProvider.CONTENT_URI, id));

		LauncherModel.deleteItemFromDatabase(context, item);
		assertNull(row(LauncherProvider.CONTENT_URI, id));
		// After the delete, the row is gone and shortcutExists no longer finds it.
		assertFalse(LauncherModel.shortcutExists(context, "Site", item.intent));

		AppInfo app = new AppInfo("org.example.app");
		app.title = "App";
		app.intent = launchIntent(new ComponentName("org.example.app", "org.example.app.Main"));
		LauncherModel.addAppToDatabase(context, app);
		// An added app keeps its defaults, screen 0 and container -1.
		assertEquals("App 0 -1", row(LauncherProvider.CONTENT_URI, app.id));
		assertTrue(LauncherModel.shortcutExists(context, "App", app.intent));
		// Adding data to the intent is still expected to match the stored app, while another
		// component of the same package is not.
		assertTrue(LauncherModel.shortcutExists(context, "App",
				new Intent(app.intent).setData(Uri.parse("http://example.org/"))));
		assertFalse(LauncherModel.shortcutExists(context, "App",
				launchIntent(new ComponentName("org.example.app", "org.example.app.Other"))));
	}

	@Test
	public void theIconSizeTypePicksTheTable() {
		// With the switch on, size types 0 and 2 are expected to send rows to the small and large
		// tables.
		DefaultLayout.show_icon_size_different_layout = true;
		DefaultLayout.icon_size_type = 0;
		ShortcutInfo small = webShortcut();
		LauncherModel.moveItemInDatabase(context, small, -100, 1, 0, 0);
		assertEquals("Web 1 -100", row(LauncherProvider.CONTENT_URI_SMALL, small.id));
		// shortcutExists is expected to search the table picked by the current settings.
		assertTrue(LauncherModel.shortcutExists(context, "Web", small.intent));

		DefaultLayout.icon_size_type = 2;
		ShortcutInfo large = webShortcut();
		LauncherModel.moveItemInDatabase(context, large, -100, 4, 0, 0);
		assertEquals("Web 4 -100", row(LauncherProvider.CONTENT_URI_LARGE, large.id));
		LauncherModel.deleteItemFromDatabase(context, large);
		assertNull(row(LauncherProvider.CONTENT_URI_LARGE, large.id));

		DefaultLayout.show_icon_size_different_layout = false;
		// With the switch off the default table is searched, and it lacks the small row, so the
		// same shortcut is not found.
		assertFalse(LauncherModel.shortcutExists(context, "Web", small.intent));
	}

	@Test
	public void editModeShiftsDesktopScreensAndHighContainersInsert() {
		// The test turns on both the edit-mode switch and the edit state before moving.
		DefaultLayout.enable_workspace_miui_edit_mode = true;
		DesktopState.workspaceMode = WorkspaceMode.EditMode;
		ShortcutInfo item = webShortcut();
		LauncherModel.moveItemInDatabase(context, item, -100, 3, 0, 0);
		// Desktop screen 3 is expected to be stored as 2, while screen 0 stays 0 and a move into
		// container 7 keeps screen 3.
		assertEquals("Web 2 -100", row(LauncherProvider.CONTENT_URI, item.id));
		LauncherModel.moveItemInDatabase(context, item, -100, 0, 0, 0);
		assertEquals("Web 0 -100", row(LauncherProvider.CONTENT_URI, item.id));
		LauncherModel.moveItemInDatabase(context, item, 7, 3, 0, 0);
		assertEquals("Web 3 7", row(LauncherProvider.CONTENT_URI, item.id));

		long id = item.id;
		// A container of 10000 on the item is expected to make the next move insert a new row with
		// a new id, leaving the old row as it was.
		item.container = 10000;
		LauncherModel.moveItemInDatabase(context, item, 7, 1, 0, 0);
		assertNotEquals(id, item.id);
		assertEquals("Web 1 7", row(LauncherProvider.CONTENT_URI, item.id));
		assertEquals("Web 3 7", row(LauncherProvider.CONTENT_URI, id));
	}
}
