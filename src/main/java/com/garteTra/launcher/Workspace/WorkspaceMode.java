/*
 * The two workspace states, normal and editing, that DesktopState records.
 */
package com.garteTra.launcher.Workspace;

public enum WorkspaceMode {
	NormalMode, EditMode
}
