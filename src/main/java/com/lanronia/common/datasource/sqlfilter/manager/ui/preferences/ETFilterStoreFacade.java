/*
 * Binds an IFilterStore to a single key, a datasource or a server type, and offers template and
 * enablement operations for that key. Templates are always read and written under the server type;
 * when a datasource is bound, this is the datasource's getServerType(). Enablements are written
 * under the datasource when one is bound and under the server type otherwise, while isEnabled
 * reads the datasource bucket only when the store's datasource-specific flag is set for it.
 * setDatasourceSpecificSettings clears the datasource's enablements and, when switching the flag
 * on, copies the current effective state of every template into them. The system-objects filter
 * lives in a reserved slot and is replaced by a fresh default rather than removed.
 */
package com.lanronia.common.datasource.sqlfilter.manager.ui.preferences;

import com.lanronia.common.datasource.commons.utils.ArrayFactory;
import com.lanronia.common.datasource.core.model.sqlfilter.IETFilterEnablementModel;
import com.lanronia.common.datasource.core.model.sqlfilter.IETFilterTemplateModel;
import com.lanronia.common.datasource.core.model.sqlfilter.IFilterStore;
import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.model.ETFilterEnablementModel;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.model.ETFilterTemplateModel;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.model.ETSystemObjectsFilterTemplateModel;
import com.lanronia.dbconnection.EnumServerType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

import org.eclipse.core.runtime.Assert;

public class ETFilterStoreFacade {

    /**
     * Shared with every other facade built on the same store, so changes here are seen by them.
     */
    protected IFilterStore filterStore;
    /**
     * Null when the facade is keyed by a server type.
     */
    protected IETDatasource datasource;
    /**
     * Key for all template operations, even when a datasource is bound.
     */
    protected EnumServerType serverType;

    /**
     * Returns null for a key that is neither a datasource nor a server type. The public
     * constructor accepts such a key but leaves datasource and serverType null.
     */
    public static ETFilterStoreFacade newInstance(IFilterStore filterStore, Object keyObject){
        if( !(keyObject instanceof IETDatasource) && !(keyObject instanceof EnumServerType ))
            return null;
        else
            return new ETFilterStoreFacade(filterStore, keyObject);
    }

    /**
     * For a datasource, the server type is taken from it, so every datasource of one platform
     * shares that platform's templates.
     */
    public ETFilterStoreFacade(IFilterStore filterStore, Object keyObject) {
        super();
        this.filterStore = filterStore;
        if(keyObject instanceof IETDatasource){
            this.datasource = (IETDatasource) keyObject;
            this.serverType = datasource.getServerType();
        }
        else if(keyObject instanceof EnumServerType){
            this.datasource = null;
            this.serverType = (EnumServerType) keyObject;
        }
    }

    /**
     * Throws IllegalStateException when keyed only by a server type, and returns early when the
     * flag already has the requested value.
     */
    public void setDatasourceSpecificSettings(boolean datasourceSpecific){
        if(this.datasource == null)
            throw new IllegalStateException("cannot call this method if this class is not keyed to a data source");
        if(this.filterStore.getDatasourceSpecificSetting(this.datasource) == datasourceSpecific)
            return;
        //we haven't changed our settings, so the method can be curtailed at this point

        //delete all IFilterEnablement objects that are in effect
        IETFilterEnablementModel[] enablements = filterStore.getEnablements(datasource);
        // All existing datasource enablements are removed for either new value. Turning the flag
        // off leaves the bucket empty, so isEnabled falls back to the server-type bucket.
        for (int i = 0; i < enablements.length; i++) {
            IETFilterEnablementModel enablement = enablements[i];
            filterStore.deleteEnablement(datasource, enablement.getFilterModel());
        }

        if( datasourceSpecific ){
            //create enablement objects for ETFilterModelObject globals
            ETFilterTemplateModel[] allFilters = getAll();
            // The flag is stored only after this loop, so isEnabled still reads the server-type
            // bucket here and each datasource copy inherits the global state. For example, a
            // filter enabled for the platform gets a datasource enablement with true.
            for (int i = 0; i < allFilters.length; i++) {
                ETFilterTemplateModel filter = allFilters[i];
                // enable and disable also set the template's own enabled flag, and the template is
                // shared by every datasource of this server type.
                if(isEnabled(filter))
                    this.enable(filter);
                else
                    this.disable(filter);
                //assert
                Assert.isNotNull(filterStore.getSingleEnablement(datasource, filter));
            }
        }
        //else do nothing and default to global behavior
        this.filterStore.setDatasourceSpecificSetting(datasource, datasourceSpecific);
    }

