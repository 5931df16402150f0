/*
 * Builds a filter that matches one identifier field against a list of values, for predicates whose
 * value is a comma-separated list. It replaces the base identifier step: buildIdentifier picks the
 * field from the predicate's property and splits the value. buildFilter then passes both to the
 * factory, so no ObjectIdentifier is made here.
 */
package com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.builder;

import com.lanronia.common.datasource.core.model.sqlfilter.IETFilterPredicateModel;
import com.lanronia.dbobject.facilities.objectpopulation.framework.filters.Filter;
import com.lanronia.dbobject.facilities.objectpopulation.framework.filters.FilterFactory;
import com.lanronia.dbobject.facilities.objectpopulation.framework.filters.IdentifierFilterModifier;
import com.lanronia.dbobject.generic.EnumObjectType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.StringTokenizer;

/**
 * The filter builder for 'in' operations.
 */
public class ETInFilterBuilder extends ETFilterBuilder implements IETFilterBuilder {

	/**
	 * Both are set by buildIdentifier and read by buildFilter, so the base call order still
	 * applies.
	 */
	private Collection<String> strings;
	private IdentifierFilterModifier.EnumIdentifierField field;
	
	/**
	 * ETInFilterBuilder.
	 * @param type the object type
	 * @param model the IETFilterPredicateModel
	 */
	public ETInFilterBuilder(EnumObjectType type, IETFilterPredicateModel model) {
		super(type, model);
	}

	/* (non-Javadoc)
	 * @see com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.builder.ETFilterBuilder#buildIdentifier()
	 */
	public void buildIdentifier() {
		field = getFieldType();
		strings = parseString(predicate.getValue());
	}
	
	/* (non-Javadoc)
	 * @see com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.builder.IETFilterBuilder#buildFilter()
	 */
	public void buildFilter() {
		filter = FilterFactory.create(strings, field);
	}
	
	/* (non-Javadoc)
	 * @see com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.builder.ETFilterBuilder#getFilterType()
	 */
	@Override
	protected Filter.EnumFilterType getFilterType() {
		// The overridden buildFilter does not consult this value.
		return Filter.EnumFilterType.STRING_COLLECTION;
	}

	private Collection<String> parseString(String value) {
		// Splits on commas and trims each token; empty tokens between adjacent commas are skipped,
		// so "A, B,,C " gives A, B and C, and an empty value gives an empty collection.
		StringTokenizer st = new StringTokenizer(value, ","); //$NON-NLS-1$

		Collection<String> returnValue = new ArrayList<String>();
		while (st.hasMoreTokens()) {
			String element = st.nextToken().trim();
			returnValue.add(element);
		}
		return returnValue;
	}

	private IdentifierFilterModifier.EnumIdentifierField getFieldType() {
		IdentifierFilterModifier.EnumIdentifierField returnValue = null;
		// Same numbering as the base setProperty, but value 2 has no case here, so the field stays
		// null for it, as for any unknown value.
		switch (predicate.getProperty().getValue()) {
			case 0:
				returnValue = IdentifierFilterModifier.EnumIdentifierField.NAME;
				break;
			case 1:
				returnValue = IdentifierFilterModifier.EnumIdentifierField.SCHEMA;
				break;
			case 3:
				returnValue = IdentifierFilterModifier.EnumIdentifierField.SPECIFIC;
				break;
			case 4:
				returnValue = IdentifierFilterModifier.EnumIdentifierField.VERSION;
				break;
		}
		return returnValue;
	}
}
