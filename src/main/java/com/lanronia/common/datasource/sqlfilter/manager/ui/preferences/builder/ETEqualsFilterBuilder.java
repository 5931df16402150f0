package com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.builder;

import com.lanronia.common.datasource.core.model.sqlfilter.IETFilterPredicateModel;
import com.lanronia.dbobject.facilities.objectpopulation.framework.filters.Filter;
import com.lanronia.dbobject.generic.EnumObjectType;

/**
 * The equals filter builder.
 */
public class ETEqualsFilterBuilder extends ETFilterBuilder implements
		IETFilterBuilder {

	/**
	 * ETEqualsFilterBuilder.
	 * @param type the object type
	 * @param model the IETFilterPredicateModel
	 */
	public ETEqualsFilterBuilder(EnumObjectType type,
			IETFilterPredicateModel model) {
		super(type, model);
	}

	/* (non-Javadoc)
	 * @see com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.builder.ETFilterBuilder#getFilterType()
	 */
	@Override
	protected Filter.EnumFilterType getFilterType() {
		// Equality predicates become identifier filters, so the value is matched exactly against
		// the identifier field chosen by the predicate's property.
		return Filter.EnumFilterType.IDENTIFIER;
	}
}
