/*
 * Shows a property page for one datasource node, where the user chooses between the workspace-wide
 * SQL filter templates and datasource-specific ones. createContents first runs initialize, which
 * loads the global filter store through a reader/writer and wraps it in a facade and an embedded
 * template manager page. The checkbox writes the choice into the facade at once and enables or
 * disables the embedded page. performOk saves the whole store and records the choice in the
 * plugin's preference store, while performCancel puts back the choice read at start. The link
 * opens the workspace preference page and reloads the store when that dialog closes with OK.
 */
package com.lanronia.common.datasource.sqlfilter.manager.ui.properties.dbexplorer;

import com.lanronia.common.datasource.core.ETCommonDatasourceContributorsProvider;
import com.lanronia.common.datasource.core.model.sqlfilter.IFilterStore;
import com.lanronia.common.datasource.core.model.tree.IETDatasourceNode;
import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.common.datasource.sqlfilter.manager.ETSQLFilterManagerPlugin;
import com.lanronia.common.datasource.sqlfilter.manager.IHelpContextIds;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.ETFilterStore;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.ETFilterStoreFacade;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.ETGlobalFilterTemplateManagerPage;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.persistence.ETFilterStoreReaderWriterFactory;
import com.lanronia.common.datasource.ui.preferences.sqlfilter.persistence.IETFilterStoreReaderWriter;
import com.lanronia.common.datasource.ui.preferences.support.persistence.ReaderWriterException;

import org.apache.commons.logging.Log;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.dialogs.PropertyPage;

/**
 * SQL filter property page for datasources
 */
public class ETSQLFilterPropertyPage extends PropertyPage {
    private static Log log = ETLogFactory.getLog(ETSQLFilterManagerPlugin.getDefault(), ETSQLFilterPropertyPage.class);
    
    protected IETDatasource datasource;
    
    protected ETGlobalFilterTemplateManagerPage page;
    
    protected SelectionLinkField selectionLinkField;
    private String selectionLinkFieldLabel;
    
    protected Composite pageContents;
    private Composite composite;
    
    protected IETFilterStoreReaderWriter readerWriter;
    protected IFilterStore store;
    
    protected ETFilterStoreFacade facade;
    
    /**
     * Holds the current checkbox state. originalUseDatasourceSpecificSettings keeps the value read
     * in initialize so that performCancel can restore it.
     */
    private boolean useDatasourceSpecificSettings = false;
    private boolean originalUseDatasourceSpecificSettings = false;
    
    /**
     * Guards initialize, so repeated calls keep the store, facade and page that were already
     * loaded.
     */
    private boolean isInitialized = false;
    
    /**
     * When a subclass sets this to false, checkbox clicks no longer change the settings, and
     * createContents and performDefaults skip syncing the checkbox.
     */
    protected boolean isDatasourceLevel = true;
    
    /**
     * Must run before any widget is built, because createContents uses the page, facade and label
     * that are set here.
     */
    protected void initialize() {
        if (isInitialized) {
            return;
        }
        
        isInitialized = true;
        
        setPreferenceStore(ETSQLFilterManagerPlugin.getDefault().getPreferenceStore());
        // Throws ClassCastException unless the page element is an IETDatasourceNode whose data is
        // an IETDatasource.
        this.datasource = (IETDatasource) ((IETDatasourceNode) getElement()).getData();
        this.readerWriter = ETFilterStoreReaderWriterFactory.getGlobalReaderWriter();
        
        try {
            this.store = readerWriter.load();
        } catch (ReaderWriterException e) {
            // On a load failure the page shows an empty store and stays invalid, so OK cannot
            // overwrite the stored filters with it.
            store = new ETFilterStore();
            log.error(ETMessages.ETSQLFilterPropertyPage_0, e);
            setValid(false);
            setErrorMessage(ETMessages.ETSQLFilterPropertyPage_0);
        }
        
        this.facade = new ETFilterStoreFacade(store, datasource);
        this.page = new ETGlobalFilterTemplateManagerPage(datasource, store);
        
        // The flag is read from the loaded store through the facade.
        this.useDatasourceSpecificSettings = facade.getDatasourceSpecificSettings();
        this.originalUseDatasourceSpecificSettings = useDatasourceSpecificSettings;
        
        // Runs on the first initialization and replaces any label set earlier through
        // setSelectionLinkFieldLabel.
        setSelectionLinkFieldLabel(ETMessages.ETSQLFilterPropertyPage_2);
    }
    
