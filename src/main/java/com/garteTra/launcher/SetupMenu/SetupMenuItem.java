/*
 * Plain holder of one setup menu entry's icon file name and title.
 */
package com.garteTra.launcher.SetupMenu;

public class SetupMenuItem {
	public String iconName;
	public String title;
}
