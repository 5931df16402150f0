/*
 * Holds the localized user-facing strings for the filter predicate dialogs, their factory and
 * related dialogs as public static fields that Eclipse's NLS fills in once, when the class is
 * first loaded. Callers read the fields directly. Several, such as ETFilterPredicateDialog_6 and
 * ETFilterPredicateDialog_11, are MessageFormat patterns that the dialogs fill with arguments. The
 * private constructor keeps the class a holder of static values only.
 */
package com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.dialog;

import org.eclipse.osgi.util.NLS;

/**
 * The translated messages for this plug-in
 */
public final class ETMessages extends NLS
{
    /**
     * The bundle name equals the class's fully qualified name, so the properties file must sit in
     * the same package and share the class's base name.
     */
    private static final String BUNDLE_NAME = ETMessages.class.getName();
    
    /**
     * Each field name must match a key in that properties file, so renaming a field without
     * renaming its key leaves the field unresolved.
     */
    public static String ETCSVEditorDialog_1;
    public static String ETFilterDialog_CheckAll;
    public static String ETFilterPredicateDialogFactory_0;
    public static String ETFilterPredicateDialogFactory_1;
    public static String ETFilterPredicateDialogFactory_2;
    public static String ETFilterPredicateDialog_0;
    public static String ETFilterPredicateDialog_1;
    public static String ETFilterPredicateDialog_2;
    public static String ETFilterPredicateDialog_3;
    public static String ETFilterPredicateDialog_4;
    public static String ETFilterPredicateDialog_5;
    public static String ETFilterPredicateDialog_6;
    public static String ETFilterPredicateDialog_7;
    public static String ETFilterPredicateDialog_8;
    public static String ETFilterPredicateDialog_9;
    public static String ETFilterPredicateDialog_10;
    public static String ETFilterPredicateDialog_11;
    public static String ETFilterPredicateDialog_12;
    public static String ETFilterPredicateDialog_13;
    public static String ETFilterPredicateDialog_14;
    public static String ETFilterDialog_0;
    public static String ETFilterDialog_1;
    public static String ETFilterDialog_10;
    public static String ETFilterDialog_11;
    public static String ETFilterDialog_12;
    public static String ETFilterDialog_13;
    public static String ETFilterDialog_14;
    public static String ETFilterDialog_15;
    public static String ETFilterDialog_16;
    public static String ETFilterDialog_17;
    public static String ETFilterDialog_18;
    public static String ETFilterDialog_19;
    public static String ETFilterDialog_2;
    public static String ETFilterDialog_3;
    public static String ETFilterDialog_4;
    public static String ETFilterDialog_5;
    public static String ETFilterDialog_6;
    public static String ETFilterDialog_7;
    public static String ETFilterDialog_8;
    public static String ETFilterDialog_9;
    public static String ETFilterDialog_20;
    public static String ETFilterDialog_21;
    public static String ETFilterDialog_22;

    static
    {
        // Runs once at class load, before any field is read, and assigns each field from the
        // bundle by reflection.
        NLS.initializeMessages(BUNDLE_NAME, ETMessages.class);
    }

    /**
     * Hidden constructor.
     */
    private ETMessages()
    {
    }
}
