package com.lanronia.dbobject.facilities.objectpopulation.framework.filters;

import com.lanronia.common.datasource.core.support.ETEnum;

/**
 * Holds the identifier fields a string-collection (IN) filter can test.
 */
public final class IdentifierFilterModifier
{
	private IdentifierFilterModifier()
	{
		super();
	}

	/**
	 * Type-safe enumeration of the identifier fields an IN filter can test; the display name is
	 * the field's label in a filter's text.
	 */
	public static final class EnumIdentifierField extends ETEnum
	{
		private static final long serialVersionUID = 2587406347117813386L;

		/**
		 * Values 0, 1, 3 and 4 match the ids of Name, Schema, Specific and Version in
		 * EnumIdentifierProperties. Id 2, Catalog there, has no field here, so an IN filter cannot
		 * test the catalog.
		 */
		public static final EnumIdentifierField NAME = new EnumIdentifierField(0, "NAME", "name"); //$NON-NLS-1$ //$NON-NLS-2$
		public static final EnumIdentifierField SCHEMA = new EnumIdentifierField(1, "SCHEMA", "schema"); //$NON-NLS-1$ //$NON-NLS-2$
		public static final EnumIdentifierField SPECIFIC = new EnumIdentifierField(3, "SPECIFIC", "specific"); //$NON-NLS-1$ //$NON-NLS-2$
		public static final EnumIdentifierField VERSION = new EnumIdentifierField(4, "VERSION", "version"); //$NON-NLS-1$ //$NON-NLS-2$

		private EnumIdentifierField(int value, String name, String displayName)
		{
			super(value, name, displayName);
		}
	}
}
