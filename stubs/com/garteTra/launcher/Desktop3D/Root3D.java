/*
 * Stand-in for the 3D desktop's root view: it keeps the effect preview asked for, for the
 * desktop to play.
 */
package com.garteTra.launcher.Desktop3D;

import android.content.Intent;

public class Root3D {
	public Intent effectPreview;

	public void dealEffectPreview(Intent intent) {
		effectPreview = intent;
	}
}
