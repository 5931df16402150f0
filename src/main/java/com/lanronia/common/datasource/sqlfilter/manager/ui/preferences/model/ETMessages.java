/*
 * Fills the public static string fields from the ETMessages properties bundle when the class
 * loads, each field from the key of its own name.
 */
package com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.model;

import org.eclipse.osgi.util.NLS;

public class ETMessages extends NLS {
	private static final String BUNDLE_NAME = "com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.model.ETMessages"; //$NON-NLS-1$

	private ETMessages() {
		// Do not instantiate
	}

	public static String ETSystemObjectsFilterTemplateModel_0;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, ETMessages.class);
	}
}
