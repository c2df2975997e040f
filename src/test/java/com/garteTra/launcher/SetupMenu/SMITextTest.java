/*
 * Checks a setup menu item view: it shows the item's title, tags itself with the item, and puts an
 * icon on top. When a file exists at the custom assets path under the menu folder name, that file
 * becomes the icon. Otherwise the view shows a different image, and for an unknown icon name a
 * drawable with no bitmap. The pixel at 24,24 tells the two images apart.
 */
package com.garteTra.launcher.SetupMenu;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.garteTra.launcher.Desktop3D.DefaultLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class SMITextTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static Bitmap icon(SMIText view) {
		// Index 1 of the compound drawables is the top one, in left, top, right, bottom order.
		return ((BitmapDrawable) view.getCompoundDrawables()[1]).getBitmap();
	}

	@Test
	public void itemTakesTheCustomFileElseTheThemeBitmap() throws Exception {
		String path = DefaultLayout.custom_assets_path;
		// Both statics point at test values here and are put back at the end, since other tests
		// read them.
		DefaultLayout.custom_assets_path = folder.getRoot().getPath();
		SetupMenu.SETUPMENU_FOLDERNAME = "theme/iconbg/";
		SetupMenuItem item = new SetupMenuItem();
		item.iconName = "contactperson-icon.png";
		item.title = "Contacts";
		SMIText view = new SMIText(RuntimeEnvironment.getApplication());
		view.setItem(item);
		assertEquals(0xff2e9e44, icon(view).getPixel(24, 24));
		assertEquals("Contacts", view.getText().toString());
		assertSame(item, view.getTag());

		// The custom file's path joins the temporary root, the menu folder name and the icon name.
		File custom = new File(folder.getRoot(), "theme/iconbg/contactperson-icon.png");
		custom.getParentFile().mkdirs();
		Files.copy(Paths.get("src/main/res/drawable/ic_defaultcontact.png"), custom.toPath());
		// Setting the same item again is expected to pick up the file that now exists.
		view.setItem(item);
		assertEquals(0xff1e5ac8, icon(view).getPixel(24, 24));

		item.iconName = "missing.png";
		// A fresh view is used, so no icon left over from the earlier calls can satisfy the null
		// check.
		SMIText empty = new SMIText(RuntimeEnvironment.getApplication());
		empty.setItem(item);
		assertNull(icon(empty));
		DefaultLayout.custom_assets_path = path;
		SetupMenu.SETUPMENU_FOLDERNAME = "setupmenu/";
	}
}
