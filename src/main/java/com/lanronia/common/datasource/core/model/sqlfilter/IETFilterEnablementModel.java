package com.lanronia.common.datasource.core.model.sqlfilter;

/**
 * Whether a filter template is on within one scope.
 */
public interface IETFilterEnablementModel
{
	IETFilterTemplateModel getFilterModel();

	/**
	 * Whether getFilterModel's template is on within this enablement's scope.
	 */
	boolean isEnabled();

	void setEnabled(boolean enabled);
}
