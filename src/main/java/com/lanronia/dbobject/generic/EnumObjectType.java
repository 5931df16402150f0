package com.lanronia.dbobject.generic;

import com.lanronia.common.datasource.core.support.ETEnum;

/**
 * Type-safe enumeration of the database object types that filters apply to.
 */
public final class EnumObjectType extends ETEnum
{
	private static final long serialVersionUID = -5297414829006581457L;

	/**
	 * Values run from 1 and are distinct. A filter's text starts with the type's getName(), e.g.
	 * "TABLE: ".
	 */
	public static final EnumObjectType TABLE = new EnumObjectType(1, "TABLE", "Table"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final EnumObjectType VIEW = new EnumObjectType(2, "VIEW", "View"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final EnumObjectType INDEX = new EnumObjectType(3, "INDEX", "Index"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final EnumObjectType PROCEDURE = new EnumObjectType(4, "PROCEDURE", "Procedure"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final EnumObjectType FUNCTION = new EnumObjectType(5, "FUNCTION", "Function"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final EnumObjectType TRIGGER = new EnumObjectType(6, "TRIGGER", "Trigger"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final EnumObjectType SEQUENCE = new EnumObjectType(7, "SEQUENCE", "Sequence"); //$NON-NLS-1$ //$NON-NLS-2$

	private EnumObjectType(int value, String name, String displayName)
	{
		super(value, name, displayName);
	}
}
