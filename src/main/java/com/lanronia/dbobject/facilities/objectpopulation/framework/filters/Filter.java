package com.lanronia.dbobject.facilities.objectpopulation.framework.filters;

import com.lanronia.common.datasource.core.support.ETEnum;
import com.lanronia.dbobject.generic.EnumObjectType;
import com.lanronia.dbobject.generic.ObjectIdentifier;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * A condition on database objects, built by {@link FilterFactory}: an identifier match (exact or
 * LIKE pattern) on the identifier parts that are set, an IN list on one identifier field, an OR of
 * member filters, or the exclusion of system objects. A filter whose truth is false is negated.
 */
public final class Filter
{
	/**
	 * Type-safe enumeration of the kinds of filter.
	 */
	public static final class EnumFilterType extends ETEnum
	{
		private static final long serialVersionUID = -7746030924960375337L;

		/** Exact match on the identifier parts that are set. */
		public static final EnumFilterType IDENTIFIER = new EnumFilterType(0, "IDENTIFIER", "Identifier"); //$NON-NLS-1$ //$NON-NLS-2$
		/** LIKE pattern match on the identifier parts that are set. */
		public static final EnumFilterType LIKE = new EnumFilterType(1, "LIKE", "Like"); //$NON-NLS-1$ //$NON-NLS-2$
		/** Membership of one identifier field in a list of values. */
		public static final EnumFilterType STRING_COLLECTION = new EnumFilterType(2, "STRING_COLLECTION", "String Collection"); //$NON-NLS-1$ //$NON-NLS-2$
		/** OR of member filters. */
		public static final EnumFilterType COMPOSITE_OR = new EnumFilterType(3, "COMPOSITE_OR", "Composite OR"); //$NON-NLS-1$ //$NON-NLS-2$
		/** Excludes system objects. */
		public static final EnumFilterType EXCLUDESYSTEM = new EnumFilterType(4, "EXCLUDESYSTEM", "Exclude System Objects"); //$NON-NLS-1$ //$NON-NLS-2$

		private EnumFilterType(int value, String name, String displayName)
		{
			super(value, name, displayName);
		}
	}

	private final EnumFilterType type;

	/** IDENTIFIER and LIKE only. */
	private ObjectIdentifier identifier;

	/** STRING_COLLECTION only. */
	private IdentifierFilterModifier.EnumIdentifierField field;

	/** STRING_COLLECTION only. */
	private List<String> values;

	/** COMPOSITE_OR only. */
	private List<Filter> members;

	/** COMPOSITE_OR only; null when the filter is not limited to one object type. */
	private EnumObjectType objectType;

	/**
	 * Starts true. Only setTruth changes it, so a new filter is positive until negated.
	 */
	private boolean truth = true;

	/**
	 * An identifier match (IDENTIFIER or LIKE).
	 */
	Filter(ObjectIdentifier identifier, EnumFilterType type)
	{
		this.type = type;
		this.identifier = identifier;
	}

	/**
	 * An IN list (STRING_COLLECTION).
	 */
	Filter(Collection<String> values, IdentifierFilterModifier.EnumIdentifierField field)
	{
		this.type = EnumFilterType.STRING_COLLECTION;
		// Copied, so later changes to the caller's collection do not alter the filter. The copy's
		// order is the order of the IN list text. An empty collection prints as "IN ()".
		this.values = new ArrayList<String>(values);
		this.field = field;
	}

	/**
	 * An OR of members (COMPOSITE_OR).
	 */
	Filter(List<Filter> members, EnumObjectType objectType)
	{
		this.type = EnumFilterType.COMPOSITE_OR;
		// Copied for the same reason. An empty list prints as "()".
		this.members = new ArrayList<Filter>(members);
		this.objectType = objectType;
	}

	/**
	 * A filter with no operands (EXCLUDESYSTEM).
	 */
	Filter(EnumFilterType type)
	{
		this.type = type;
	}

	/**
	 * @param truth false negates the filter
	 */
	public void setTruth(boolean truth)
	{
		this.truth = truth;
	}

