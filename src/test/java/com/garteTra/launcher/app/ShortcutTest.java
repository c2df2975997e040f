/*
 * Builds shortcuts through LauncherModel from install-shortcut intents, shortcut icon extras and
 * resources, resolved activities and launcher database rows, then checks title, intent, custom
 * flag and icon. Icons are compared by their centre pixel against BLUE and GREEN, or by their
 * width. Some tests start the launcher, while others use app().getModel() directly. Static
 * switches such as localeType, thirdapk_icon_scaleFactor and R3D.unscaledComponents are set before
 * the calls that read them.
 */
package com.garteTra.launcher.app;

import static com.garteTra.launcher.app.Fixtures.*;
import static org.junit.Assert.*;

import android.content.ComponentName;
import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Desktop3D.R3D;
import com.garteTra.launcher.data.ShortcutInfo;
import com.garteTra.launcher.desktop.garteTraLauncher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/** Shortcuts from install intents, resources, activities and contact rows. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutTest {
	private static final int BLUE = 0xff1e5ac8; // the default contact picture
	private static final int GREEN = 0xff2e9e44; // the theme's contact icon
	private static final Intent TARGET = new Intent(Intent.ACTION_VIEW,
			Uri.parse("http://example.org/"));

	@After
	public void tearDown() {
		reset();
	}

	/**
	 * Builds the legacy install-shortcut intent with TARGET as the shortcut's intent. Callers add
	 * an icon bitmap or an icon resource as each case needs.
	 */
	private static Intent install(String name) {
		return new Intent("com.android.launcher.action.INSTALL_SHORTCUT")
				.putExtra(Intent.EXTRA_SHORTCUT_INTENT, TARGET)
				.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
	}

	/**
	 * Returns a 40x40 bitmap filled red. Its size is small enough that any resize shows in the
	 * result's width.
	 */
	private static Bitmap red() {
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		return bitmap;
	}

	/**
	 * Samples the centre pixel, so a background or border drawn around an icon does not affect the
	 * colour checks.
	 */
	private static int middle(Bitmap bitmap) {
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	@Test
	public void systemIntentShortcutsTakeTheirIconAndArePacked() {
		LauncherModel model = startLauncher();
		ShortcutInfo custom = model.createShortcutFromSystemIntent(app(),
				install("Mail").putExtra(Intent.EXTRA_SHORTCUT_ICON, red()));
		assertEquals("Mail", custom.title);
		assertEquals(TARGET, custom.intent);
		// A bitmap passed as EXTRA_SHORTCUT_ICON marks the icon custom. The icon is also packed
		// into R3D.atlas under the shortcut's title.
		assertTrue(custom.customIcon);
		assertEquals(Color.RED, middle(custom.getIcon(null)));
		assertNotNull(R3D.atlas.get("Mail"));

		Intent.ShortcutIconResource resource = Intent.ShortcutIconResource.fromContext(app(),
				com.coco.launcher.R.drawable.ic_defaultcontact);
		ShortcutInfo fromResource = model.createShortcutFromSystemIntent(app(),
				install("Res").putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, resource));
		// An icon resource is kept on the shortcut and the icon is loaded from it. This resource
		// is the default contact picture, hence BLUE.
		assertFalse(fromResource.customIcon);
		assertEquals(resource.resourceName, fromResource.iconResource.resourceName);
		assertEquals(BLUE, middle(fromResource.getIcon(null)));

		ShortcutInfo plain = model.createShortcutFromSystemIntent(app(), install("Plain"));
		// With neither icon extra, the shortcut has no resource and shows the default contact
		// picture.
		assertNull(plain.iconResource);
		assertEquals(BLUE, middle(plain.getIcon(null)));

		// Without EXTRA_SHORTCUT_INTENT no shortcut is made.
		assertNull(model.createShortcutFromSystemIntent(app(),
				new Intent().putExtra(Intent.EXTRA_SHORTCUT_NAME, "Lost")));
	}

	@Test
	public void thirdPartyIconsAreScaledUnlessExempt() {
		LauncherModel model = startLauncher();
		// With a scale factor of 0.5 the 40-pixel icon comes out 36 wide. That is half of the 72
		// pixels the same icon keeps when exempted below.
		DefaultLayout.thirdapk_icon_scaleFactor = 0.5f;
		Intent intent = install("Half").putExtra(Intent.EXTRA_SHORTCUT_ICON, red());
		assertEquals(36, model.createShortcutFromSystemIntent(app(), intent).getIcon(null)
				.getWidth());

		ComponentName exempt = new ComponentName("org.example", "org.example.Main");
		// Exemptions are keyed as package/class, the same way doNotNeedScale joins the two names.
		R3D.unscaledComponents.add("org.example/org.example.Main");
		// The same intent is reused: putExtra overwrites its target and gives it a fresh red
		// bitmap.
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent().setComponent(exempt))
				.putExtra(Intent.EXTRA_SHORTCUT_ICON, red());
		assertEquals(72, model.createShortcutFromSystemIntent(app(), intent).getIcon(null)
				.getWidth());
		// unscaledComponents is static, so the entry is removed for the tests that follow.
		R3D.unscaledComponents.clear();
	}

	@Test
	public void resourceShortcutsFallBackToTheContactPicture() {
		LauncherModel model = app().getModel();
		Bitmap icon = red();
		ShortcutInfo custom = model.createShortcutFromResource(app(),
				install("Mail").putExtra(Intent.EXTRA_SHORTCUT_ICON, icon));
		// createShortcutFromResource keeps the passed bitmap instance as it is, with no resize.
		assertSame(icon, custom.getIcon(null));
		assertTrue(custom.customIcon);
		assertEquals(TARGET, custom.intent);

		Intent.ShortcutIconResource resource = new Intent.ShortcutIconResource();
		resource.packageName = app().getPackageName();
		// A resource name that does not resolve falls back to the contact picture and is not
		// counted as custom.
		resource.resourceName = "com.coco.launcher:drawable/missing";
		ShortcutInfo missing = model.createShortcutFromResource(app(),
				install("Lost").putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, resource));
		assertFalse(missing.customIcon);
		assertEquals(BLUE, middle(missing.getIcon(null)));
	}

	@Test
	public void activityShortcutsTakeCacheRowOrFallback() throws IOException {
		LauncherModel model = app().getModel();
		ComponentName installed = installApp("org.example.app", "App");
		// The 0 and 1 are the cursor's icon and title column indexes; they are not read here
		// because the cursor is null.
		ShortcutInfo app = model.createShortcutFromActivity(app().getPackageManager(),
				launchIntent(installed), app(), null, 0, 1);
		assertEquals("App", app.title);
		assertEquals(0, app.itemType);
		// For an installed activity, the title comes from the package manager. The icon is the
		// very bitmap the icon cache holds for that component.
		assertSame(model.mIconCache.getIcon(installed,
				app().getPackageManager().resolveActivity(launchIntent(installed), 0)),
				app.getIcon(null));

		ComponentName gone = new ComponentName("org.example.gone", "org.example.gone.Main");
		MatrixCursor row = new MatrixCursor(new String[] { "icon", "title" });
		row.addRow(new Object[] { bluePng(), "Row" });
		row.moveToFirst();
		// The component is not installed, so the icon blob and the title are read from the cursor
		// row.
		ShortcutInfo fromRow = model.createShortcutFromActivity(app().getPackageManager(),
				launchIntent(gone), app(), row, 0, 1);
		assertEquals("Row", fromRow.title);
		assertEquals(BLUE, middle(fromRow.getIcon(null)));

		// With no install and no row, the title falls back to the class name and the fallback icon
		// is used. An intent without a component, such as TARGET, gives no shortcut at all.
		ShortcutInfo fallback = model.createShortcutFromActivity(app().getPackageManager(),
				launchIntent(gone), app(), null, 0, 1);
		assertEquals("org.example.gone.Main", fallback.title);
		assertTrue(fallback.usingFallbackIcon);
		assertNull(model.createShortcutFromActivity(app().getPackageManager(), TARGET, app(),
				null, 0, 1));
	}

	@Test
	public void theLoaderGivesContactsTheirPicture() {
		// Both rows get the same container and type arguments and load into mWorkspaceItems in
		// this order.
		insertRow(LauncherProvider.CONTENT_URI, "Anna", new Intent(Intent.ACTION_VIEW,
				Uri.parse("content://com.android.contacts/contacts/7")), -100, 1);
		insertRow(LauncherProvider.CONTENT_URI, "\u8054\u7cfb\u4eba", new Intent(
				Intent.ACTION_VIEW, Uri.parse("content://contacts/people")), -100, 1);
		LauncherModel model = startLauncher();
		ShortcutInfo anna = (ShortcutInfo) model.mWorkspaceItems.get(0);
		ShortcutInfo contacts = (ShortcutInfo) model.mWorkspaceItems.get(1);
		assertEquals("Anna", anna.title);
		// A contact row gets the contact picture sized to R3D.sidebar_widget_w, which is 96
		// pixels.
		assertEquals(BLUE, middle(anna.getIcon(null)));
		assertEquals(96, anna.getIcon(null).getWidth());
		// The contacts-list row, stored with the simplified title, comes out titled Contacts with
		// the theme's contact icon.
		assertEquals("Contacts", contacts.title);
		assertEquals(GREEN, middle(contacts.getIcon(null)));
	}

	/**
	 * Builds a one-row cursor with the five columns loadShortcutInfo reads and passes their
	 * indexes, 0 to 4, in column order. iconPackage and iconResource stay null.
	 */
	private ShortcutInfo loadRow(int iconType, Object icon, String title, Intent intent) {
		MatrixCursor row = new MatrixCursor(new String[] { "iconType", "iconPackage",
				"iconResource", "icon", "title" });
		row.addRow(new Object[] { iconType, null, null, icon, title });
		row.moveToFirst();
		return app().getModel().loadShortcutInfo(row, app(), 0, 1, 2, 3, 4, intent);
	}

	@Test
	public void contactTitlesFollowTheLauncherLanguage() {
		Intent list = new Intent(Intent.ACTION_VIEW,
				Uri.parse("content://com.android.contacts/contacts"));
		String simplified = "\u8054\u7cfb\u4eba";
		String traditional = "\u806f\u7d61\u4eba";
		// The contacts-list title is replaced by the name for the current localeType, whichever of
		// the three names is stored: 0 gives the simplified one, 1 the traditional one, and 2
		// gives Contacts.
		garteTraLauncher.localeType = 0;
		assertEquals(simplified, loadRow(0, null, "Contacts", list).title);
		assertEquals(simplified, loadRow(0, null, traditional, list).title);
		garteTraLauncher.localeType = 1;
		assertEquals(traditional, loadRow(0, null, simplified, list).title);
		assertEquals(traditional, loadRow(0, null, "Contacts", list).title);
		garteTraLauncher.localeType = 2;
		assertEquals("Contacts", loadRow(0, null, traditional, list).title);
		// A title that is none of the three names is kept as stored.
		assertEquals("Friends", loadRow(0, null, "Friends", list).title);
	}

	@Test
	public void rowIconsFallBack() throws IOException {
		// With iconType 0 the blob still supplies the icon, but the shortcut is not custom.
		ShortcutInfo blob = loadRow(0, bluePng(), "Web", TARGET);
		assertFalse(blob.customIcon);
		assertEquals(BLUE, middle(blob.getIcon(null)));
		ShortcutInfo custom = loadRow(1, bluePng(), "Web", TARGET);
		assertTrue(custom.customIcon);
		// iconType 1 without a blob falls back to the fallback icon and clears the custom flag. An
		// unknown type such as 5 uses the fallback even when a blob is present.
		ShortcutInfo broken = loadRow(1, null, "Web", TARGET);
		assertFalse(broken.customIcon);
		assertTrue(broken.usingFallbackIcon);
		assertTrue(loadRow(5, bluePng(), "Web", TARGET).usingFallbackIcon);
	}
}
