/*
 * Runs the fragment's tests on the UI thread of a live workbench, so code under test has a display
 * and workbench services. The flow is start, which creates the display and runs the workbench,
 * then postStartup, which calls runTests and queues the workbench close. runTests writes the
 * failed field, and start reads it only after the workbench loop has ended.
 */
package com.lanronia.common.datasource.sqlfilter.manager;

import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.junit.jupiter.engine.JupiterTestEngine;
import org.junit.platform.launcher.Launcher;
import org.junit.platform.launcher.LauncherDiscoveryRequest;
import org.junit.platform.launcher.core.LauncherConfig;
import org.junit.platform.launcher.core.LauncherDiscoveryRequestBuilder;
import org.junit.platform.launcher.core.LauncherFactory;
import org.junit.platform.launcher.listeners.SummaryGeneratingListener;
import org.junit.platform.launcher.listeners.TestExecutionSummary;
import org.junit.platform.engine.discovery.DiscoverySelectors;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Test application of the test fragment: starts the workbench, runs every <code>*Test</code> class
 * of the fragment with JUnit 5, prints the failures and the line <code>N passed, N failed</code>,
 * then closes the workbench. The exit code is non-zero when a test failed.
 */
public class ETTestApplication implements IApplication
{
	/**
	 * Starts at 1, so a run where runTests throws before assigning it, or never runs, still exits
	 * with 1.
	 */
	private int failed = 1;

	@Override
	public Object start(IApplicationContext context) throws Exception
	{
		// createAndRunWorkbench needs this display and returns only once the workbench closes, so
		// the call below blocks for the whole test run.
		Display display = PlatformUI.createDisplay();
		try
		{
			PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor()
			{
				@Override
				public String getInitialWindowPerspectiveId()
				{
					return null;
				}

				@Override
				public void postStartup()
				{
					try
					{
						// Tests run inside the event loop on the UI thread, where
						// Display.getCurrent() is non-null, which ETUiDriver.onOpen needs to
						// schedule its timers.
						runTests();
					}
					finally
					{
						// Queued rather than called directly, so the close runs on a later pass of
						// the event loop. It is in finally so that a throwing runTests still ends
						// the loop and start can return.
						display.asyncExec(() -> PlatformUI.getWorkbench().close());
					}
				}
			});
		}
		finally
		{
			display.dispose();
		}
		// Example: 2 failures, or the initial 1, gives exit code 1; only a count of exactly 0
		// gives 0.
		return Integer.valueOf(failed == 0 ? 0 : 1);
	}

	private void runTests()
	{
		Bundle bundle = FrameworkUtil.getBundle(getClass());
		List<Class<?>> classes = new ArrayList<Class<?>>();
		// findEntries searches recursively and returns null when nothing matches, hence the null
		// test in the loop.
		Enumeration<URL> entries = bundle.findEntries("/", "*Test.class", true);
		while (entries != null && entries.hasMoreElements())
		{
			String path = entries.nextElement().getPath();
			// Example: "/com/lanronia/x/FooTest.class" loses its leading slash and ".class", then
			// slashes become dots, giving "com.lanronia.x.FooTest".
			String name = path.substring(1, path.length() - ".class".length()).replace('/', '.');
			try
			{
				classes.add(bundle.loadClass(name));
			}
			catch (ClassNotFoundException e)
			{
				// A class that cannot be loaded is reported and skipped; it does not add to the
				// failure count.
				System.out.println("Cannot load test class " + name + ": " + e);
			}
		}
		// Every auto-registration is off, so the launcher uses only the Jupiter engine added here.
		// No engines, listeners or filters are picked up through service loading.
		LauncherConfig config = LauncherConfig.builder().enableTestEngineAutoRegistration(false)
			.enableLauncherSessionListenerAutoRegistration(false).enableLauncherDiscoveryListenerAutoRegistration(false)
			.enablePostDiscoveryFilterAutoRegistration(false).enableTestExecutionListenerAutoRegistration(false)
			.addTestEngines(new JupiterTestEngine()).build();
		LauncherDiscoveryRequestBuilder request = LauncherDiscoveryRequestBuilder.request();
		for (Class<?> c : classes)
		{
			// Each call adds to the selectors, so with no classes the request selects nothing.
			request.selectors(DiscoverySelectors.selectClass(c));
		}
		LauncherDiscoveryRequest discovery = request.build();
		Launcher launcher = LauncherFactory.create(config);
		SummaryGeneratingListener listener = new SummaryGeneratingListener();
		launcher.execute(discovery, listener);
		TestExecutionSummary summary = listener.getSummary();
		for (TestExecutionSummary.Failure failure : summary.getFailures())
		{
			System.out.println("FAILED " + failure.getTestIdentifier().getDisplayName() + ": " + failure.getException());
			failure.getException().printStackTrace(System.out);
		}
		// An empty run counts as a failure. Example: no test classes found and 0 failures gives 0
		// + 1 = 1.
		failed = (int) summary.getTotalFailureCount() + (classes.isEmpty() ? 1 : 0);
		// The printed failed count is the summary's own and leaves out the empty-run penalty.
		System.out.println(summary.getTestsSucceededCount() + " passed, " + summary.getTotalFailureCount() + " failed");
	}

	@Override
	public void stop()
	{
	}
}
