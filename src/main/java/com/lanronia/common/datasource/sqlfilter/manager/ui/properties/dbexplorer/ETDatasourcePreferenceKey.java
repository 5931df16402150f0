/*
 * Builds the preference-store key that records whether a datasource uses its own SQL filter
 * settings. There is one key per alias; for example, alias DEV gives
 * SQL_FILTER_DATASOURCE_SPECIFIC_SETTINGS_DEV.
 */
package com.lanronia.common.datasource.sqlfilter.manager.ui.properties.dbexplorer;

import com.lanronia.common.datasource.core.support.IETDatasource;

public final class ETDatasourcePreferenceKey {
    
    private ETDatasourcePreferenceKey() {
        // do not instantiate
    }
    
    public static String getDatasourceSpecificSettingsKey(IETDatasource datasource) {
        return "SQL_FILTER_DATASOURCE_SPECIFIC_SETTINGS_" + datasource.getAlias();
    }
    
}
