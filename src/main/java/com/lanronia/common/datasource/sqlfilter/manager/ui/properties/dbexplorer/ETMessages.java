/*
 * Holds localized strings for the datasource SQL filter property page and its checkbox-and-link
 * field. The static block fills each public String field from the properties bundle that is named
 * after this class, in this package.
 */
package com.lanronia.common.datasource.sqlfilter.manager.ui.properties.dbexplorer;

import org.eclipse.osgi.util.NLS;

public final class ETMessages extends NLS {
    private static final String BUNDLE_NAME = ETMessages.class.getName();
    
    public static String SelectionLinkField_1;
    public static String ETSQLFilterPropertyPage_0;
    public static String ETSQLFilterPropertyPage_1;
    public static String ETSQLFilterPropertyPage_2;
    
    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, ETMessages.class);
    }
    
    private ETMessages() {
        // Do not instantiate
    }
    
}
