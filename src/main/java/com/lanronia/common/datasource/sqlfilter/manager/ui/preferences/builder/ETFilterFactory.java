package com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.builder;

import com.lanronia.common.datasource.commons.utils.ArrayFactory;
import com.lanronia.common.datasource.core.model.sqlfilter.IETDatabaseTypeModel;
import com.lanronia.common.datasource.core.model.sqlfilter.IETFilterPredicateModel;
import com.lanronia.common.datasource.core.model.sqlfilter.IETFilterTemplateModel;
import com.lanronia.common.datasource.core.support.IETConfigurationElement;
import com.lanronia.common.datasource.core.support.thunderbolt.ETTypeTranslator;
import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.common.datasource.sqlfilter.manager.ETSQLFilterManagerPlugin;
import com.lanronia.dbconnection.utils.ETRuntimeException;
import com.lanronia.dbobject.facilities.objectpopulation.framework.filters.Filter;
import com.lanronia.dbobject.facilities.objectpopulation.framework.filters.FilterFactory;
import com.lanronia.dbobject.generic.EnumObjectType;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;

/**
 * The filter builder factory.
 */
public final class ETFilterFactory {

	/**
	 * Build the filters of the specified filter model. The model
	 * is for all types in that case.
	 * @param model the IETFilterTemplateModel
	 * @return the list of filters
	 */
	public static List<Filter> constructFilters(IETFilterTemplateModel model) {
		// get the object types from the model of the filter
		EnumObjectType[] types = getObjectTypes(model.getDatabaseTypes());
		IETFilterPredicateModel[] predicates = model.getPredicates();
		// The capacity is only a size hint; for example 3 types and 2 predicates reserve 6 slots.
		List<Filter> filters = new ArrayList<Filter>(types.length * predicates.length);

		for (int i = 0; i < types.length; i++) {
			EnumObjectType type = types[i];
			for (int j = 0; j < predicates.length; j++) {
				// getBuilder returns null for an operator it does not handle, so this loop then
				// throws a NullPointerException, since nothing catches it here.
				IETFilterBuilder builder = getBuilder(type, predicates[j]);
				builder.buildIdentifier();
				builder.buildFilter();
				builder.setNotProperty();
				filters.add(builder.getFilter());
			}
		}
		return filters;
	}
	
	/**
	 * Build the filters of a specified type and filter model.
	 * @param model the IETFilterTemplateModel
	 * @param type the object type
	 * @return the Filter
	 */
	public static Filter constructFilterFromModel(IETFilterTemplateModel model, EnumObjectType type) {
		// get the object types from the model of the filter
		EnumObjectType[] types = getObjectTypes(model.getDatabaseTypes());
		
		boolean include = false;
		for (int i = 0; i < types.length; i++) {
			if (types[i].equals(type)) {
				include = true;				
				break;
			}
		}
		// if the filter does not include the specified EnumObjectType don't 
		// bother building a filter
		if( ! include ) {
			// A null result means the template does not apply to this type, so callers must check
			// for null.
			return null;
		}
		
		// A system object filter ignores its predicates and returns only the exclude-system
		// filter.
		if (model.isSystemObjectFilter()) {
			return buildSystemObjectsFilter();
		}
		List<Filter> members = buildObjectFilters(model, type);
		// The predicate filters are OR-ed together, so an object that matches any one of them
		// passes.
		return FilterFactory.create(members, null, Filter.EnumFilterType.COMPOSITE_OR);
	}

	
	/**
	 * Build the filters of the predicates of the specified model
	 * for the given type.
	 * @param model the IETFilterTemplateModel
	 * @param type the object type
	 * @return the List<Filter>
	 */
	public static List<Filter> buildObjectFilters(
			IETFilterTemplateModel model, EnumObjectType type) {

		IETFilterPredicateModel[] predicates = model.getPredicates();
		// The capacity multiplies by every database type even though only one type is built here,
		// so it can overshoot; this has no effect on the result.
		List<Filter> members = new ArrayList<Filter>(model.getDatabaseTypes().length * predicates.length);
		
		for (IETFilterPredicateModel predicate : predicates) {
			// A predicate that fails is logged and skipped, so the returned list can be shorter
			// than the predicates, or even empty.
			try {
				IETFilterBuilder builder = getBuilder(type, predicate);
				builder.buildIdentifier();
				builder.buildFilter();
				builder.setNotProperty();
				members.add(builder.getFilter());							
			}
			catch(RuntimeException e) {
				String messageTemplate = ETMessages.ETFilterFactory_0;
				String errorMessage;

				if (model.isGlobal()) {
					errorMessage = MessageFormat.format(messageTemplate, ETMessages.ETFilterFactory_1, model.getName(), ETMessages.ETFilterFactory_1, model.getServerType());
				} else {
					// For a non-global template, the datasource alias identifies the template in
					// the message in place of the server type.
					errorMessage = MessageFormat.format(messageTemplate, ETMessages.ETFilterFactory_2, model.getName(), ETMessages.ETFilterFactory_2, model.getDatasource().getAlias());
				}
				log.error(errorMessage, e);
			}
		}
		return members;
	}

	private static Filter buildSystemObjectsFilter() {
		Filter systemObjectFilter = FilterFactory.create(Filter.EnumFilterType.EXCLUDESYSTEM);
		return systemObjectFilter;
	}

    private static EnumObjectType[] getObjectTypes(IETDatabaseTypeModel[] databaseTypes) {
		List<EnumObjectType> returnValue = new ArrayList<EnumObjectType>(databaseTypes.length);
		for (int i = 0; i < databaseTypes.length; i++) {
			IETConfigurationElement element = databaseTypes[i].getModel();
			try {
				// Elements that do not translate to an object type are dropped, so the array can
				// be shorter than databaseTypes.
				returnValue.add(ETTypeTranslator.toEnumObjectType(element.getElementType()));
			} catch (ETRuntimeException e) {
				// the element is not an object type; skip it
			}
		}
		return ArrayFactory.castable(returnValue.toArray(), EnumObjectType.class);
	}

	private static IETFilterBuilder getBuilder(EnumObjectType type, IETFilterPredicateModel predicate) {
		// Base operator values map to builders as 0 equals, 1 like and 4 in; any other value
		// returns null.
		switch (predicate.getOperator().getBaseOperator().getValue()) {
			case 0: return new ETEqualsFilterBuilder(type, predicate);
			case 4: return new ETInFilterBuilder(type, predicate);
			case 1: return new ETLikeFilterBuilder(type, predicate);
		}
		return null;
	}
	
	private ETFilterFactory() {
	}

	private static Log log = ETLogFactory.getLog(ETSQLFilterManagerPlugin.getDefault(), ETFilterFactory.class);
}
