package com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.builder;

import com.lanronia.common.datasource.core.model.sqlfilter.IETFilterPredicateModel;
import com.lanronia.dbobject.facilities.objectpopulation.framework.filters.Filter;
import com.lanronia.dbobject.generic.EnumObjectType;

/**
 * The filter builder for 'like' operations.
 */
public class ETLikeFilterBuilder extends ETFilterBuilder implements
		IETFilterBuilder {
	
	/**
	 * ETLikeFilterBuilder.
	 * @param type the object type
	 * @param model the IETFilterPredicateModel
	 */
	public ETLikeFilterBuilder(EnumObjectType type, IETFilterPredicateModel model) {
		super(type, model);
	}

	/* (non-Javadoc)
	 * @see com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.builder.ETFilterBuilder#getFilterType()
	 */
	@Override
	protected Filter.EnumFilterType getFilterType() {
		// Like predicates build an identifier filter in the same way as equals, and differ only in
		// this filter type.
		return Filter.EnumFilterType.LIKE;
	}
}
