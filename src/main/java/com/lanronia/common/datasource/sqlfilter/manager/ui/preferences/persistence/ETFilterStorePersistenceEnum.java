/*
 * Enumeration of the two ways a filter store can be persisted, preference store or XML file, each
 * made from an int value, a programmatic name and a display name passed to ETEnum.
 */
package com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.persistence;

import com.lanronia.common.datasource.core.support.ETEnum;

public final class ETFilterStorePersistenceEnum extends ETEnum
{
	public static final int PREFERENCESTORE_VALUE = 0;
	public static final int XMLFILE_VALUE = 1;

	public static final ETFilterStorePersistenceEnum PREFERENCESTORE = new ETFilterStorePersistenceEnum(PREFERENCESTORE_VALUE, "PreferenceStore", "Preference Store"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final ETFilterStorePersistenceEnum XMLFILE = new ETFilterStorePersistenceEnum(XMLFILE_VALUE, "XmlFile", "XML File"); //$NON-NLS-1$ //$NON-NLS-2$

	/**
   * Serial Version UID
   */
  private static final long serialVersionUID = -244946637343488423L;

	/**
	 * The private constructor on a final class keeps new instances from being created outside this
	 * class.
	 */
	private ETFilterStorePersistenceEnum(int value, String name, String displayName)
	{
		super(value, name, displayName);
	}
}
