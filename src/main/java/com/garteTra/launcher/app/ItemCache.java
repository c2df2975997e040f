/*
 * Holds the icon cache it was given; it has no other state.
 */
package com.garteTra.launcher.app;

public class ItemCache {
	final IconCache mIconCache;

	public ItemCache(IconCache iconCache) {
		mIconCache = iconCache;
	}
}
