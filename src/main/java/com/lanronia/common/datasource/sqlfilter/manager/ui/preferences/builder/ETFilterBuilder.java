/*
 * Turns one filter predicate, for one object type, into a Filter. It fills an ObjectIdentifier
 * from the predicate's property and value, wraps it in a filter of the subclass's type, then sets
 * the filter's truth flag from the operator. The three build steps share the identifier and filter
 * fields, so they must run in the order filterFactory uses: identifier, then filter, then the not
 * flag.
 */
package com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.builder;

import com.lanronia.common.datasource.core.model.sqlfilter.ETPropertyEnum;
import com.lanronia.common.datasource.core.model.sqlfilter.IETFilterPredicateModel;
import com.lanronia.dbobject.facilities.objectpopulation.framework.filters.Filter;
import com.lanronia.dbobject.facilities.objectpopulation.framework.filters.FilterFactory;
import com.lanronia.dbobject.generic.EnumObjectType;
import com.lanronia.dbobject.generic.GenericFactory;
import com.lanronia.dbobject.generic.ObjectIdentifier;

/**
 * The abstract class for filter builders.
 */
public abstract class ETFilterBuilder implements IETFilterBuilder {

	protected EnumObjectType type;
	
	protected IETFilterPredicateModel predicate;
	
	protected ObjectIdentifier identifier;
	
	/**
	 * Null until buildFilter runs; setNotProperty and getFilter both read it.
	 */
	protected Filter filter;
	
	/**
	 * ETFilterBuilder.
	 * @param type the object type
	 * @param predicate the IETFilterPredicateModel
	 */
	public ETFilterBuilder(EnumObjectType type, IETFilterPredicateModel predicate) {
		this.type = type;
		this.predicate = predicate;
	}

	/**
	 * Invoke the filter build methods, hiding any implementation details.
	 * @return the Filter
	 */
	public Filter filterFactory() {
		buildIdentifier();
		buildFilter();
		setNotProperty();
		return getFilter();
	}
	
	/* (non-Javadoc)
	 * @see com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.builder.IETFilterBuilder#buildIdentifier()
	 */
	public void buildIdentifier() {
		identifier = GenericFactory.eINSTANCE.createObjectIdentifier();
		setProperty(identifier, predicate.getProperty(), predicate.getValue());
		identifier.setType(type);
	}
	
	/* (non-Javadoc)
	 * @see com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.builder.IETFilterBuilder#buildFilter()
	 */
	public void buildFilter() {
		// Reads the identifier set by buildIdentifier, so that step must come first.
		filter = FilterFactory.create(identifier, getFilterType());
	}
	
	/* (non-Javadoc)
	 * @see com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.builder.IETFilterBuilder#setNotProperty()
	 */
	public void setNotProperty() {
		// Truth is false for a not operator and true otherwise, so the flag is always the opposite
		// of the operator's not flag.
		filter.setTruth( !(predicate.getOperator().isNotOperator()) );
	}

	/* (non-Javadoc)
	 * @see com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.builder.IETFilterBuilder#getFilter()
	 */
	public Filter getFilter() {
		return filter;
	}
	
	/** 
	 * Return a filter type.
	 * @return the EnumFilterType
	 */
	protected abstract Filter.EnumFilterType getFilterType();
	
	protected void setProperty(ObjectIdentifier identifier, ETPropertyEnum property, String value) {
		// The property value picks the identifier field: 0 name, 1 schema, 2 catalog, 3 specific,
		// 4 version; any other value leaves the identifier without the predicate value.
		switch (property.getValue()) {
			case 2:
				identifier.setCatalog(value);
				break;
			case 0:
				identifier.setName(value);
				break;
			case 1:
				identifier.setSchema(value);
				break;
			case 3:
				identifier.setSpecific(value);
				break;
			case 4:
				identifier.setVersion(value);
				break;
		}
	}
}
