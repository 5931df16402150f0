package com.lanronia.common.datasource.logging;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.core.runtime.Plugin;

/**
 * Gives each class its commons-logging log.
 */
public final class ETLogFactory
{
	private ETLogFactory()
	{
		super();
	}

	/**
	 * @param plugin the calling plug-in; may be null, as it is when called from a static
	 *            initialiser before the plug-in has started
	 * @param c the class that logs
	 * @return the log of the class
	 */
	public static Log getLog(Plugin plugin, Class<?> c)
	{
		// The log depends on the class alone, so a null plugin gives the same log.
		return LogFactory.getLog(c);
	}
}
