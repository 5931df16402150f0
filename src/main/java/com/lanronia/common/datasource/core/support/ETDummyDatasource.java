package com.lanronia.common.datasource.core.support;

import com.lanronia.dbconnection.EnumServerType;

/**
 * A datasource with no connection, standing for a platform alone. It has no alias, unique
 * identifier or server version.
 */
public class ETDummyDatasource implements IETDatasource
{
	private EnumServerType serverType;

	/**
	 * @param className the class name of the platform, see <code>EnumServerType.getClassName()</code>
	 */
	public ETDummyDatasource(String className)
	{
		// Throws IllegalArgumentException for an unknown or null class name, so no dummy exists
		// for an unknown platform.
		this.serverType = EnumServerType.get(className);
	}

	public EnumServerType getServerType()
	{
		return serverType;
	}

	public void setServerType(EnumServerType serverType)
	{
		this.serverType = serverType;
	}

	public String getServerVersion()
	{
		// Always null, which IETDatasource takes to mean the version is unknown.
		return null;
	}

	/**
	 * Does nothing: there are no objects to show.
	 */
	public void setShowSystemObjects(boolean showSystemObjects)
	{
	}

	public String getUniqueIdentifier()
	{
		return null;
	}

	public String getAlias()
	{
		return null;
	}
}
