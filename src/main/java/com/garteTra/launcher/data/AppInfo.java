package com.garteTra.launcher.data;

/** The name the database calls use for an ApplicationInfo. */
public class AppInfo extends ApplicationInfo {
	public AppInfo(String packageName) {
		super(packageName);
	}
}
