package com.lanronia.common.datasource.core.support.thunderbolt;

import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.dbconnection.utils.ETRuntimeException;
import com.lanronia.dbobject.generic.EnumObjectType;

import java.util.HashMap;
import java.util.Map;

/**
 * Translates the element types of the explorer tree to database object types.
 */
public final class ETTypeTranslator
{
	/**
	 * Filled only in the static initializer; after that, calls only read it.
	 */
	private static final Map<ETElementTypeEnum, EnumObjectType> objectTypes = new HashMap<ETElementTypeEnum, EnumObjectType>();

	static
	{
		// Each element type maps to the object type of the same name. An element type without an
		// entry here makes toEnumObjectType throw.
		objectTypes.put(ETElementTypeEnum.TABLE, EnumObjectType.TABLE);
		objectTypes.put(ETElementTypeEnum.VIEW, EnumObjectType.VIEW);
		objectTypes.put(ETElementTypeEnum.INDEX, EnumObjectType.INDEX);
		objectTypes.put(ETElementTypeEnum.PROCEDURE, EnumObjectType.PROCEDURE);
		objectTypes.put(ETElementTypeEnum.FUNCTION, EnumObjectType.FUNCTION);
		objectTypes.put(ETElementTypeEnum.TRIGGER, EnumObjectType.TRIGGER);
		objectTypes.put(ETElementTypeEnum.SEQUENCE, EnumObjectType.SEQUENCE);
	}

	private ETTypeTranslator()
	{
	}

	/**
	 * @param elementType an element type, for example TABLE
	 * @return the database object type of the same name
	 * @throws ETRuntimeException if the element type is no database object, for example DATASOURCE
	 */
	public static EnumObjectType toEnumObjectType(ETElementTypeEnum elementType)
	{
		// A null element type finds no entry and throws with the message "null is not a database
		// object type".
		EnumObjectType objectType = objectTypes.get(elementType);
		if (objectType == null)
		{
			throw new ETRuntimeException(elementType + " is not a database object type"); //$NON-NLS-1$
		}
		return objectType;
	}
}
