/*
 * Holds the localized UI strings for the SQL filter preference pages and the display names of the
 * database servers, loaded once when the class is first used.
 */
package com.lanronia.common.datasource.sqlfilter.manager.ui.preferences;

import org.eclipse.osgi.util.NLS;

public final class ETMessages extends NLS {
	/**
	 * The bundle base name is this class's fully qualified name, so NLS looks for
	 * ETMessages.properties and its locale variants in this same package.
	 */
	private static final String BUNDLE_NAME = ETMessages.class.getName();
	public static String ETGlobalFilterTemplateManagerPage_12;
	public static String ETGlobalFilterTemplateManagerPage_DeselectAll;
	public static String ETGlobalFilterTemplateManagerPage_SelectAll;
	public static String ETGlobalFilterTemplatePage_0;
	public static String ETGlobalFilterTemplatePage_1;
	public static String ETGlobalFilterTemplatePage_2;
	public static String ETGlobalFilterTemplatePage_3;
	public static String ETGlobalFilterTemplatePage_4;
	public static String ETGlobalFilterTemplateManagerPage_0;
	public static String ETGlobalFilterTemplateManagerPage_1;
	public static String ETGlobalFilterTemplateManagerPage_11;
	public static String ETGlobalFilterTemplateManagerPage_2;
	public static String ETGlobalFilterTemplateManagerPage_3;
	public static String ETGlobalFilterTemplateManagerPage_4;
	public static String ETGlobalFilterTemplateManagerPage_5;
	public static String ETGlobalFilterTemplateManagerPage_6;
	public static String ETGlobalFilterTemplateManagerPage_7;
	public static String ETGlobalFilterTemplateManagerPage_8;
	public static String ETFilterManager_1;
	public static String ETFilterTemplatePreferencesPage_1;
	public static String ETFilterTemplatePreferencesPage_2;
	public static String DB2_Text;
	public static String OS390_Text;
	public static String ORACLE_Text;
	public static String SQLSERVER_Text;
	public static String SYBASE_Text;
	public static String INTERBASE_Text;
	public static String FIREBIRD_Text;
	public static String POSTGRESQL_Text;

	static {
		// Assigns to each public static String field the value of the bundle key with exactly the
		// same name; renaming a field without renaming its key leaves it holding a missing-message
		// text instead.
		NLS.initializeMessages(BUNDLE_NAME, ETMessages.class);
	}

	private ETMessages() {
	}
}
