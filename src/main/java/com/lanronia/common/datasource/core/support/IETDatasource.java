package com.lanronia.common.datasource.core.support;

import com.lanronia.dbconnection.EnumServerType;

/**
 * A datasource of the database explorer.
 */
public interface IETDatasource
{
	/**
	 * @return the platform of the datasource
	 */
	EnumServerType getServerType();

	/**
	 * @param serverType the platform of the datasource
	 */
	void setServerType(EnumServerType serverType);

	/**
	 * @return the version of the server, for example "10.2"; null when unknown
	 */
	String getServerVersion();

	/**
	 * @param showSystemObjects whether the explorer shows the system objects of the datasource
	 */
	void setShowSystemObjects(boolean showSystemObjects);

	/**
	 * @return the persistent id under which <code>ETDatasourceManager</code> knows the datasource
	 */
	String getUniqueIdentifier();

	/**
	 * @return the name the user gave the datasource
	 */
	String getAlias();
}
