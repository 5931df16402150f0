package com.lanronia.common.datasource.core.model.sqlfilter;

import com.lanronia.common.datasource.core.support.ETEnum;
import com.lanronia.dbconnection.utils.ETRuntimeException;
import com.lanronia.dbobject.translator.properties.EnumIdentifierProperties;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;

/**
 * Type-safe enumeration of the identifier parts a predicate tests. The value selects the
 * identifier field (0 name, 1 schema, 2 catalog, 3 specific, 4 version); NONE selects none. The
 * name is both the persistent name and the label.
 */
public final class ETPropertyEnum extends ETEnum
{
	private static final long serialVersionUID = 3090436211359733541L;

	/**
	 * The name string is what persistence writes and getEnum(String) reads back, so changing it
	 * stops stored predicates from resolving.
	 */
	public static final ETPropertyEnum NAME = new ETPropertyEnum(0, "Name", EnumIdentifierProperties.Name); //$NON-NLS-1$
	public static final ETPropertyEnum SCHEMA = new ETPropertyEnum(1, "Schema", EnumIdentifierProperties.Schema); //$NON-NLS-1$
	public static final ETPropertyEnum CATALOG = new ETPropertyEnum(2, "Catalog", EnumIdentifierProperties.Catalog); //$NON-NLS-1$
	public static final ETPropertyEnum SPECIFIC = new ETPropertyEnum(3, "Specific", EnumIdentifierProperties.Specific); //$NON-NLS-1$
	public static final ETPropertyEnum VERSION = new ETPropertyEnum(4, "Version", EnumIdentifierProperties.Version); //$NON-NLS-1$
	/**
	 * NONE has value -1 and no identifier property. getProperty throws for it, and
	 * getEnum(EnumIdentifierProperties) never returns it.
	 */
	public static final ETPropertyEnum NONE = new ETPropertyEnum(-1, "None", null); //$NON-NLS-1$

	/**
	 * The matching identifier property; null for NONE.
	 */
	private final EnumIdentifierProperties identifierProperty;

	private ETPropertyEnum(int value, String name, EnumIdentifierProperties identifierProperty)
	{
		super(value, name, name);
		this.identifierProperty = identifierProperty;
	}

	/**
	 * @return all properties: NAME, SCHEMA, CATALOG, SPECIFIC, VERSION, NONE
	 */
	public static List getEnumList()
	{
		return getEnumList(ETPropertyEnum.class);
	}

	/**
	 * @param name a property name
	 * @return the property with that name, or null
	 */
	public static ETPropertyEnum getEnum(String name)
	{
		return (ETPropertyEnum) getEnum(ETPropertyEnum.class, name);
	}

	/**
	 * @param property an identifier property
	 * @return the matching property, or null if it has none (Type, Parent)
	 */
	public static ETPropertyEnum getEnum(EnumIdentifierProperties property)
	{
		// Scans in list order. Each identifier property belongs to at most one constant, so the
		// first match is the only one.
		for (Iterator iter = getEnumList().iterator(); iter.hasNext();)
		{
			ETPropertyEnum candidate = (ETPropertyEnum) iter.next();
			// NONE's null property is skipped, so a null argument matches nothing and gives null.
			if (candidate.identifierProperty != null && candidate.identifierProperty.equals(property))
			{
				return candidate;
			}
		}
		return null;
	}

	/**
	 * @param property a property
	 * @return the matching identifier property
	 * @throws ETRuntimeException if there is none (NONE)
	 */
	public static EnumIdentifierProperties getProperty(ETPropertyEnum property)
	{
		if (property == null || property.identifierProperty == null)
		{
			// Null is rejected as well as NONE. MessageFormat writes a null argument as "null".
			throw new ETRuntimeException(MessageFormat.format("{0} has no identifier property", property)); //$NON-NLS-1$
		}
		return property.identifierProperty;
	}
}
