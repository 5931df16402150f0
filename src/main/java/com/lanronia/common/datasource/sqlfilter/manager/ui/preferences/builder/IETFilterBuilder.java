package com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.builder;

import com.lanronia.dbobject.facilities.objectpopulation.framework.filters.Filter;

/**
 * The builder interface. Each type specifies how to build
 * identifiers and filters for certain filter types.
 */
public interface IETFilterBuilder {

	/**
	 * Build an identifier.
	 */
	void buildIdentifier();

	/**
	 * Build a filter.
	 */
	void buildFilter();

	/**
	 * Modify the filter to use 'not'.
	 */
	void setNotProperty();

	/**
	 * Return the Filter.
	 * @return the Filter
	 */
	Filter getFilter();
}
