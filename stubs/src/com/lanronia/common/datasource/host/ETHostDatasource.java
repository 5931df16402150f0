/*
 * Stands in for the hosting product: its datasource model. Not part of the SQL filter plug-in.
 */
package com.lanronia.common.datasource.host;

import com.lanronia.common.datasource.core.ETDatasourceManager;
import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.dbconnection.EnumServerType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A datasource of the host stand-in: an alias, a unique id, a platform and a server version.
 * Equality and hashing come from the unique id.
 */
public class ETHostDatasource implements IETDatasource
{
	private static List<ETHostDatasource> samples;

	private final String alias;

	private final String uniqueIdentifier;

	private EnumServerType serverType;

	private final String serverVersion;

	private boolean showSystemObjects = true;

	public ETHostDatasource(String alias, String uniqueIdentifier, EnumServerType serverType, String serverVersion)
	{
		this.alias = alias;
		this.uniqueIdentifier = uniqueIdentifier;
		this.serverType = serverType;
		this.serverVersion = serverVersion;
	}

	/**
	 * Returns the sample datasources, creating them and registering them with ETDatasourceManager
	 * on the first call.
	 */
	public static synchronized List<ETHostDatasource> registerSamples()
	{
		if (samples == null)
		{
			List<ETHostDatasource> list = new ArrayList<ETHostDatasource>();
			list.add(new ETHostDatasource("HR Oracle", "host.oracle.hr", EnumServerType.ORACLE, "19.3.0"));
			list.add(new ETHostDatasource("Sales SQL Server", "host.sqlserver.sales", EnumServerType.SQLSERVER, "15.0.2000"));
			list.add(new ETHostDatasource("Warehouse DB2", "host.db2.warehouse", EnumServerType.DB2, "11.5.8"));
			list.add(new ETHostDatasource("Inventory PostgreSQL", "host.postgresql.inventory", EnumServerType.POSTGRESQL, "16.2"));
			for (ETHostDatasource datasource : list)
			{
				ETDatasourceManager.getInstance().registerDatasource(datasource);
			}
			samples = Collections.unmodifiableList(list);
		}
		return samples;
	}

	public String getAlias()
	{
		return alias;
	}

	public String getUniqueIdentifier()
	{
		return uniqueIdentifier;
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
		return serverVersion;
	}

	public void setShowSystemObjects(boolean showSystemObjects)
	{
		this.showSystemObjects = showSystemObjects;
	}

	/**
	 * Whether the explorer shows system objects; set by the SQL filter provider.
	 */
	public boolean isShowSystemObjects()
	{
		return showSystemObjects;
	}

	public boolean equals(Object obj)
	{
		return obj instanceof ETHostDatasource && uniqueIdentifier.equals(((ETHostDatasource) obj).uniqueIdentifier);
	}

	public int hashCode()
	{
		return uniqueIdentifier.hashCode();
	}

	public String toString()
	{
		return alias;
	}
}
