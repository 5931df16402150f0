package com.lanronia.common.datasource.core.contrib;

import com.lanronia.common.datasource.core.model.sqlfilter.IFilterStore;

/**
 * The database explorer of the host, contributed as a <code>datasourceExplorer</code> element of the
 * <code>com.lanronia.common.datasource.sqlfilter.manager.DatasourceContributors</code> extension point.
 */
public interface IETDatasourceExplorerContrib
{
	/**
	 * Refreshes the explorer with a newly saved global filter store.
	 * @param filterStore the saved store
	 */
	void internalRefreshNode(IFilterStore filterStore);

	/**
	 * Refreshes the node of one datasource with a newly saved filter store.
	 * @param filterStore the saved store
	 * @param datasourceUniqueId the unique identifier of the datasource
	 */
	void updateNode(IFilterStore filterStore, String datasourceUniqueId);
}
