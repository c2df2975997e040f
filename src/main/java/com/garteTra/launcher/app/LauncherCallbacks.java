package com.garteTra.launcher.app;

public interface LauncherCallbacks {
	/** True when the launcher takes the load over to its next resume. */
	boolean setLoadOnResume();
}
