package com.lanronia.dbconnection;

import com.lanronia.common.datasource.core.support.ETEnum;

import java.text.MessageFormat;
import java.util.Iterator;

/**
 * Type-safe enumeration of the database platforms. getName() is the label shown to users and
 * getClassName() the id written to persistent settings.
 */
public final class EnumServerType extends ETEnum
{
	private static final long serialVersionUID = 6001526371338905349L;

	/**
	 * The values are not consecutive (1 to 5, 8, 11, 13, 16). Lookups go by class name or label,
	 * never by position.
	 */
	public static final EnumServerType DB2 = new EnumServerType(1, "DB2", "DB2"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final EnumServerType ORACLE = new EnumServerType(2, "ORACLE", "Oracle"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final EnumServerType OS390 = new EnumServerType(3, "OS390", "OS/390"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final EnumServerType SQLSERVER = new EnumServerType(4, "SQLSERVER", "SQL Server"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final EnumServerType SYBASE = new EnumServerType(5, "SYBASE", "Sybase"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final EnumServerType JDBC = new EnumServerType(8, "JDBC", "JDBC"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final EnumServerType INTERBASE = new EnumServerType(11, "INTERBASE", "InterBase"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final EnumServerType FIREBIRD = new EnumServerType(13, "FIREBIRD", "Firebird"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final EnumServerType POSTGRESQL = new EnumServerType(16, "POSTGRESQL", "PostgreSQL"); //$NON-NLS-1$ //$NON-NLS-2$

	private final String className;

	private EnumServerType(int value, String className, String label)
	{
		// The ValuedEnum name is the label, not className: getEnum expects "SQL Server" while get
		// expects "SQLSERVER". Labels must therefore be unique as well.
		super(value, label, label);
		this.className = className;
	}

	/**
	 * @return the persistent id of the platform, e.g. "SQLSERVER"
	 */
	public String getClassName()
	{
		return className;
	}

	/**
	 * The inverse of {@link #getClassName()}.
	 * 
	 * @param className a persistent platform id
	 * @return the platform with that id
	 * @throws IllegalArgumentException if no platform has that id
	 */
	public static EnumServerType get(String className)
	{
		// Scans every constant in creation order; a null className matches none and throws.
		for (Iterator iter = getEnumList(EnumServerType.class).iterator(); iter.hasNext();)
		{
			EnumServerType type = (EnumServerType) iter.next();
			// Case counts: "sqlserver" matches nothing and throws.
			if (type.className.equals(className))
			{
				return type;
			}
		}
		throw new IllegalArgumentException(MessageFormat.format("Unknown server type: {0}", className)); //$NON-NLS-1$
	}
}
