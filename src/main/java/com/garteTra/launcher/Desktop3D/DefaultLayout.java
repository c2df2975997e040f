/*
 * Global, mutable static settings read across the launcher, plus a shared instance for the one
 * instance method, the custom asset check. custom_assets_path is built once, at class load, from
 * the external storage path.
 */
package com.garteTra.launcher.Desktop3D;

import android.os.Environment;

import java.io.File;

/** The launcher's switches and settings. */
public class DefaultLayout {
	public static boolean enable_OperateFolder;
	public static boolean enable_content_staistic;
	public static boolean enable_effect_preview = true;
	public static boolean show_icon_size_different_layout;
	public static boolean enable_workspace_miui_edit_mode;
	public static boolean cancel_dialog_last;
	public static boolean reduce_load_priority;
	public static int app_icon_size = 72;
	public static float thirdapk_icon_scaleFactor = 1f;
	public static String custom_assets_path = Environment
			.getExternalStorageDirectory().getPath() + "/launcher";
	// 0 small, 1 normal, 2 large
	public static int icon_size_type = 1;

	private static final DefaultLayout sInstance = new DefaultLayout();

	public static DefaultLayout getInstance() {
		return sInstance;
	}

	public static int getDefaultIconSizeType() {
		return icon_size_type;
	}

	public boolean isCustomAssetsFileExist(String path) {
		// The path is appended with no separator, so it must start with one; e.g. "/a.png" checks
		// the file a.png directly inside custom_assets_path.
		return new File(custom_assets_path + path).isFile();
	}
}
