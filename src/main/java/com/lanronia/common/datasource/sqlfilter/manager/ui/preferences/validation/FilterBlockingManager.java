/*
 * Asks contributed extensions whether filter blocking is on for a filter template. One shared
 * instance reads the contributions to the FilterBlockingChain extension point when it is first
 * requested. After that, each enableFilterBlocking call creates the object named by each
 * contribution's class attribute. It asks those objects in registry order, skipping any that do
 * not implement IFilterBlockingIOC, and stops at the first one that answers true.
 */
package com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.validation;

import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.common.datasource.sqlfilter.manager.ETSQLFilterManagerPlugin;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.ETFilterTemplatePreferencesPage;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.model.ETFilterTemplateModel;

import org.apache.commons.logging.Log;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

public final class FilterBlockingManager {
    private static FilterBlockingManager instance;
    
    private static final String ID = "com.lanronia.common.datasource.sqlfilter.manager.FilterBlockingChain"; //$NON-NLS-1$
    
    private static Log log = ETLogFactory.getLog(ETSQLFilterManagerPlugin.getDefault(), ETFilterTemplatePreferencesPage.class);
    
    private IConfigurationElement[] config;
    
    /**
     * The registry is read only here, so the config array is not refreshed after the first
     * instance() call.
     */
    private FilterBlockingManager() {
        config = Platform.getExtensionRegistry().getConfigurationElementsFor(ID);
    }
    
    public static FilterBlockingManager instance() {
        if (instance == null) {
            instance = new FilterBlockingManager();
        }
        
        return instance;
    }
    
    /**
     * Returns false when there are no contributions or none of them answers true. If any class
     * cannot be created, the CoreException ends the loop and the result is true, so a contribution
     * that fails to load counts as blocking.
     */
    public boolean enableFilterBlocking(ETFilterTemplateModel templateModel) {
        try {
            for (IConfigurationElement el: config) {
                Object obj = el.createExecutableExtension("class");  //$NON-NLS-1$
                
                if (obj instanceof IFilterBlockingIOC) {
                    if (((IFilterBlockingIOC) obj).enableFilterBlocking(templateModel)) {
                        return true;
                    }
                }
            }
            
            return false;
        } catch (CoreException e) {
            // safety if a CoreException occurs, if an exception occurs in IFilterBlockingIOC
            // will not be caught and will be handled by Platform
            log.error(ETMessages.FILTER_BLOCKER_IOC_ErrorOnLoadingExtension, e);
            return true;
        }
    }
}
