package com.lanronia.common.datasource.sqlfilter.manager.ui.preferences;

import com.lanronia.common.datasource.core.model.sqlfilter.ETPropertyEnum;
import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.common.datasource.core.support.thunderbolt.ETTypeTranslator;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.model.ETDatabaseTypeModel;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.model.ETFilterPredicateModel;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbconnection.ServerVersion;
import com.lanronia.dbconnection.utils.ETRuntimeException;
import com.lanronia.dbobject.generic.EnumObjectType;
import com.lanronia.dbobject.translator.FactoryTranslator;
import com.lanronia.dbobject.translator.IdentifierTranslator;
import com.lanronia.dbobject.translator.properties.EnumIdentifierProperties;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Class containing useful methods for use across the SQL Filter UI
 */
@SuppressWarnings("unchecked")
public final class ETSQLFilterUtil {
	private static Collection allEnumIdentifierProperties;

	/**
	 * This cache lives for the whole JVM, is not synchronized, and is never cleared.
	 */
	private static Map identifierPropertiesCache = new HashMap();

	private ETSQLFilterUtil() {
	}

	/**
	 * Validates a predicate for use in the UI
	 * 
	 * @param predicate
	 *            the predicate model to validate
	 * @param models
	 *            the element types to check the predicate's property against;
	 *            if null or empty, the predicate is considered valid
	 * @param serverType
	 *            the server type used to look up the supported properties
	 * @param source
	 *            the server source of the object to verify the predicate against
	 * @return true if the predicate's property is valid for at least one of
	 *         the models. NOTE: this method does not validate the predicate
	 *         for its usage in a particular object or filter operations. It
	 *         checks if a specific property is to be used for a specific
	 *         element type
	 */
	public static boolean isValidPredicate(ETFilterPredicateModel predicate,
			ETDatabaseTypeModel[] models, EnumServerType serverType,
			Object source) {
		// A predicate is valid if at least one model supports its property; with no models there
		// is nothing to check against, so it passes.
		if (models == null || models.length == 0)
			return true;

		boolean valid = false;
		for (int i = 0; i < models.length; i++) {
			ETDatabaseTypeModel model = models[i];

			if (isValidProperty(predicate.getProperty(), model, serverType,
					source)) {
				valid = true;
			}
		}

		return valid;
	}

	/**
	 * Validates the property for the given element
	 */
	public static boolean isValidProperty(ETPropertyEnum property,
			ETDatabaseTypeModel model, EnumServerType serverType, Object source) {
		if (model == null)
			return true;

		Collection props = getIdentifierProperties(model.getModel()
				.getElementType(), serverType, source);
		for (Iterator iter = props.iterator(); iter.hasNext();) {
			EnumIdentifierProperties prop = (EnumIdentifierProperties) iter
					.next();

			try {
				if (prop.equals(ETPropertyEnum.getProperty(property)))
					return true;
			} catch (ETRuntimeException e) {
				return true;
			}
		}

		return false;
	}

	public static Collection getIdentifierProperties(ETElementTypeEnum type,
			EnumServerType serverType, Object source) {
		Collection properties = getCachedIdentifierProperties(type, serverType,
				source);
		if (properties == null) {
			try {
				EnumObjectType objectType = ETTypeTranslator
						.toEnumObjectType(type);
				IdentifierTranslator translator = FactoryTranslator.create(
						serverType, new ServerVersion(99,99), objectType).getIdentifierTranslator();
				Collection allProperties = new ArrayList();
				for (Iterator iter = getAllIdentifierProperties().iterator(); iter
						.hasNext();) {

					EnumIdentifierProperties prop = (EnumIdentifierProperties) iter
							.next();

					if (translator.isPropertySupported(prop))
						allProperties.add(prop);
				}

				putCachedIdentifierProperties(type, serverType, source,
						allProperties);
				return allProperties;
			} catch (ETRuntimeException ex) {
				putCachedIdentifierProperties(type, serverType, source,
						getAllIdentifierProperties());
				return getAllIdentifierProperties();
			}
		}
		
		return properties;
	}

	private static Collection getCachedIdentifierProperties(
			ETElementTypeEnum type, EnumServerType serverType, Object source) {
		// The key is the server type followed by the element type; source is ignored, so different
		// sources with the same types share one entry.
		String key = new StringBuilder(serverType.toString()).append(
				type.toString()).toString();

		if (identifierPropertiesCache.containsKey(key))
			return (Collection) identifierPropertiesCache.get(key);
		return null;
	}

	private static void putCachedIdentifierProperties(ETElementTypeEnum type,
			EnumServerType serverType, Object source, Collection properties) {
		String key = new StringBuilder(serverType.toString()).append(
				type.toString()).toString();

		identifierPropertiesCache.put(key, properties);
	}

	/**
	 * Returns a collection of all EnumIdentifierProperties
	 */
	public static Collection getAllIdentifierProperties() {
		if (allEnumIdentifierProperties != null)
			return allEnumIdentifierProperties;

		// The result is stored in a static field and returned directly, so callers share one
		// mutable collection; its first build is not synchronized.
		allEnumIdentifierProperties = getAllValues(EnumIdentifierProperties.class);

		// remove not supported uses for filter
		for (Iterator iter = allEnumIdentifierProperties.iterator(); iter
				.hasNext();) {
			EnumIdentifierProperties prop = (EnumIdentifierProperties) iter
					.next();
			// Type and Parent are removed because filters do not use them; ids are compared rather
			// than objects.
			if (prop.getId() == EnumIdentifierProperties.Type.getId()
					|| prop.getId() == EnumIdentifierProperties.Parent.getId())
				iter.remove();
		}

		return allEnumIdentifierProperties;
	}

	/**
	 * Returns the values of the public static fields whose type can hold
	 * the given clazz
	 */
	private static Collection getAllValues(Class clazz) {
		Collection values = new ArrayList();

		Field[] fields = clazz.getFields();

		try {
			for (int i = 0; i < fields.length; ++i) {
				Field field = fields[i];
				// This keeps fields whose declared type can hold clazz itself, so only the public
				// constant fields of that type are collected.
				if (field.getType().isAssignableFrom(clazz)) {
					values.add(field.get(null));
				}
			}

			return values;
		} catch (Exception ex) {
		}

		// The immutable empty list makes the iter.remove() call in getAllIdentifierProperties
		// safe, since it has no elements to iterate.
		return Collections.EMPTY_LIST;
	}

	/**
	 * Returns the default ServerVersion to use for determining the
	 * IdentifierTranslator
	 */
	public static ServerVersion getDefaultServerVersion(EnumServerType serverType) {
		switch (serverType.getValue()) {
		case 1:
			return ServerVersion.V9_5;
		case 2:
			return ServerVersion.V10_0;
		case 3:
			return ServerVersion.V8_1;
		case 4:
			return ServerVersion.V8_0;
		case 5:
			return ServerVersion.V12_52;
		case 6:
			return ServerVersion.V5_0_3;
		case 11:
			return ServerVersion.V8_0;
		case 13:
			return ServerVersion.V2_0;
		default:
			return new ServerVersion(1,0);
		}
	}
}
