package com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.validation;

import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.model.ETFilterTemplateModel;

/**
 * Contributions to the <code>com.lanronia.common.datasource.sqlfilter.manager.FilterBlockingChain</code> extension point
 * are consulted only if they implement this interface
 */
public interface IFilterBlockingIOC {

    /**
     * Check if filter blocking is enabled for the template
     * @param templateModel template model for filter
     * @return <code>true</code> if filter blocking is enabled, <code>false</code> otherwise
     */
    boolean enableFilterBlocking(ETFilterTemplateModel templateModel);
    
}
