/*
 * Shows a setup menu item's title beneath its icon, scaled by the menu's shared scale. The icon
 * comes from a custom asset file when one exists, otherwise from the theme, and the view is tagged
 * with its item.
 */
package com.garteTra.launcher.SetupMenu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.TextView;

import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.theme.ThemeManager;

public class SMIText extends TextView {

	/**
	 * If theme loading throws, this keeps its previous value, possibly null.
	 */
	private Bitmap bitmap;

	public SMIText(Context context) {
		super(context);
	}

	public void setItem(SetupMenuItem item) {
		String path;
		// Prefer a custom asset file over the theme's bitmap
		if (DefaultLayout.getInstance().isCustomAssetsFileExist("/"
				+ SetupMenu.SETUPMENU_FOLDERNAME + item.iconName)) {
			path = DefaultLayout.custom_assets_path + "/"
					+ SetupMenu.SETUPMENU_FOLDERNAME + item.iconName;
			bitmap = BitmapFactory.decodeFile(path);
		
		} else {
			path = SetupMenu.SETUPMENU_FOLDERNAME + item.iconName;
			try {
				bitmap = ThemeManager.getInstance().getBitmap(path);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Top slot places the icon above the title text.
		setCompoundDrawablesWithIntrinsicBounds(null, new ScaledBitmapDrawable(
				bitmap, SetupMenu.mScale), null, null);
		setText(item.title);
		setTag(item);

	}
}
