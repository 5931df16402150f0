/*
 * Keeps SQL filter templates and their enablement models in memory, grouped into buckets by a key
 * object. filterBuckets maps each key, such as an EnumServerType, to templates by name.
 * enablementBuckets maps each key, either a server type or a datasource, to one enablement model
 * per template. Two further maps hold per-datasource and per-node-type boolean flags as strings.
 * The private bucket getters create an empty bucket on first access, so a lookup for an unknown
 * key never yields null but does add that key to keySet or enablementKeySet. The constructor runs
 * initialize, which seeds each licensed platform with a system-objects filter and a matching
 * enablement.
 */
package com.lanronia.common.datasource.sqlfilter.manager.ui.preferences;

import com.lanronia.common.datasource.commons.utils.ArrayFactory;
import com.lanronia.common.datasource.core.ETCommonDatasourceContributorsProvider;
import com.lanronia.common.datasource.core.model.sqlfilter.IETFilterEnablementModel;
import com.lanronia.common.datasource.core.model.sqlfilter.IETFilterTemplateModel;
import com.lanronia.common.datasource.core.model.sqlfilter.IFilterStore;
import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.model.ETFilterEnablementModel;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.model.ETFilterTemplateModel;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.model.ETSystemObjectsFilterTemplateModel;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.persistence.ETFilterStoreReaderWriter;
import com.lanronia.common.datasource.ui.preferences.support.persistence.ReaderWriterException;
import com.lanronia.dbconnection.EnumServerType;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ETFilterStore implements IFilterStore{

    /**
     * Inner maps are keyed by template name, except for the system-objects filter, which sits
     * under the class name of ETSystemObjectsFilterTemplateModel so that each bucket holds at most
     * one of them.
     */
    private Map<Object, Map<String, IETFilterTemplateModel>> filterBuckets;
    /**
     * The inner key is the template model object itself, so lookups depend on that model's equals
     * and hashCode rather than on its name.
     */
    private Map<Object, Map<IETFilterTemplateModel, IETFilterEnablementModel>> enablementBuckets;
    /**
     * Flags are kept as "true"/"false" strings and read back with Boolean.valueOf, so a datasource
     * that was never set reads as false.
     */
    private Map<IETDatasource, String> datasourceSpecificMap;
    private Map<String, String> nodeSpecificMap;

    /**
     * initialize runs after the maps exist and seeds one system-objects filter with its enablement
     * per licensed platform.
     */
    public ETFilterStore() {
        super();
        this.filterBuckets = new HashMap<Object, Map<String,IETFilterTemplateModel>>();
        this.enablementBuckets = new HashMap<Object, Map<IETFilterTemplateModel, IETFilterEnablementModel>>();
        this.datasourceSpecificMap = new HashMap<IETDatasource, String>();
        this.nodeSpecificMap = new HashMap<String, String>();
        initialize();
    }

    /**
     * A bucket is created on a miss, so merely querying a key such as a new server type makes it
     * appear in keySet even if no filter is ever added.
     */
    private Map<String, IETFilterTemplateModel> getFiltersMap(Object facadeType) {
        if(!this.filterBuckets.containsKey(facadeType))
            this.filterBuckets.put(facadeType, new HashMap<String, IETFilterTemplateModel>());
        return this.filterBuckets.get(facadeType);
    }

    /**
     * Values come out in HashMap order, with the system-objects filter included when present;
     * every stored value must be an ETFilterTemplateModel or the array copy in toTypedArray fails
     * with ArrayStoreException.
     */
    public ETFilterTemplateModel[] getFilters(Object facadeType) {
        return toTypedArray(this.getFiltersMap(facadeType).values().toArray());
    }


    /**
     * The template is the map key, so a second enablement for the same template under the same key
     * replaces the first.
     */
    public void addEnablement(Object keyObject,
            IETFilterEnablementModel enablementModel) {
        this.getEnablementMap(keyObject).put(enablementModel.getFilterModel(), enablementModel);

    }

    /**
     * Filters are keyed by name, so adding a filter whose name is already present replaces the
     * earlier one.
     */
    public void addFilter(Object facadeType, IETFilterTemplateModel filter) {
        this.getFiltersMap(facadeType).put(filter.getName(), filter);
    }

    /**
     * Removal is by name, so whatever filter currently holds that name in the bucket is removed,
     * not necessarily this instance.
     */
    public void deleteFilter(Object facadeType, IETFilterTemplateModel filter) {
        this.getFiltersMap(facadeType).remove(filter.getName());
    }

    /**
     * Returns null when no filter has that name; passing the system-objects class name returns the
     * bucket's system filter.
     */
    public ETFilterTemplateModel findByName(Object facadeType, String filterName) {
        return (ETFilterTemplateModel) this.getFiltersMap(facadeType).get(filterName);
    }

    /**
     * On a miss, setSystemObjectsFilter with null installs a fresh default for this facade type
     * and the bucket is read again, so the caller gets that new default rather than null.
     */
    public ETSystemObjectsFilterTemplateModel getSystemObjectsFilter(Object facadeType) {
        Map<String, IETFilterTemplateModel> classToFilterMap = this.getFiltersMap(facadeType);
        ETSystemObjectsFilterTemplateModel systemFilter = (ETSystemObjectsFilterTemplateModel) classToFilterMap.get(ETSystemObjectsFilterTemplateModel.class.getName());
        if(systemFilter == null){
            setSystemObjectsFilter(facadeType, null);
            systemFilter = (ETSystemObjectsFilterTemplateModel) classToFilterMap.get(ETSystemObjectsFilterTemplateModel.class.getName());
        }
        return systemFilter;
    }

    /**
     * A null filter is replaced by a new default built for facadeType; any earlier system filter
     * in the bucket is overwritten, since they share one reserved key.
     */
    public void setSystemObjectsFilter(Object facadeType, IETFilterTemplateModel filter) {
        Map<String, IETFilterTemplateModel> classToFilterMap = this.getFiltersMap(facadeType);
        if( filter == null )
            filter = new ETSystemObjectsFilterTemplateModel(facadeType);
        classToFilterMap.put(ETSystemObjectsFilterTemplateModel.class.getName(), filter);
    }

    /**
     * Returns null when no enablement exists for that template under this key.
     */
    public ETFilterEnablementModel getSingleEnablement(Object keyObject, IETFilterTemplateModel filter) {
        return (ETFilterEnablementModel) this.getEnablementMap(keyObject).get(filter);
    }

    public void deleteEnablement(Object keyObject, IETFilterTemplateModel filter) {
        this.getEnablementMap(keyObject).remove(filter);
    }


    /**
     * An unknown key yields an empty result, and the empty bucket it creates remains in
     * enablementKeySet.
     */
    public ETFilterEnablementModel[] getEnablements(Object keyObject) {
        return ArrayFactory.castable(this.getEnablementMap(keyObject).values().toArray(), ETFilterEnablementModel.class);
    }

    private Map<IETFilterTemplateModel, IETFilterEnablementModel> getEnablementMap(Object keyObject) {
        if (!this.enablementBuckets.containsKey(keyObject))
            this.enablementBuckets.put(keyObject, new HashMap<IETFilterTemplateModel, IETFilterEnablementModel>());
        return this.enablementBuckets.get(keyObject);
    }


    public void setDatasourceSpecificSetting(IETDatasource datasource,
            boolean datasourceSpecific) {
        this.datasourceSpecificMap.put(datasource, Boolean.toString(datasourceSpecific));
    }

    /**
     * Boolean.valueOf(null) is false, so an absent entry means not datasource specific.
     */
    public boolean getDatasourceSpecificSetting(IETDatasource datasource) {
        return Boolean.valueOf(this.datasourceSpecificMap.get(datasource));
    }

    /**
     * HashMap.keySet is a live view, so later changes to the map show through the returned set.
     */
    public Set<IETDatasource> getDatasourceSpecificKeys() {
        return this.datasourceSpecificMap.keySet();
    }

    public void setNodeSpecificSetting(String nodeType,
            boolean nodeSpecific) {
        this.nodeSpecificMap.put(nodeType, Boolean.toString(nodeSpecific));
    }

    public boolean getNodeSpecificSetting(String nodeType) {
        return Boolean.valueOf(this.nodeSpecificMap.get(nodeType));
    }

    public Set<String> getNodeSpecificKeys() {
        return this.nodeSpecificMap.keySet();
    }

    /**
     * Includes keys whose buckets were created only by a lookup.
     */
    public Set<Object> keySet(){
        return this.filterBuckets.keySet();
    }

    /**
     * System.arraycopy checks each element at run time and throws ArrayStoreException if one is
     * not an ETFilterTemplateModel.
     */
    private ETFilterTemplateModel[] toTypedArray(Object[] objects){
        ETFilterTemplateModel[] castableArray = new ETFilterTemplateModel[objects.length];
        System.arraycopy(objects, 0, castableArray, 0, objects.length);
        return castableArray;
    }

    /**
     * The facade walks this set to reach every datasource and server type when deleting a filter
     * or gathering its enablements.
     */
    public Set<Object> enablementKeySet() {
        return this.enablementBuckets.keySet();
    }


    /**
     * Both bucket maps are replaced, discarding all templates and enablements, while the
     * datasource and node flag maps are left as they are. When the license manager returns null,
     * the store stays empty.
     */
    public void initialize() {
        filterBuckets = new HashMap<Object, Map<String,IETFilterTemplateModel>>();
        enablementBuckets = new HashMap<Object, Map<IETFilterTemplateModel, IETFilterEnablementModel>>();
        EnumServerType[] licensedPlatforms = ETCommonDatasourceContributorsProvider.getContributorsProvider().getDatasourceLicenseManager().getLicensedPlatforms();
        if(licensedPlatforms != null){
            for (EnumServerType serverType : licensedPlatforms) {
                // The same instance goes into both maps, so the enablement refers to the exact
                // template object stored in the filter bucket, and its initial state copies the
                // template's own flag.
                ETSystemObjectsFilterTemplateModel tempModel = new ETSystemObjectsFilterTemplateModel(serverType);
                setSystemObjectsFilter(serverType, tempModel);
                addEnablement(serverType, new ETFilterEnablementModel(serverType, tempModel, tempModel.isEnabled()));
            }
        }
    }

    @Override
    public String toString(){
        return this.toXMLString();
    }

    /**
     * Displays this object as an XML string.
     */
    public String toXMLString() {
        // If the reader-writer cannot serialize the store, Object.toString is returned instead, so
        // toString never throws a ReaderWriterException.
        try {
            return ETFilterStoreReaderWriter.stringValue( this );
        } catch (ReaderWriterException e) {
            return super.toString();
        }
    }

}
