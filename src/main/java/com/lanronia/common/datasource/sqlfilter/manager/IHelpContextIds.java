/*
 * Gathers the help context identifiers for the filter predicate dialog, the filter dialog, the
 * template page and the property page. Each id is PREFIX followed by its own suffix, so changing
 * PREFIX changes all four ids.
 */
package com.lanronia.common.datasource.sqlfilter.manager;

/*
 * Constants for help context ids for this plugin.
 */
public interface IHelpContextIds
{
    public static final String PREFIX 
        = "com.lanronia.talon.help.";

    public static final String FILTER_PREDICATE_DIALOG 
        = PREFIX + "filter_predicate_dialog";
    
    public static final String FILTER_DIALOG 
        = PREFIX + "filter_dialog";
    
    public static final String FILTER_TEMPLATE_PAGE 
        = PREFIX + "filter_template_page";
    
    public static final String SQL_FILTER_PROPERTY_PAGE 
        = PREFIX + "sql_filter_property_page";
}
