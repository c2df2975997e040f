/*
 * Stand-in for the operate folder manager, which the operator's promotion server feeds: it only
 * keeps the package changes it was told of.
 */
package com.garteTra.launcher.desktop;

import java.util.ArrayList;

public class OperateFolderManager {
	public final ArrayList<String> changes = new ArrayList<String>();

	public void onPackageChanged(String action, String packageName) {
		changes.add(action + " " + packageName);
	}
}
