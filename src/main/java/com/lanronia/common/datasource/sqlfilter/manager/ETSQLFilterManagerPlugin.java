package com.lanronia.common.datasource.sqlfilter.manager;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the SQL filter manager plug-in. Its preference store holds the filter store.
 */
public class ETSQLFilterManagerPlugin extends AbstractUIPlugin
{
	public static final String PLUGIN_ID = "com.lanronia.common.datasource.sqlfilter.manager"; //$NON-NLS-1$

	private static ETSQLFilterManagerPlugin plugin;

	public ETSQLFilterManagerPlugin()
	{
		super();
	}

	public void start(BundleContext context) throws Exception
	{
		super.start(context);
		// Set only after super.start returns, so getDefault never hands out an instance that is
		// still starting.
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception
	{
		// Cleared before super.stop, so getDefault returns null while the plug-in is stopping.
		plugin = null;
		super.stop(context);
	}

	/**
	 * @return the shared instance, or null while the plug-in is not started
	 */
	public static ETSQLFilterManagerPlugin getDefault()
	{
		return plugin;
	}
}