	/**
	 * States the condition, e.g. "name = 'EMP'", "NOT name LIKE 'SYS%'", "schema IN ('A', 'B')",
	 * "(... OR ...)" or "EXCLUDE SYSTEM OBJECTS", preceded by the object type when there is one,
	 * e.g. "TABLE: NOT name LIKE 'SYS%'".
	 */
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		// An identifier filter takes its prefix from the identifier's type. The other kinds use
		// objectType, which only COMPOSITE_OR sets, so IN and EXCLUDESYSTEM filters have no
		// prefix.
		EnumObjectType qualifier = (identifier != null) ? identifier.getType() : objectType;
		if (qualifier != null)
		{
			buffer.append(qualifier.getName()).append(": "); //$NON-NLS-1$
		}
		// NOT goes after the type prefix and before the whole condition, e.g. "TABLE: NOT (schema
		// = 'A' AND name = 'B')".
		if (!truth)
		{
			buffer.append("NOT "); //$NON-NLS-1$
		}
		if (type == EnumFilterType.IDENTIFIER || type == EnumFilterType.LIKE)
		{
			appendIdentifierCondition(buffer);
		}
		else if (type == EnumFilterType.STRING_COLLECTION)
		{
			buffer.append(field).append(" IN ("); //$NON-NLS-1$
			for (Iterator<String> iter = values.iterator(); iter.hasNext();)
			{
				appendQuoted(buffer, iter.next());
				if (iter.hasNext())
				{
					buffer.append(", "); //$NON-NLS-1$
				}
			}
			buffer.append(')');
		}
		else if (type == EnumFilterType.COMPOSITE_OR)
		{
			buffer.append('(');
			// Each member prints its own prefix and NOT, e.g. "VIEW: (TABLE: name = 'A' OR NOT
			// name LIKE 'B%')".
			for (Iterator<Filter> iter = members.iterator(); iter.hasNext();)
			{
				buffer.append(iter.next());
				if (iter.hasNext())
				{
					buffer.append(" OR "); //$NON-NLS-1$
				}
			}
			buffer.append(')');
		}
		else
		{
			// Any other type. Through FilterFactory only EXCLUDESYSTEM gets here.
			buffer.append("EXCLUDE SYSTEM OBJECTS"); //$NON-NLS-1$
		}
		return buffer.toString();
	}

	/**
	 * Appends one comparison per identifier part that is set, joined by AND and bracketed when
	 * there are several; "ALL" when no part is set.
	 */
	private void appendIdentifierCondition(StringBuffer buffer)
	{
		String operator = (type == EnumFilterType.LIKE) ? " LIKE " : " = "; //$NON-NLS-1$ //$NON-NLS-2$
		List<String> conditions = new ArrayList<String>();
		// This call order fixes the order of the AND terms: catalog, schema, name, specific,
		// version.
		addCondition(conditions, "catalog", operator, identifier.getCatalog()); //$NON-NLS-1$
		addCondition(conditions, "schema", operator, identifier.getSchema()); //$NON-NLS-1$
		addCondition(conditions, "name", operator, identifier.getName()); //$NON-NLS-1$
		addCondition(conditions, "specific", operator, identifier.getSpecific()); //$NON-NLS-1$
		addCondition(conditions, "version", operator, identifier.getVersion()); //$NON-NLS-1$
		// With no part set the filter matches every object of its type, e.g. "TABLE: ALL".
		if (conditions.isEmpty())
		{
			buffer.append("ALL"); //$NON-NLS-1$
		}
		else if (conditions.size() == 1)
		{
			buffer.append(conditions.get(0));
		}
		else
		{
			// The brackets make a leading NOT apply to the whole AND, not just its first term.
			buffer.append('(');
			for (Iterator<String> iter = conditions.iterator(); iter.hasNext();)
			{
				buffer.append(iter.next());
				if (iter.hasNext())
				{
					buffer.append(" AND "); //$NON-NLS-1$
				}
			}
			buffer.append(')');
		}
	}

	private static void addCondition(List<String> conditions, String label, String operator, String value)
	{
		// A null part adds no condition.
		if (value != null)
		{
			StringBuffer condition = new StringBuffer(label).append(operator);
			appendQuoted(condition, value);
			conditions.add(condition.toString());
		}
	}

	/**
	 * Quotes a value SQL style, doubling embedded single quotes.
	 */
	private static void appendQuoted(StringBuffer buffer, String value)
	{
		// E.g. O'BRIEN becomes 'O''BRIEN'.
		buffer.append('\'').append(value.replace("'", "''")).append('\''); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
