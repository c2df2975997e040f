/*
 * A folder item, of type 2, whose contents list holds the items placed inside it.
 */
package com.garteTra.launcher.data;

import java.util.ArrayList;

public class FolderInfo extends ItemInfo {
	public ArrayList contents = new ArrayList();

	public FolderInfo() {
		itemType = 2;
	}
}
