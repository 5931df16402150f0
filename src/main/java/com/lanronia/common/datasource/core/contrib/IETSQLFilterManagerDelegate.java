package com.lanronia.common.datasource.core.contrib;

import com.lanronia.common.datasource.core.model.sqlfilter.IETFilterProvider;
import com.lanronia.common.datasource.core.support.IETDatasource;

import org.eclipse.jface.viewers.IStructuredContentProvider;

/**
 * Hands the SQL filter pieces to the datasource core.
 */
public interface IETSQLFilterManagerDelegate
{
	/**
	 * @param datasource the datasource whose objects are filtered
	 * @return a new filter provider for the datasource
	 */
	IETFilterProvider getFilterProvider(IETDatasource datasource);

	/**
	 * @return a new content provider of the database types of a platform or datasource
	 */
	IStructuredContentProvider getDatabaseTypeContentProvider();
}
