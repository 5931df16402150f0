package com.lanronia.dbobject.generic;

/**
 * Creates the generic object model; use the shared instance {@link #eINSTANCE}.
 */
public final class GenericFactory
{
	/**
	 * Created when the class loads. The constructor is private, so this is the only instance.
	 */
	public static final GenericFactory eINSTANCE = new GenericFactory();

	private GenericFactory()
	{
		super();
	}

	/**
	 * @return a new identifier with no type and no part set
	 */
	public ObjectIdentifier createObjectIdentifier()
	{
		return new ObjectIdentifier();
	}
}
