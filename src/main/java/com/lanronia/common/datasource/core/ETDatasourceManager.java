package com.lanronia.common.datasource.core;

import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.dbconnection.EnumServerType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Singleton that knows the platforms with explorer content and the datasources the host has
 * registered.
 */
public final class ETDatasourceManager
{
	private static final ETDatasourceManager instance = new ETDatasourceManager();

	/**
	 * Registered datasources by unique identifier.
	 */
	private Map<String, IETDatasource> datasources = new ConcurrentHashMap<String, IETDatasource>();

	private ETDatasourceManager()
	{
	}

	public static ETDatasourceManager getInstance()
	{
		return instance;
	}

	/**
	 * @return the platforms that have explorer content configuration, in the order of
	 * <code>EnumServerType</code>; never null
	 */
	public EnumServerType[] getRegisteredPlatforms()
	{
		ETCommonDatasourceContributorsProvider contributorsProvider = ETCommonDatasourceContributorsProvider.getContributorsProvider();
		List<EnumServerType> platforms = new ArrayList<EnumServerType>();
		// Asking for each platform's configuration makes the first call read the content file. The
		// result follows the order of EnumServerType.
		for (Object platform : EnumServerType.getAllObjects(EnumServerType.class))
		{
			if (contributorsProvider.getProviderConfig((EnumServerType) platform) != null)
			{
				platforms.add((EnumServerType) platform);
			}
		}
		// An empty array, not null, when no platform has configuration.
		return platforms.toArray(new EnumServerType[platforms.size()]);
	}

	/**
	 * @param uniqueId the unique identifier of a datasource
	 * @return the registered datasource with that identifier, or null if there is none
	 */
	public IETDatasource getDatasource(String uniqueId)
	{
		// ConcurrentHashMap rejects null keys, so a null identifier throws NullPointerException
		// instead of giving null.
		return datasources.get(uniqueId);
	}

	/**
	 * Registers a datasource under its unique identifier, replacing one registered under the same
	 * identifier.
	 */
	public void registerDatasource(IETDatasource datasource)
	{
		// A null datasource, or one with a null unique identifier, throws NullPointerException.
		// The map takes no null keys.
		datasources.put(datasource.getUniqueIdentifier(), datasource);
	}
}