    /**
     * Always false when no datasource is bound.
     */
    public boolean getDatasourceSpecificSettings(){
        if(this.datasource == null)
            return false;
        else
            return this.filterStore.getDatasourceSpecificSetting(datasource);
    }

    /**
     * The store creates and stores a default system-objects filter if the bucket has none, so this
     * does not return null.
     */
    public IETFilterTemplateModel getSystemObjectsFilter(){
        return this.filterStore.getSystemObjectsFilter(this.serverType);
    }

    public void setSystemObjectsFilter(ETSystemObjectsFilterTemplateModel filter){
        this.filterStore.setSystemObjectsFilter(this.serverType, filter);
    }

    /**
     * System-object filters go into the reserved slot, replacing any current one, instead of being
     * stored by name.
     */
    private void add(ETFilterTemplateModel addFilter) {
        if(addFilter.isSystemObjectFilter())
            this.filterStore.setSystemObjectsFilter(this.serverType, addFilter);
        else
            this.filterStore.addFilter(this.serverType, addFilter);
    }

    /**
     * The template is stored before its enablement is written, under the datasource if one is
     * bound or the server type otherwise.
     */
    public void add(ETFilterTemplateModel addFilter, boolean isEnabled) {
        add(addFilter);
        setEnablement(addFilter, isEnabled);
    }

    /**
     * Enablements are keyed by the template object, so this removes the filter's enablement under
     * every key in the store, including other datasources and server types.
     */
    public void delete(ETFilterTemplateModel deleteFilter) {

        Set<Object> keySet = filterStore.enablementKeySet();
        for (Iterator<Object> iter = keySet.iterator(); iter.hasNext();) {
            Object keyObject = iter.next();
            filterStore.deleteEnablement(keyObject, deleteFilter);
        }
        // A deleted system filter is replaced by a fresh default, so getSystemObjectsFilter and
        // getAll still find one afterwards.
        if(deleteFilter.isSystemObjectFilter()){
            this.filterStore.setSystemObjectsFilter(this.serverType, new ETSystemObjectsFilterTemplateModel(this.serverType));
        }
        else
            this.filterStore.deleteFilter(this.serverType, deleteFilter);

    }

    /**
     * System-object filters count as contained without any lookup; other filters match by name in
     * this server type's bucket.
     */
    public boolean contains(ETFilterTemplateModel filter) {
        if(filter.isSystemObjectFilter())
            return true;
        if(filterStore.findByName(serverType, filter.getName()) != null)
            return true;
        return false;
    }


    public IETFilterTemplateModel findByName(String templateName) {
        return this.filterStore.findByName(serverType, templateName);
    }

    /**
     * The template's own flag and its enablement model are both updated. An existing model is
     * reused and re-put, and a missing one is created with the new state.
     */
    protected void setEnablement(IETFilterTemplateModel filterTemplate, boolean isEnabled) {
        filterTemplate.setEnabled(isEnabled);

        Object keyObject = null;
        if (this.datasource == null) {
            keyObject = this.serverType;
        }
        else {
            keyObject = this.datasource;
        }
        IETFilterEnablementModel enablementModel = this.filterStore.getSingleEnablement(keyObject, filterTemplate);
        if (enablementModel == null) {
            enablementModel = new ETFilterEnablementModel(keyObject, filterTemplate, isEnabled);
        }
        enablementModel.setEnabled(isEnabled);
        this.filterStore.addEnablement(keyObject, enablementModel);
    }


    public void enable(IETFilterTemplateModel filterTemplate) {
        this.setEnablement(filterTemplate, true);
    }



    public void disable(IETFilterTemplateModel filterTemplate) {
        this.setEnablement( filterTemplate, false);
    }

