/*
 * Holds the current workspace mode in one static field, starting in normal mode.
 */
package com.garteTra.launcher.Desktop3D;

import com.garteTra.launcher.Workspace.WorkspaceMode;

public class DesktopState {
	public static WorkspaceMode workspaceMode = WorkspaceMode.NormalMode;
}
