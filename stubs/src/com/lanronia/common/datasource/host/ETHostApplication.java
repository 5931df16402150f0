/*
 * Stands in for the hosting product: its application and workbench. Not part of the SQL filter
 * plug-in.
 */
package com.lanronia.common.datasource.host;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;

/**
 * Starts the Eclipse workbench, registers the sample datasources and opens the Database Explorer
 * window. Closing that window closes the workbench.
 */
public class ETHostApplication implements IApplication
{
	public Object start(IApplicationContext context) throws Exception
	{
		Display display = PlatformUI.createDisplay();
		try
		{
			int code = PlatformUI.createAndRunWorkbench(display, new ExplorerAdvisor(display));
			return code == PlatformUI.RETURN_RESTART ? IApplication.EXIT_RESTART : IApplication.EXIT_OK;
		}
		finally
		{
			display.dispose();
		}
	}

	public void stop()
	{
		if (!PlatformUI.isWorkbenchRunning())
			return;

		IWorkbench workbench = PlatformUI.getWorkbench();
		Display display = workbench.getDisplay();
		display.syncExec(() -> {
			if (!display.isDisposed())
				workbench.close();
		});
	}

	/**
	 * Opens the explorer window once the workbench has started.
	 */
	private static class ExplorerAdvisor extends WorkbenchAdvisor
	{
		private final Display display;

		private ETExplorerWindow window;

		ExplorerAdvisor(Display display)
		{
			this.display = display;
		}

		public String getInitialWindowPerspectiveId()
		{
			return null;
		}

		public void postStartup()
		{
			window = new ETExplorerWindow(ETHostDatasource.registerSamples());
			window.setBlockOnOpen(false);
			window.setCloseAction(() -> display.asyncExec(() -> {
				IWorkbench workbench = PlatformUI.getWorkbench();
				if (!workbench.isClosing())
					workbench.close();
			}));
			window.open();
		}

		public boolean preShutdown()
		{
			if (window != null && window.getShell() != null && !window.getShell().isDisposed())
			{
				window.setCloseAction(null);
				window.close();
			}
			return true;
		}
	}
}
