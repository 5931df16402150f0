/*
 * Holds the database explorer filter dialog's localized strings as public static fields. NLS fills
 * them once, when the class loads, from a properties bundle named after this class.
 */
package com.lanronia.common.datasource.sqlfilter.manager.ui.dialogs.dbexplorer;

import org.eclipse.osgi.util.NLS;

public final class ETMessages extends NLS {

    /**
     * The base name is the fully qualified class name, so the properties file must sit in this
     * class's package under the class's simple name.
     */
    private static final String BUNDLE_NAME = ETMessages.class.getName(); //$NON-NLS-1$

    public static String ETDBExplorerFilterDialog_elementViewerLabelText;
    
    public static String ETDBExplorerFilterDialog_dialogText;
    public static String ETDBExplorerFilterDialog_0;
    public static String ETDBExplorerFilterDialog_1;
    public static String ETDBExplorerFilterDialog_2;
    public static String ETDBExplorerFilterDialog_3;
    public static String ETDBExplorerFilterDialog_4;
    public static String ETDBExplorerFilterDialog_5;
    public static String ETDBExplorerFilterDialog_platformViewerLabelText;

    
    private ETMessages() {
    }

    static{
        
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, ETMessages.class);
    }
}
