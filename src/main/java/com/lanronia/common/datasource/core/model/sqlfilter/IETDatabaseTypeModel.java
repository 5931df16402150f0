package com.lanronia.common.datasource.core.model.sqlfilter;

import com.lanronia.common.datasource.core.support.IETConfigurationElement;

/**
 * A database object type a filter template applies to, with its on/off flag.
 */
public interface IETDatabaseTypeModel
{
	/**
	 * @return the explorer configuration element of the type
	 */
	IETConfigurationElement getModel();

	/**
	 * @return the element id of the type, which is what persistence writes
	 */
	String getId();

	/**
	 * On/off flag of this database type within its filter template.
	 */
	boolean isEnabled();

	void setEnabled(boolean enabled);
}
