/*
 * Holds localized messages for the filter-blocking validation code. The static block fills each
 * public String field from the properties bundle that is named after this class.
 */
package com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.validation;

import org.eclipse.osgi.util.NLS;

public final class ETMessages extends NLS {
    private static final String BUNDLE_NAME = ETMessages.class.getName();
    
    public static String FILTER_BLOCKER_IOC_ErrorOnLoadingExtension;
    
    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, ETMessages.class);
    }
    
    private ETMessages() {
        // Do not instantiate
    }
    
}
