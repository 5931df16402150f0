package com.lanronia.common.datasource.core.support;

import java.util.Collection;

/**
 * One version of the explorer content of a platform.
 */
public interface IETContentVersion
{
	/**
	 * @return the content filters of this version
	 */
	Collection<IETContentFilter> getValues();
}
