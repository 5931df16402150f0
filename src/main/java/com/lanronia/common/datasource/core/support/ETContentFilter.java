package com.lanronia.common.datasource.core.support;

import java.util.LinkedHashMap;

/**
 * A content filter holding its elements in the order they were put.
 */
public class ETContentFilter extends LinkedHashMap<String, IETConfigurationElement> implements IETContentFilter
{
	private static final long serialVersionUID = 1L;

	private String filterName;

	/**
	 * The filter starts empty; its elements iterate in the order they were put, as LinkedHashMap
	 * keeps it.
	 */
	public ETContentFilter(String filterName)
	{
		this.filterName = filterName;
	}

	public String getFilterName()
	{
		return filterName;
	}
}
