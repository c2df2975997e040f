/*
 * A raw HashMap subclass that adds no members of its own.
 */
package com.garteTra.launcher.core;

import java.util.HashMap;

public class ItemCacheMap extends HashMap {
}
