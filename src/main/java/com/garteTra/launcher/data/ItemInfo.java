package com.garteTra.launcher.data;

import android.content.ContentValues;

public class ItemInfo extends ItemBase {
	public long id = -1;
	// -1 none, -100 the desktop, else the id of the folder holding the item
	public long container = -1;
	public int screen;
	public int x;
	public int y;
	public int cellX;
	public int cellY;
	public int angle;
	// 0 application, 1 shortcut, 2 folder
	public int itemType;
	public CharSequence title;

	public void onAddToDatabase(ContentValues values) {
		values.put("title", title == null ? null : title.toString());
		values.put("container", container);
		values.put("screen", screen);
		values.put("x", x);
		values.put("y", y);
		values.put("cellX", cellX);
		values.put("cellY", cellY);
		values.put("angle", angle);
		values.put("itemType", itemType);
	}
}
