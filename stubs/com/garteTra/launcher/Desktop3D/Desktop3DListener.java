/*
 * Stand-in for the 3D desktop renderer, which is not rebuilt here: it only notes that the
 * desktop is created and hands out its root.
 */
package com.garteTra.launcher.Desktop3D;

public class Desktop3DListener {
	public static boolean bCreat1Done;
	private final Root3D mRoot = new Root3D();

	public Desktop3DListener() {
		bCreat1Done = true;
	}

	public Root3D getRoot() {
		return mRoot;
	}
}
