package com.lanronia.common.datasource.core.support;

import java.util.Map;

/**
 * A named map of element id to configuration element, merged into the content map of that name.
 */
public interface IETContentFilter extends Map<String, IETConfigurationElement>
{
	/**
	 * @return the name of the content map this filter goes into
	 */
	String getFilterName();
}
