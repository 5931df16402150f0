/*
 * Holds localized strings that NLS fills from the properties bundle named after this class;
 * ETFilterFactory uses them to build its error log message.
 */
package com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.builder;

import org.eclipse.osgi.util.NLS;

/**
 * The messages for this package.
 */
public final class ETMessages extends NLS {
	private static final String BUNDLE_NAME = ETMessages.class
			.getName();

	public static String ETFilterFactory_0;
	public static String ETFilterFactory_1;
	public static String ETFilterFactory_2;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, ETMessages.class);
	}

	private ETMessages() {
	}
}
