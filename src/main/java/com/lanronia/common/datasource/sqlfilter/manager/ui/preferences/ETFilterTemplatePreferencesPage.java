/*
 * Workbench preference page for the global SQL filter store. Each constructor points the
 * reader-writer factory at the plugin's preference store and loads the global store, falling back
 * to a newly seeded ETFilterStore when loading fails. createContents builds one tab per eligible
 * licensed platform, and every tab page shares that single store. performOk saves the store and
 * asks the datasource explorer to refresh from it, performDefaults resets only the selected tab,
 * and dispose releases the tab pages and the folder.
 */
package com.lanronia.common.datasource.sqlfilter.manager.ui.preferences;

import com.lanronia.common.datasource.core.ETCommonDatasourceContributorsProvider;
import com.lanronia.common.datasource.core.contrib.IETDatasourceExplorerContrib;
import com.lanronia.common.datasource.core.model.sqlfilter.IFilterStore;
import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.common.datasource.sqlfilter.manager.ETSQLFilterManagerPlugin;
import com.lanronia.common.datasource.sqlfilter.manager.IHelpContextIds;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.persistence.ETFilterStoreReaderWriterFactory;
import com.lanronia.common.datasource.ui.preferences.sqlfilter.persistence.IETFilterStoreReaderWriter;
import com.lanronia.common.datasource.ui.preferences.support.persistence.ReaderWriterException;
import com.lanronia.dbconnection.EnumServerType;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

public class ETFilterTemplatePreferencesPage extends PreferencePage implements IWorkbenchPreferencePage {

    /**
     * Shared by all instances; errors from loading, saving and refreshing go here.
     */
    private static Log log = ETLogFactory.getLog(ETSQLFilterManagerPlugin.getDefault(),ETFilterTemplatePreferencesPage.class);

    private TabFolder	mTabFolder;
    /**
     * Filled in the order the tabs are created, which performDefaults treats as matching the
     * folder's selection index.
     */
    private ETGlobalFilterTemplateManagerPage[]		     mPages;
    /**
     * One store backs every tab and is saved as a whole in performOk.
     */
    private IFilterStore mFilterStore;

    /**
     *  Constructor for ETFilterTemplatePreferencesPage
     */
    public ETFilterTemplatePreferencesPage() {
        super();
        setPreferenceStore( ETSQLFilterManagerPlugin.getDefault().getPreferenceStore() );
        ETFilterStoreReaderWriterFactory.setPreferenceStore(this.getPreferenceStore());
        IETFilterStoreReaderWriter filterStoreReaderWriter;
        filterStoreReaderWriter = ETFilterStoreReaderWriterFactory.getGlobalReaderWriter();
        try {
            this.mFilterStore  = filterStoreReaderWriter.load();
        } catch (ReaderWriterException e) {
            // On a load failure the error is logged and an in-memory store seeded with licensed
            // platforms is used, so the page still opens; saving it later overwrites the stored
            // settings.
            this.mFilterStore = new ETFilterStore();
            log.error(ETMessages.ETFilterManager_1, e);
        }
    }

    /**
     *  Constructor for ETFilterTemplatePreferencesPage
     */
    public ETFilterTemplatePreferencesPage(String title) {
        // Same loading and fallback as the no-argument constructor, with a title.
        super(title);
        setPreferenceStore( ETSQLFilterManagerPlugin.getDefault().getPreferenceStore() );
        ETFilterStoreReaderWriterFactory.setPreferenceStore(this.getPreferenceStore());
        IETFilterStoreReaderWriter filterStoreReaderWriter;
        filterStoreReaderWriter = ETFilterStoreReaderWriterFactory.getGlobalReaderWriter();
        try {
            this.mFilterStore = filterStoreReaderWriter.load();
        } catch (ReaderWriterException e) {
            this.mFilterStore = new ETFilterStore();
            log.error(ETMessages.ETFilterManager_1, e);
        }
    }

