package com.lanronia.common.datasource.core.support;

import java.util.Collection;

/**
 * A content version holding a fixed collection of content filters.
 */
public class ETContentVersion implements IETContentVersion
{
	private Collection<IETContentFilter> values;

	public ETContentVersion(Collection<IETContentFilter> values)
	{
		// Keeps the given collection itself, so later changes to it show through getValues.
		this.values = values;
	}

	public Collection<IETContentFilter> getValues()
	{
		return values;
	}
}
