/*
 * Stands in for the hosting product: its database explorer contribution. Not part of the SQL
 * filter plug-in.
 */
package com.lanronia.common.datasource.host;

import com.lanronia.common.datasource.core.contrib.IETDatasourceExplorerContrib;
import com.lanronia.common.datasource.core.model.sqlfilter.IFilterStore;

/**
 * Refreshes the tree of the open explorer window when the SQL filter pages save, and records what
 * it was given.
 */
public class ETHostDatasourceExplorer implements IETDatasourceExplorerContrib
{
	private IFilterStore lastStore;

	private String lastUpdatedDatasourceId;

	private int refreshCount;

	/**
	 * Refreshes the whole tree after the preference page saved the global store.
	 */
	public void internalRefreshNode(IFilterStore store)
	{
		lastStore = store;
		refreshCount++;
		ETExplorerWindow window = ETExplorerWindow.getOpenWindow();
		if (window != null)
		{
			window.refresh(null);
		}
	}

	/**
	 * Refreshes the node of one datasource after its property page saved the store.
	 */
	public void updateNode(IFilterStore store, String datasourceUniqueId)
	{
		lastStore = store;
		lastUpdatedDatasourceId = datasourceUniqueId;
		refreshCount++;
		ETExplorerWindow window = ETExplorerWindow.getOpenWindow();
		if (window != null)
		{
			window.refresh(datasourceUniqueId);
		}
	}

	public IFilterStore getLastStore()
	{
		return lastStore;
	}

	public String getLastUpdatedDatasourceId()
	{
		return lastUpdatedDatasourceId;
	}

	public int getRefreshCount()
	{
		return refreshCount;
	}
}
