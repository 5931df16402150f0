package com.lanronia.common.datasource.core.model.sqlfilter;

import com.lanronia.common.datasource.core.support.IETDatasource;

import java.util.Set;

/**
 * Holds filter templates and their enablements in buckets keyed by a server type or a
 * datasource, plus the per-datasource and per-node "use specific settings" flags.
 */
public interface IFilterStore
{
	/**
	 * @return the keys of the template buckets
	 */
	Set<Object> keySet();

	/**
	 * facadeType is a bucket key from keySet: a server type for global templates, or a datasource.
	 */
	IETFilterTemplateModel[] getFilters(Object facadeType);

	/**
	 * Adds a template, replacing one with the same name.
	 */
	void addFilter(Object facadeType, IETFilterTemplateModel filter);

	void deleteFilter(Object facadeType, IETFilterTemplateModel filter);

	/**
	 * @return the template with that name, or null
	 */
	IETFilterTemplateModel findByName(Object facadeType, String filterName);

	/**
	 * @return the system objects filter of the key, created with defaults if absent
	 */
	IETFilterTemplateModel getSystemObjectsFilter(Object facadeType);

	/**
	 * @param filter the system objects filter; null installs a default one
	 */
	void setSystemObjectsFilter(Object facadeType, IETFilterTemplateModel filter);

	/**
	 * @return the keys of the enablement buckets
	 */
	Set<Object> enablementKeySet();

	/**
	 * Adds an enablement, replacing the one for the same template.
	 */
	void addEnablement(Object keyObject, IETFilterEnablementModel enablementModel);

	/**
	 * Enablements are keyed by template, so one template has at most one enablement per key.
	 */
	void deleteEnablement(Object keyObject, IETFilterTemplateModel filter);

	/**
	 * @return the enablement of the template, or null
	 */
	IETFilterEnablementModel getSingleEnablement(Object keyObject, IETFilterTemplateModel filter);

	/**
	 * @return the enablements of the key, never null
	 */
	IETFilterEnablementModel[] getEnablements(Object keyObject);

	/**
	 * @return the flag, false when it was never set
	 */
	boolean getDatasourceSpecificSetting(IETDatasource datasource);

	void setDatasourceSpecificSetting(IETDatasource datasource, boolean datasourceSpecific);

	Set<IETDatasource> getDatasourceSpecificKeys();

	/**
	 * @return the flag, false when it was never set
	 */
	boolean getNodeSpecificSetting(String nodeType);

	/**
	 * nodeType is a plain string key. A flag never set reads as false.
	 */
	void setNodeSpecificSetting(String nodeType, boolean nodeSpecific);

	Set<String> getNodeSpecificKeys();
}
