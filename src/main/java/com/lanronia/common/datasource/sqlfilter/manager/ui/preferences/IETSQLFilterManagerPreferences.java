package com.lanronia.common.datasource.sqlfilter.manager.ui.preferences;

/**
 * Preferences for the SQL Filter Manager can be defined in this interface
 */
public interface IETSQLFilterManagerPreferences {

	/**
	 * Key prefix for datasource specific SQL filter settings
	 */
	public static final String SQL_FILTER_DATASOURCE_SPECIFIC_SETTINGS = "SQL_FILTER_DATASOURCE_SPECIFIC_SETTINGS_"; //$NON-NLS-1$

	/**
	 * Filter Template Preferences
	 */
	public static final String FILTER_TEMPLATE_PREFERENCE = "FILTER_TEMPLATE_PREFERENCE_";
}
