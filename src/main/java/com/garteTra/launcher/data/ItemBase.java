package com.garteTra.launcher.data;

/** The root of every item the launcher keeps. */
public class ItemBase {
}
