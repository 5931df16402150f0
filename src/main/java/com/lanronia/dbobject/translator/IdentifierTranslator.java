package com.lanronia.dbobject.translator;

import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbobject.generic.EnumObjectType;
import com.lanronia.dbobject.translator.properties.EnumIdentifierProperties;

/**
 * Tells which identifier parts an object type has on a platform.
 */
public class IdentifierTranslator
{
	private final EnumServerType serverType;

	private final EnumObjectType objectType;

	IdentifierTranslator(EnumServerType serverType, EnumObjectType objectType)
	{
		this.serverType = serverType;
		this.objectType = objectType;
	}

	/**
	 * Name, Type and Parent are always supported. Schema is supported except on InterBase and
	 * Firebird; Catalog on the platforms with a database level (SQL Server, Sybase, PostgreSQL);
	 * Specific for procedures and functions on DB2 and OS/390. Version is not supported.
	 * 
	 * @param property an identifier part
	 * @return true if objects of this type on this platform have that part
	 */
	public boolean isPropertySupported(EnumIdentifierProperties property)
	{
		// These three are accepted for every platform and object type.
		if (property == EnumIdentifierProperties.Name || property == EnumIdentifierProperties.Type
				|| property == EnumIdentifierProperties.Parent)
		{
			return true;
		}
		if (property == EnumIdentifierProperties.Schema)
		{
			// True for every platform other than these two, including ones not named anywhere
			// here.
			return serverType != EnumServerType.INTERBASE && serverType != EnumServerType.FIREBIRD;
		}
		if (property == EnumIdentifierProperties.Catalog)
		{
			return serverType == EnumServerType.SQLSERVER || serverType == EnumServerType.SYBASE
					|| serverType == EnumServerType.POSTGRESQL;
		}
		if (property == EnumIdentifierProperties.Specific)
		{
			// Both conditions must hold, so a DB2 table has no Specific part.
			return (serverType == EnumServerType.DB2 || serverType == EnumServerType.OS390)
					&& (objectType == EnumObjectType.PROCEDURE || objectType == EnumObjectType.FUNCTION);
		}
		// Reached by Version and any property not tested above.
		return false;
	}
}
