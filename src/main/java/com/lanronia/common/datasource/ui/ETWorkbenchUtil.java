package com.lanronia.common.datasource.ui;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Workbench helpers.
 */
public final class ETWorkbenchUtil
{
	private ETWorkbenchUtil()
	{
	}

	/**
	 * Returns the shell of the active workbench window, or null when there is none (or when not
	 * called from the UI thread).
	 */
	public static Shell getActiveWorkbenchShell()
	{
		// getWorkbench throws IllegalStateException when no workbench is running; null comes only
		// from a missing window.
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		return (window == null) ? null : window.getShell();
	}
}
