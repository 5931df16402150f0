/*
 * Holds one filter condition as a property, an operator and a text value, starting as NAME, EQUALS
 * and an empty value; the setters store whatever they get, null included.
 */
package com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.model;

import com.lanronia.common.datasource.core.model.sqlfilter.ETOperatorEnum;
import com.lanronia.common.datasource.core.model.sqlfilter.ETPropertyEnum;
import com.lanronia.common.datasource.core.model.sqlfilter.IETFilterPredicateModel;

/**
 * Property or operator can be null
 */
public class ETFilterPredicateModel implements IETFilterPredicateModel {

	private ETPropertyEnum propertyType = ETPropertyEnum.NAME;

	private ETOperatorEnum operatorType = ETOperatorEnum.EQUALS;

	private String value = ""; //$NON-NLS-1$

	public ETPropertyEnum getProperty() {
		return propertyType;
	}

	public void setProperty(ETPropertyEnum anEnum) {
		propertyType = anEnum;
	}

	public ETOperatorEnum getOperator() {
		return operatorType;
	}

	public void setOperator(ETOperatorEnum anEnum) {
		operatorType = anEnum;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Set the value
	 * 
	 * @pre aValue != null
	 * 
	 * @param aValue
	 *            non-null value
	 */
	public void setValue(String aValue) {
		value = aValue;
	}

	public String toString() {
		try {
			StringBuffer buffer = new StringBuffer();
			
			// Joins property and operator by their toString with single spaces, then the value in
			// single quotes, so a value abc prints as 'abc'.
			buffer.append(getProperty()).append(' ').append(getOperator()).append(' ').append('\'').append(getValue()).append('\'');
			return buffer.toString();
		} catch (NullPointerException e) {
			return e.toString();
		}
	}

}