    /**
     * 
     * @see org.eclipse.ui.dialogs.PropertyPage#createContents(org.eclipse.swt.widgets.Composite)
     */
    @Override
    protected Control createContents(Composite parent) {
        initialize();
        
        composite = new Composite(parent, SWT.NONE);
        composite.setFont(parent.getFont());
        GridLayout layout = new GridLayout();
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        composite.setLayout(layout);
        
        // A null link text makes the field fall back to its default link message.
        selectionLinkField = new SelectionLinkField(composite, SWT.NONE, selectionLinkFieldLabel, null);
        selectionLinkField.setFont(parent.getFont());
        selectionLinkField.setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, true, false));
        
        // This listener is added after the field's own listener, which already toggles the link's
        // enabled state. This one only updates the flag, the facade and the embedded page.
        selectionLinkField.getButton().addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent e) {
                
            }
            public void widgetSelected(SelectionEvent e) {
                if (isDatasourceLevel) {
                    useDatasourceSpecificSettings = selectionLinkField.getSelection();
                    enableDatasourceSpecificSettings(useDatasourceSpecificSettings);
                }
            }
        });
        
        selectionLinkField.getLink().addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent e) {
                
            }
            public void widgetSelected(SelectionEvent e) {
                doActivateLink();
            }
        });
        
        addSeparator(composite);
        
        // The embedded page's controls all sit under pageContents, which dfsSetEnable later walks
        // to enable or disable them together.
        pageContents = page.createContents(composite);
        pageContents.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        
        if (isDatasourceLevel) {
            // Setting the selection from code fires no selection event in SWT, so the link state
            // and the embedded page are synced by hand here.
            selectionLinkField.getButton().setSelection(useDatasourceSpecificSettings);
            selectionLinkField.getLink().setEnabled(!useDatasourceSpecificSettings);
            enableDatasourceSpecificSettings(useDatasourceSpecificSettings);
        }
        
        applyDialogFont(composite);
        
        // set context help
        PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, IHelpContextIds.SQL_FILTER_PROPERTY_PAGE);
        
        return composite;
    }
    
    @Override
    public void dispose() {
        // Disposing the composite also disposes the SelectionLinkField, whose own dispose removes
        // its listeners.
        super.dispose();
        
        // dispose the main part of the properties page composite. Children are automatically disposed
        if (composite != null) {
            if (!composite.isDisposed()) {
                try {
                    composite.dispose();
                } catch (RuntimeException e) {
                    log.error(e.getLocalizedMessage(), e);
                }
            }
        }
    }
    
    /**
     * 
     * @see org.eclipse.ui.dialogs.PreferencePage#performOk()
     */
    @Override
    public boolean performOk() {
        // A failed save keeps the dialog open, and the preference flag is not written.
        if (super.performOk()) {
            try {
                readerWriter.save(store);
            } catch (ReaderWriterException e) {
                log.error(ETMessages.ETSQLFilterPropertyPage_1, e);
                setErrorMessage(ETMessages.ETSQLFilterPropertyPage_1);
                return false;
            }

            // The flag goes to the plugin's preference store under a key built from the datasource
            // alias, separately from the filter store.
            getPreferenceStore().setValue(ETDatasourcePreferenceKey.getDatasourceSpecificSettingsKey(datasource), useDatasourceSpecificSettings);
	    }
        
        // Update the datasource explorer
		ETCommonDatasourceContributorsProvider contributorsProvider = ETCommonDatasourceContributorsProvider.getContributorsProvider();
		// This is reached after a successful save and also when super.performOk() returns false.
		// The explorer node with the datasource's unique identifier is passed the current store.
		if (contributorsProvider != null && (contributorsProvider.getDatasourceExplorer() != null)) {
		    IFilterStore filterStore = this.store;
		    contributorsProvider.getDatasourceExplorer().updateNode(filterStore, datasource.getUniqueIdentifier());
		}
        
        return true;
    }
    
    /**
     * 
     * @see org.eclipse.ui.dialogs.PreferencePage#performCancel()
     */
    @Override
    public boolean performCancel() {
        // The checkbox writes into the facade as soon as it changes, so cancelling must restore
        // the value read at start. The in-memory store is not reloaded.
        if (super.performCancel()) {
            facade.setDatasourceSpecificSettings(originalUseDatasourceSpecificSettings);
            return true;
        }
        
        return false;
    }
    
    /**
     * 
     * @see org.eclipse.ui.dialogs.PreferencePage#performDefaults()
     */
    @Override
    protected void performDefaults() {
        // Defaults mean using the workspace-wide settings: the checkbox is cleared and the
        // embedded page is disabled. The link is re-enabled by hand because setSelection fires no
        // event.
        if (isDatasourceLevel) {
            this.useDatasourceSpecificSettings = false;
            selectionLinkField.getButton().setSelection(false);
            selectionLinkField.getLink().setEnabled(true);
            enableDatasourceSpecificSettings(useDatasourceSpecificSettings);
        }
        
        super.performDefaults();
    }
    
    /**
     * Keeps three views of the choice in step: the facade's flag, the enabled state of every
     * control under pageContents, and the page's displayed data. For example, state true marks the
     * datasource as using its own settings and enables all embedded controls.
     */
    private void enableDatasourceSpecificSettings(boolean state) {
        this.facade.setDatasourceSpecificSettings(state);
        this.dfsSetEnable(pageContents, state);
        this.page.refreshPage();
    }
    
    /**
     * Enable or disable the settings for all the children of the root control
     * @param rootControl root control
     * @param enable <code>true</code> if the children must be enabled, <code>false</code> if they must be disabled
     */
    protected void dfsSetEnable(Control rootControl, boolean enable) {
        // Handles children before the root, depth first. For example, a composite holding two
        // buttons enables both buttons and then itself.
        if (rootControl instanceof Composite) {
            Composite rootComposite = (Composite) rootControl;
            
            for (int i = 0; i < rootComposite.getChildren().length; ++i) {
                Control child = rootComposite.getChildren()[i];
                dfsSetEnable(child, enable);
            }
        }
        
        rootControl.setEnabled(enable);
    }
    
    /**
     * The workspace page may save new global filters, so after OK the store is loaded again and
     * the embedded page is reloaded with it. On Cancel, nothing changes.
     */
    protected void doActivateLink() {
        String pageId = getPreferencePageID();
        
        PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(
        getShell(), pageId, null, null);
        
        if (dialog.open() == PreferenceDialog.OK) {
            // refresh workspace data
            try {
                this.store = readerWriter.load();
                // A successful reload clears any invalid state left by an earlier failed load.
                setValid(true);
                setErrorMessage(null);
            } catch (ReaderWriterException e) {
                store = new ETFilterStore();
                log.error(ETMessages.ETSQLFilterPropertyPage_0, e);
                setValid(false);
                setErrorMessage(ETMessages.ETSQLFilterPropertyPage_0);
            }
            
            // The old facade wraps the previous store object, so it is rebuilt on the reloaded
            // one.
            this.facade = new ETFilterStoreFacade(store, datasource);
            this.page.reload(store);
        }
    }
    
    private void addSeparator(Composite parent) {
        Label separator = new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL);
        GridData data = new GridData();
        data.horizontalAlignment = GridData.FILL;
        data.grabExcessHorizontalSpace = true;
        separator.setLayoutData(data);
    }
    
    /**
     * Returns the preference page ID.
     */
    protected String getPreferencePageID() {
        // Identifies the page that the link opens. Subclasses can override it to open a different
        // preference page.
        return "com.lanronia.common.datasource.sqlfilter.manager.ui.preferences"; //$NON-NLS-1$
    }
    
    /**
     * Only createContents reads this value. initialize overwrites it on its first run, so a
     * different label must be set after that, for example in an overriding initialize.
     */
    public void setSelectionLinkFieldLabel(String selectionLinkFieldLabel) {
        this.selectionLinkFieldLabel = selectionLinkFieldLabel;
    }
}
