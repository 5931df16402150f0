package com.lanronia.common.datasource.core.contrib;

import com.lanronia.common.datasource.core.support.IETConfigurationElement;
import com.lanronia.dbconnection.EnumServerType;

import java.util.Map;

/**
 * Supplies the explorer content of a platform, contributed as a <code>contentMapProvider</code>
 * element of the <code>com.lanronia.common.datasource.sqlfilter.manager.DatasourceContributors</code>
 * extension point.
 */
public interface IETFilterContentMapProvider
{
	/**
	 * Sets the platform whose content {@link #initialize()} loads.
	 * @param serverType the platform
	 */
	void setServerType(EnumServerType serverType);

	/**
	 * Loads the content maps of the current platform.
	 */
	void initialize();

	/**
	 * @return the active content map, element id to configuration element; it holds the root
	 * under <code>ETElementTypeEnum.DATASOURCE.getName()</code>
	 */
	Map<String, IETConfigurationElement> getActiveContentMap();
}
