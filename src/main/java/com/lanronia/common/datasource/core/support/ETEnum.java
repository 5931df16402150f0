package com.lanronia.common.datasource.core.support;

import java.util.Collection;

import org.apache.commons.lang.enums.ValuedEnum;

/**
 * Base of the type-safe enumerations. Each constant has an int value, a name that is unique within
 * its class, and a display name, which toString() returns.
 */
public abstract class ETEnum extends ValuedEnum
{
	private static final long serialVersionUID = 4431866727203453402L;

	private final String displayName;

	/**
	 * @param value the int value
	 * @param name the name, unique within the subclass
	 * @param displayName the label shown to users
	 */
	protected ETEnum(int value, String name, String displayName)
	{
		// ValuedEnum takes the name first and the value second, the reverse of this constructor's
		// order.
		super(name, value);
		this.displayName = displayName;
	}

	/**
	 * @return the label shown to users
	 */
	public String getDisplayName()
	{
		return displayName;
	}

	/**
	 * @return the display name
	 */
	public String toString()
	{
		// Lists and labels show the display name. Use getName, not toString, for anything that is
		// stored or looked up.
		return displayName;
	}

	/**
	 * @param enumClass the subclass whose constants are wanted
	 * @return all constants of the class, in the order they were created
	 */
	public static Collection getAllObjects(Class enumClass)
	{
		return getEnumList(enumClass);
	}
}
