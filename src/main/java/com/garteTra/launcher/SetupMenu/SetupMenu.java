package com.garteTra.launcher.SetupMenu;

public class SetupMenu {
	// The assets folder of the menu icons
	public static String SETUPMENU_FOLDERNAME = "setupmenu/";
	public static float mScale = 1f;
}
