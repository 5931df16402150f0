package com.lanronia.common.datasource.core.model.sqlfilter;

import com.lanronia.dbobject.facilities.objectpopulation.framework.filters.Filter;
import com.lanronia.dbobject.generic.EnumObjectType;

import java.util.List;

/**
 * Supplies the object filters of one datasource from the stored filter templates.
 */
public interface IETFilterProvider
{
	/**
	 * Loads the filter store; later calls do nothing.
	 */
	void initialize();

	/**
	 * True once initialize has run. Both getFilters methods throw IllegalStateException until
	 * then.
	 */
	boolean isInitialized();

	/**
	 * @param objectType the object type being listed
	 * @return one filter per enabled template that applies to the type
	 * @throws IllegalStateException before {@link #initialize()}
	 */
	List<Filter> getFilters(EnumObjectType objectType);

	/**
	 * @param filterTemplateModel a template
	 * @param objectType the object type being listed
	 * @return one filter per predicate of the template
	 * @throws IllegalStateException before {@link #initialize()}
	 */
	List<Filter> getFilters(IETFilterTemplateModel filterTemplateModel, EnumObjectType objectType);
}
