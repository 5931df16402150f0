package com.lanronia.common.datasource.core.support;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of the providers of explorer content: holds the system object map of a platform and one
 * content map, element id to configuration element, per content filter name. The active content
 * map is the one named after the content type.
 */
public abstract class ETContentProvider
{
	private IETSystemObjectMap systemObjectMap;

	/**
	 * Keyed by filter name. Each inner map is a LinkedHashMap, so elements iterate in the order
	 * they were put.
	 */
	private Map<String, Map<String, IETConfigurationElement>> contentMaps = new HashMap<String, Map<String, IETConfigurationElement>>();

	public void setSystemObjectMap(IETSystemObjectMap systemObjectMap)
	{
		this.systemObjectMap = systemObjectMap;
	}

	public IETSystemObjectMap getSystemObjectMap()
	{
		return systemObjectMap;
	}

	/**
	 * @param filterName the name of a content filter
	 * @return the content map of that name, created empty on first use
	 */
	public Map<String, IETConfigurationElement> getContentMap(String filterName)
	{
		Map<String, IETConfigurationElement> contentMap = contentMaps.get(filterName);
		// A null filter name is a valid HashMap key, so it gets a map of its own like any other
		// name.
		if (contentMap == null)
		{
			contentMap = new LinkedHashMap<String, IETConfigurationElement>();
			contentMaps.put(filterName, contentMap);
		}
		return contentMap;
	}

	/**
	 * @return the content map named after {@link #getContentType()}
	 */
	public Map<String, IETConfigurationElement> getActiveContentMap()
	{
		// The content type is read on every call, so if it changes, a different map becomes
		// active.
		return getContentMap(getContentType());
	}

	/**
	 * @return the content type, which names the active content map
	 */
	public abstract String getContentType();
}
