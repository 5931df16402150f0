package com.lanronia.common.datasource.core.support;

/**
 * Type-safe enumeration of the element types of the database explorer tree; the name of each
 * constant is its persistent id.
 */
public final class ETElementTypeEnum extends ETEnum
{
	private static final long serialVersionUID = 1L;

	/**
	 * The values run 0 to 9 in this order. The names are persistent ids, so renaming a constant
	 * stops getEnum finding stored names.
	 */
	public static final ETElementTypeEnum DATASOURCE = new ETElementTypeEnum(0, "DATASOURCE", "Datasource"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final ETElementTypeEnum DATABASE = new ETElementTypeEnum(1, "DATABASE", "Database"); //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * NOTFOUND, like DATASOURCE and DATABASE, has no database object type, so ETTypeTranslator
	 * throws for it.
	 */
	public static final ETElementTypeEnum NOTFOUND = new ETElementTypeEnum(2, "NOTFOUND", "Not Found"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final ETElementTypeEnum TABLE = new ETElementTypeEnum(3, "TABLE", "Table"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final ETElementTypeEnum VIEW = new ETElementTypeEnum(4, "VIEW", "View"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final ETElementTypeEnum INDEX = new ETElementTypeEnum(5, "INDEX", "Index"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final ETElementTypeEnum PROCEDURE = new ETElementTypeEnum(6, "PROCEDURE", "Procedure"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final ETElementTypeEnum FUNCTION = new ETElementTypeEnum(7, "FUNCTION", "Function"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final ETElementTypeEnum TRIGGER = new ETElementTypeEnum(8, "TRIGGER", "Trigger"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final ETElementTypeEnum SEQUENCE = new ETElementTypeEnum(9, "SEQUENCE", "Sequence"); //$NON-NLS-1$ //$NON-NLS-2$

	private ETElementTypeEnum(int value, String name, String displayName)
	{
		super(value, name, displayName);
	}

	/**
	 * @param name the name of a constant, for example "TABLE"
	 * @return the constant of that name, or null if there is none
	 */
	public static ETElementTypeEnum getEnum(String name)
	{
		// Looks up by name, not display name, and case counts: "TABLE" finds TABLE, "Table" finds
		// nothing.
		return (ETElementTypeEnum) getEnum(ETElementTypeEnum.class, name);
	}
}
