/*
 * A folder item kind with no members beyond those of FolderInfo.
 */
package com.garteTra.launcher.data;

public class UserFolderInfo extends FolderInfo {
}
