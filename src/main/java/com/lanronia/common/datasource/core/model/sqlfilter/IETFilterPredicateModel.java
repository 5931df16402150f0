package com.lanronia.common.datasource.core.model.sqlfilter;

/**
 * One predicate of a filter template: property, operator and value.
 */
public interface IETFilterPredicateModel
{
	ETPropertyEnum getProperty();

	ETOperatorEnum getOperator();

	/**
	 * @return the value; for IN and NOT IN a comma-separated list
	 */
	String getValue();

	/**
	 * Only the value can change. Property and operator have no setters.
	 */
	void setValue(String value);
}