    /**
     * A read can write: when no enablement exists, a disabled one is created and stored, so the
     * first query of an unknown template returns false and leaves an entry behind. The datasource
     * assertion holds because getDatasourceSpecificSettings is false without a datasource.
     */
    public boolean isEnabled(ETFilterTemplateModel filterModel) {
        if (this.getDatasourceSpecificSettings()) {
            Assert.isNotNull(datasource);
            IETFilterEnablementModel enablementModel = this.filterStore.getSingleEnablement(this.datasource, filterModel);
            if (enablementModel == null) {
                enablementModel = new ETFilterEnablementModel(this.datasource, filterModel, false);
                this.filterStore.addEnablement(this.datasource, enablementModel);
            }
            return enablementModel.isEnabled();
        }
        else {
            IETFilterEnablementModel enablementModel = filterStore.getSingleEnablement(this.serverType, filterModel);
            if (enablementModel == null) {
                enablementModel = new ETFilterEnablementModel(this.serverType, filterModel, false);
                this.filterStore.addEnablement(this.serverType, enablementModel);
            }
            return enablementModel.isEnabled();
        }
    }


    /**
     * Gathers this template's enablement from each key in the store, skipping keys that lack one,
     * and returns a zero-length array when none is found.
     */
    public ETFilterEnablementModel[] getEnablements(ETFilterTemplateModel filterModel) {
        ArrayList<IETFilterEnablementModel> enablements = new ArrayList<IETFilterEnablementModel>();
        for (Iterator<Object> iter = filterStore.enablementKeySet().iterator(); iter.hasNext();) {
            Object keyObject = iter.next();

            IETFilterEnablementModel enablement = filterStore.getSingleEnablement(keyObject, filterModel);
            if(enablement != null)
                enablements.add(enablement);
        }
        if(enablements.isEmpty())
            return new ETFilterEnablementModel[0];
        Object[] enablementsArray = enablements.toArray();
        return ArrayFactory.castable(enablementsArray, ETFilterEnablementModel.class);

    }


    /**
     * Guarantees a system-objects filter exists before listing, so the result always contains it;
     * order follows the store's HashMap.
     */
    public ETFilterTemplateModel[] getAll() {
        if( this.filterStore.findByName(this.serverType, ETSystemObjectsFilterTemplateModel.class.getName()) == null){
            ETSystemObjectsFilterTemplateModel systemObjectsFilter = new ETSystemObjectsFilterTemplateModel(this.serverType);
            this.filterStore.setSystemObjectsFilter(this.serverType, systemObjectsFilter);
        }
        return ArrayFactory.castable(new LinkedList(Arrays.asList(filterStore.getFilters(this.serverType))).toArray(), ETFilterTemplateModel.class);
    }


    /**
     * Filters on each template's own isEnabled flag, not on enablement models, and unlike getAll
     * it does not create a missing system filter.
     */
    public ETFilterTemplateModel[] getEnabled() {
        IETFilterTemplateModel[] allFilters = filterStore.getFilters(this.serverType);
        ArrayList<IETFilterTemplateModel> enabledFilters = new ArrayList<IETFilterTemplateModel>(allFilters.length);
        for (int i = 0; i < allFilters.length; i++) {
            if(allFilters[i].isEnabled())
                enabledFilters.add(allFilters[i]);
        }
        return ArrayFactory.castable(enabledFilters.toArray(), ETFilterTemplateModel.class);
    }

    /**
     * Returns the server type even when a datasource is bound.
     */
    public Object getFacadeType(){
        return this.serverType;
    }

    public IFilterStore getFilterStore(){
        return this.filterStore;
    }

    /**
     * Each delete clears the template's enablements everywhere. The system filter is replaced by a
     * new default, which is then enabled under this facade's key, so the bucket ends up holding
     * only that enabled default.
     */
    public void deleteAll() {
        ETFilterTemplateModel[] allFilters = getAll();
        for (int i = 0; i < allFilters.length; i++) {
            delete(allFilters[i]);
        }
        IETFilterTemplateModel systemObjectsFilterModel = getSystemObjectsFilter();
        Assert.isNotNull(systemObjectsFilterModel);
        enable(systemObjectsFilterModel);
    }

    /**
     * The system filter is enabled if needed, and every other filter whose template flag is set is
     * disabled. getEnabled excludes nothing by enablement, so only the template flags decide what
     * is disabled.
     */
    public void resetEnablement() {
        IETFilterTemplateModel systemObjectsFilterModel = getSystemObjectsFilter();
        if(!systemObjectsFilterModel.isEnabled())
            enable(systemObjectsFilterModel);
        ETFilterTemplateModel[] enabledFilters = getEnabled();
        for (int i = 0; i < enabledFilters.length; i++) {
            ETFilterTemplateModel filterModel = enabledFilters[i];
            if( !filterModel.isSystemObjectFilter())
                disable(filterModel);
        }
    }
}
