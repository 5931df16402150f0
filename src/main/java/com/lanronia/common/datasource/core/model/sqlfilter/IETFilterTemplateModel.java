package com.lanronia.common.datasource.core.model.sqlfilter;

import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.dbconnection.EnumServerType;

/**
 * A named SQL filter template: the database types it applies to and its predicates, owned by a
 * server type (global) or by a datasource.
 */
public interface IETFilterTemplateModel
{
	/**
	 * Stores look templates up and replace them by name, not by this id.
	 */
	String getId();

	String getName();

	String getDescription();

	boolean isEnabled();

	void setEnabled(boolean enabled);

	boolean isDeleted();

	IETDatabaseTypeModel[] getDatabaseTypes();

	IETFilterPredicateModel[] getPredicates();

	EnumServerType getServerType();

	/**
	 * Null for a global template. getModelType then returns the server type.
	 */
	IETDatasource getDatasource();

	/**
	 * @return the datasource if there is one, otherwise the server type
	 */
	Object getModelType();

	/**
	 * @return true when the template belongs to a server type and to no datasource
	 */
	boolean isGlobal();

	/**
	 * @return true for the built-in filter that hides system objects
	 */
	boolean isSystemObjectFilter();

	/**
	 * Repairs or drops bad entries so the template can be saved.
	 */
	void makeValid();
}
