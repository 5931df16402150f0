package com.lanronia.common.datasource.core;

import com.lanronia.common.datasource.core.support.ETEnum;

/**
 * The kinds of database explorer node.
 */
public final class ETDatasourceEnum extends ETEnum
{
	private static final long serialVersionUID = 1L;

	/**
	 * A node whose data is an <code>IETDatasource</code>.
	 */
	public static final ETDatasourceEnum DATASOURCE = new ETDatasourceEnum(0, "DATASOURCE", "Datasource"); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * Private, so DATASOURCE, with value 0, is the only kind that exists.
	 */
	private ETDatasourceEnum(int value, String name, String displayName)
	{
		super(value, name, displayName);
	}
}