    /**
     *  Constructor for ETFilterTemplatePreferencesPage
     */
    public ETFilterTemplatePreferencesPage(String title, ImageDescriptor image) {
        // Same loading and fallback as the no-argument constructor, with a title and image.
        super(title, image);
        setPreferenceStore( ETSQLFilterManagerPlugin.getDefault().getPreferenceStore() );
        ETFilterStoreReaderWriterFactory.setPreferenceStore(this.getPreferenceStore());
        IETFilterStoreReaderWriter filterStoreReaderWriter;
        filterStoreReaderWriter = ETFilterStoreReaderWriterFactory.getGlobalReaderWriter();
        try {
            this.mFilterStore = filterStoreReaderWriter.load();
        } catch (ReaderWriterException e) {
            this.mFilterStore = new ETFilterStore();
            log.error(ETMessages.ETFilterManager_1, e);
        }
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.preference.PreferencePage#createContents(org.eclipse.swt.widgets.Composite)
     */
    protected Control createContents(Composite parent) {
        Composite page = new Composite( parent, SWT.NULL );
        page.setLayout( new GridLayout() );
        Label topLabel = new Label( page, SWT.NULL );
        topLabel.setText( ETMessages.ETFilterTemplatePreferencesPage_2 );
        mTabFolder = new TabFolder( page, SWT.NONE );
        GridData gridData = new GridData( GridData.FILL_BOTH );
        gridData.verticalIndent = 5;
        mTabFolder.setLayoutData( gridData );
        mTabFolder.setFont( parent.getFont() );

        List<ETGlobalFilterTemplateManagerPage> list = new ArrayList<ETGlobalFilterTemplateManagerPage>();
        EnumServerType[] licensedPlatforms = ETCommonDatasourceContributorsProvider.getContributorsProvider().getDatasourceLicenseManager().getLicensedPlatforms();
        for (EnumServerType licensedPlatform : licensedPlatforms) {
            // JDBC and FIREBIRD get no tab of their own. A FIREBIRD tab is instead added just
            // before the INTERBASE tab, so it appears only when INTERBASE is licensed.
            if (( licensedPlatform != EnumServerType.JDBC ) && ( licensedPlatform != EnumServerType.FIREBIRD )){
                if(licensedPlatform == EnumServerType.INTERBASE){
                    ETGlobalFilterTemplateManagerPage firebirdPage = new ETGlobalFilterTemplateManagerPage(EnumServerType.FIREBIRD, mFilterStore);
                    firebirdPage.createTabItem( mTabFolder, null );
                    list.add(firebirdPage);

                }
                // Each tab page edits mFilterStore directly rather than a copy, so cancelling
                // leaves those edits in the in-memory store.
                ETGlobalFilterTemplateManagerPage pg = new ETGlobalFilterTemplateManagerPage( licensedPlatform, mFilterStore );
                pg.createTabItem( mTabFolder, null );
                list.add( pg );
            }
        }
        // The array keeps the creation order, so mPages[i] pairs with the i-th tab.
        mPages = list.toArray( new ETGlobalFilterTemplateManagerPage[0] );

	    applyDialogFont(page);
	    // The help context is attached to the parent composite, not to the page composite.
	    PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, IHelpContextIds.FILTER_TEMPLATE_PAGE);

       return page;
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
     */
    public void init( IWorkbench workbench ) {
        // Only resets the preference store; the filter store was already loaded in the
        // constructor.
        setPreferenceStore( ETSQLFilterManagerPlugin.getDefault().getPreferenceStore() );
    }

    protected GridData setButtonLayoutData(Button button) {
        return super.setButtonLayoutData(button);
    }

    /**
     * A failed save is logged and does not stop the explorer refresh or the page from closing.
     */
    public boolean performOk() {
        IETFilterStoreReaderWriter filterStoreReaderWriter =  ETFilterStoreReaderWriterFactory.getGlobalReaderWriter();

        try {
            filterStoreReaderWriter.save(mFilterStore);
        } catch (ReaderWriterException e) {
            log.error(ETMessages.ETFilterManager_1, e);
        }
        try {
            IETDatasourceExplorerContrib dataSourceExplorer = ETCommonDatasourceContributorsProvider.getContributorsProvider().getDatasourceExplorer();
            // The refresh runs only when a datasource explorer contribution is available, and it
            // is handed the in-memory store, whether or not the save succeeded.
            if(dataSourceExplorer != null){
                dataSourceExplorer.internalRefreshNode( mFilterStore );
            }
        } catch (NullPointerException e) {
            log.error(e, e);
        }
        return super.performOk();
    }

    @Override
    protected void performDefaults(){
        // getSelectionIndex is -1 when no tab is selected, and the range check then skips the
        // reset. Only the visible tab is reset and redrawn; other platforms keep their settings.
        int i = mTabFolder.getSelectionIndex();
        if(i >= 0 && i < mPages.length ){
            mPages[i].setDefaults();
            mPages[i].refreshPage();
        }
        super.performDefaults();
    }

    @Override
    public void dispose(){
        // Tab pages are disposed first, then the folder unless it is already disposed, and the
        // superclass last.
        for(int i = 0; i < mPages.length; i++ ){
            mPages[i].dispose();
        }
        if( !mTabFolder.isDisposed())
            mTabFolder.dispose();
        super.dispose();
    }

    public IFilterStore getFilterStore(){
        return this.mFilterStore;
    }

}
