package com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.validation;

import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.model.ETFilterTemplateModel;

/**
 * FilterBlockingChain contribution of the test fragment: blocks the template named
 * {@link #blockedName}, none while it is null (the default).
 */
public class ETTestFilterBlocker implements IFilterBlockingIOC
{
	/**
	 * This is static and shared by all tests; a test that sets it should reset it to null.
	 */
	public static String blockedName;

	public boolean enableFilterBlocking(ETFilterTemplateModel templateModel)
	{
		return templateModel.getName().equals(blockedName);
	}
}
