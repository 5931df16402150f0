package com.lanronia.dbobject.translator.properties;

import com.lanronia.common.datasource.core.support.ETEnum;

/**
 * Type-safe enumeration of the parts that identify a database object. The constants are the
 * only public static fields of this type, so they can be collected by reflection.
 */
public final class EnumIdentifierProperties extends ETEnum
{
	private static final long serialVersionUID = 8163957003419452297L;

	/**
	 * Ids 0 to 6 are distinct. The name doubles as the display name and matches the field name,
	 * e.g. Name is "Name".
	 */
	public static final EnumIdentifierProperties Name = new EnumIdentifierProperties(0, "Name"); //$NON-NLS-1$
	public static final EnumIdentifierProperties Schema = new EnumIdentifierProperties(1, "Schema"); //$NON-NLS-1$
	public static final EnumIdentifierProperties Catalog = new EnumIdentifierProperties(2, "Catalog"); //$NON-NLS-1$
	public static final EnumIdentifierProperties Specific = new EnumIdentifierProperties(3, "Specific"); //$NON-NLS-1$
	public static final EnumIdentifierProperties Version = new EnumIdentifierProperties(4, "Version"); //$NON-NLS-1$
	public static final EnumIdentifierProperties Type = new EnumIdentifierProperties(5, "Type"); //$NON-NLS-1$
	public static final EnumIdentifierProperties Parent = new EnumIdentifierProperties(6, "Parent"); //$NON-NLS-1$

	private EnumIdentifierProperties(int id, String name)
	{
		super(id, name, name);
	}

	/**
	 * @return the id, unique within this enumeration
	 */
	public int getId()
	{
		// The id is the value handed to ETEnum.
		return getValue();
	}
}
