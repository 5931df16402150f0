package com.lanronia.dbobject.generic;

/**
 * Identifies database objects by type and by the identifier parts that are set (catalog, schema,
 * name, specific name, version). A part left null is not part of the identification.
 */
public class ObjectIdentifier
{
	/**
	 * May stay null. Then toString prints only the bracketed parts, and an identifier filter on it
	 * has no type prefix.
	 */
	private EnumObjectType type;

	private String catalog;

	private String schema;

	private String name;

	private String specific;

	private String version;

	/**
	 * Instances come from {@link GenericFactory#createObjectIdentifier()}.
	 */
	ObjectIdentifier()
	{
		super();
	}

	public EnumObjectType getType()
	{
		return type;
	}

	public void setType(EnumObjectType type)
	{
		this.type = type;
	}

	public String getCatalog()
	{
		return catalog;
	}

	public void setCatalog(String catalog)
	{
		this.catalog = catalog;
	}

	public String getSchema()
	{
		return schema;
	}

	public void setSchema(String schema)
	{
		this.schema = schema;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getSpecific()
	{
		return specific;
	}

	public void setSpecific(String specific)
	{
		this.specific = specific;
	}

	public String getVersion()
	{
		return version;
	}

	public void setVersion(String version)
	{
		this.version = version;
	}

	/**
	 * Lists the type and the parts that are set, e.g. "TABLE[schema=SCOTT, name=EMP]".
	 */
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		if (type != null)
		{
			buffer.append(type.getName());
		}
		buffer.append('[');
		appendPart(buffer, "catalog", catalog); //$NON-NLS-1$
		appendPart(buffer, "schema", schema); //$NON-NLS-1$
		appendPart(buffer, "name", name); //$NON-NLS-1$
		appendPart(buffer, "specific", specific); //$NON-NLS-1$
		appendPart(buffer, "version", version); //$NON-NLS-1$
		return buffer.append(']').toString();
	}

	private static void appendPart(StringBuffer buffer, String label, String value)
	{
		if (value == null)
		{
			return;
		}
		// The last character is '[' only before the first part that is set, so ", " goes only
		// between parts. An identifier with nothing set prints "[]".
		if (buffer.charAt(buffer.length() - 1) != '[')
		{
			buffer.append(", "); //$NON-NLS-1$
		}
		buffer.append(label).append('=').append(value);
	}
}
