package com.lanronia.dbobject.translator;

import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbconnection.ServerVersion;
import com.lanronia.dbobject.generic.EnumObjectType;

/**
 * The translators for one object type on one platform and server version.
 */
public final class FactoryTranslator
{
	private final IdentifierTranslator identifierTranslator;

	private FactoryTranslator(IdentifierTranslator identifierTranslator)
	{
		this.identifierTranslator = identifierTranslator;
	}

	/**
	 * @param serverType the platform
	 * @param version the server version; the supported identifier parts do not vary by version
	 * @param objectType the object type
	 * @return the translators for that combination
	 */
	public static FactoryTranslator create(EnumServerType serverType, ServerVersion version, EnumObjectType objectType)
	{
		// The version is not used, so all versions of a platform get equivalent translators. Each
		// call builds new objects.
		return new FactoryTranslator(new IdentifierTranslator(serverType, objectType));
	}

	public IdentifierTranslator getIdentifierTranslator()
	{
		return identifierTranslator;
	}
}
