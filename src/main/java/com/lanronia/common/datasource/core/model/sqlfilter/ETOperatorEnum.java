package com.lanronia.common.datasource.core.model.sqlfilter;

import com.lanronia.common.datasource.core.support.ETEnum;

import java.util.List;

/**
 * Type-safe enumeration of the predicate operators. An operator's name, alias and display name
 * are the same symbol ("=", "&lt;&gt;", "LIKE", "NOT LIKE", "IN", "NOT IN"); the name is what
 * persistence writes. Each negated operator has its positive counterpart as base operator, whose
 * value selects the filter builder: 0 equals, 1 like, 4 in.
 */
public final class ETOperatorEnum extends ETEnum
{
	private static final long serialVersionUID = -1870526433453590541L;

	/**
	 * Each base operator must be declared before its negation. A static field read before its
	 * declaration is still null, which would make the negation its own base.
	 */
	public static final ETOperatorEnum EQUALS = new ETOperatorEnum(0, "=", null); //$NON-NLS-1$
	public static final ETOperatorEnum NOTEQUALS = new ETOperatorEnum(2, "<>", EQUALS); //$NON-NLS-1$
	public static final ETOperatorEnum LIKE = new ETOperatorEnum(1, "LIKE", null); //$NON-NLS-1$
	public static final ETOperatorEnum NOTLIKE = new ETOperatorEnum(3, "NOT LIKE", LIKE); //$NON-NLS-1$
	public static final ETOperatorEnum IN = new ETOperatorEnum(4, "IN", null); //$NON-NLS-1$
	public static final ETOperatorEnum NOTIN = new ETOperatorEnum(5, "NOT IN", IN); //$NON-NLS-1$

	private final ETOperatorEnum baseOperator;

	/**
	 * @param negated the operator this one negates, or null for a base operator
	 */
	private ETOperatorEnum(int value, String name, ETOperatorEnum negated)
	{
		super(value, name, name);
		// A base operator points at itself, and isNotOperator relies on that.
		baseOperator = (negated == null) ? this : negated;
	}

	/**
	 * @return the positive operator: itself for EQUALS, LIKE and IN
	 */
	public ETOperatorEnum getBaseOperator()
	{
		return baseOperator;
	}

	/**
	 * @return true for NOTEQUALS, NOTLIKE and NOTIN
	 */
	public boolean isNotOperator()
	{
		return baseOperator != this;
	}

	/**
	 * @return the operator's symbol, which is also its name
	 */
	public String getAlias()
	{
		return getName();
	}

	/**
	 * @return all operators: EQUALS, NOTEQUALS, LIKE, NOTLIKE, IN, NOTIN
	 */
	public static List getEnumList()
	{
		return getEnumList(ETOperatorEnum.class);
	}

	/**
	 * @param name an operator name
	 * @return the operator with that name, or null
	 */
	public static ETOperatorEnum getEnum(String name)
	{
		return (ETOperatorEnum) getEnum(ETOperatorEnum.class, name);
	}
}
