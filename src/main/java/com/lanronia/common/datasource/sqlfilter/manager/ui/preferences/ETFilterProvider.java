/*
 * Builds object filters for a datasource from the globally stored filter templates. initialize
 * must run first: it loads the template store through the global reader-writer into a facade,
 * falls back to an empty store if reading fails, and registers a weak preference listener.
 * getFilters and propertyChange throw IllegalStateException before that. A change to the template
 * preference rebuilds the facade from the store. Building the enabled filters also switches the
 * datasource's system-object display.
 */
package com.lanronia.common.datasource.sqlfilter.manager.ui.preferences;

import com.lanronia.common.datasource.core.model.sqlfilter.IETFilterProvider;
import com.lanronia.common.datasource.core.model.sqlfilter.IETFilterTemplateModel;
import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.common.datasource.sqlfilter.manager.ETSQLFilterManagerPlugin;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.builder.ETFilterFactory;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.model.ETFilterTemplateModel;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.persistence.ETFilterStoreReaderWriterFactory;
import com.lanronia.common.datasource.ui.preferences.sqlfilter.persistence.IETFilterStoreReaderWriter;
import com.lanronia.common.datasource.ui.preferences.support.persistence.ReaderWriterException;
import com.lanronia.dbobject.facilities.objectpopulation.framework.filters.Filter;
import com.lanronia.dbobject.generic.EnumObjectType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

public class ETFilterProvider implements IPropertyChangeListener, IETFilterProvider {
	private static Log log = ETLogFactory.getLog(ETSQLFilterManagerPlugin.getDefault(), ETFilterProvider.class);
	private IETFilterStoreReaderWriter globalReaderWriter;
	/**
	 * Replaced as a whole on each reload rather than updated in place.
	 */
	private ETFilterStoreFacade filterStoreFacade;
	private IPreferenceStore preferenceStore;
	private IETDatasource datasource;
	/**
	 * Read and written under this object's monitor by initialize and isInitialized.
	 */
	private boolean isInitialized = false;	
	private IPropertyChangeListener preferenceListener;

	/**
	 * Constructor
	 */
	public ETFilterProvider(IETDatasource datasource) {
		this.datasource = datasource;
	}

	public synchronized void initialize() {
		if (isInitialized) {
			return;
		}
		// Set before loading, so a later call returns at once even when the load below fails and
		// falls back.
		isInitialized = true;
		
		preferenceStore = ETFilterStoreReaderWriterFactory.getPreferenceStore();
		
		this.globalReaderWriter = ETFilterStoreReaderWriterFactory.getGlobalReaderWriter();
		try {
			// The facade pairs the loaded template store with this provider's datasource.
			this.filterStoreFacade = new ETFilterStoreFacade(this.globalReaderWriter.load(), this.datasource);
		} catch (ReaderWriterException e) {
			// When reading fails, filtering goes on with an empty store instead of failing, and
			// the error is logged.
			this.filterStoreFacade = new ETFilterStoreFacade(new ETFilterStore(), this.datasource);
			log.error(ETMessages.ETFilterManager_1, e);
		}
		
		// Registers for preference changes so that a store saved under the template key is
		// reloaded. The preference store holds only a weak listener, so a provider that its caller
		// discards can still be collected.
		preferenceListener = new WeakPreferenceListener(this);
		getPreferenceStore().addPropertyChangeListener(preferenceListener);
	}
	
	public synchronized boolean isInitialized() {
		return isInitialized;
	}
	
	/**
	 * The weak listener is removed during finalization.
	 */
	protected void finalize() throws Throwable {
		// The listener exists only after initialize, so removal is skipped otherwise.
		if (isInitialized) {
			getPreferenceStore().removePropertyChangeListener(preferenceListener);
		}
		super.finalize();
	}
	 

	public List<Filter> getFilters(EnumObjectType objectType) {
		if (!isInitialized()) {
			throw new IllegalStateException("This instance has not been initialized");
		}
		
		log.debug("useDatasourceSpecificSettings: " + useDatasourceSpecificSettings());
		// Only templates the facade reports as enabled contribute filters.
		List<Filter> result = getEnabledFilters(objectType);
		log.debug(result.size() + " sql filters generated");
		
		return result;
	}

	public List<Filter> getFilters(IETFilterTemplateModel filterTemplateModel, EnumObjectType objectType) {
		if (!isInitialized()) {
			throw new IllegalStateException("This instance has not been initialized");
		}
		
		log.debug("useDatasourceSpecificSettings: " + useDatasourceSpecificSettings());
		// Builds from the given template directly, whatever its stored enabled state.
		List<Filter> buildObjectFilters = ETFilterFactory.buildObjectFilters(filterTemplateModel, objectType);
		log.debug(buildObjectFilters.size() + " sql filters generated");
		
		return buildObjectFilters;
	}
	
	private List<Filter> getEnabledFilters(EnumObjectType objectType) {
		List<Filter> result = new ArrayList<Filter>();
		
		ETFilterTemplateModel[] filters = this.filterStoreFacade.getAll();
		for (ETFilterTemplateModel filterModel : filters) {
			if (this.filterStoreFacade.isEnabled(filterModel)) {
				// Enabled system-object templates hide system objects and disabled ones show them.
				// Each template sets the flag in turn, so with several of them the last in the
				// facade's order decides: enabled then disabled leaves system objects shown.
				if (filterModel.isSystemObjectFilter()) {
					datasource.setShowSystemObjects(false);
				}
				
				Filter filter = ETFilterFactory.constructFilterFromModel(filterModel, objectType);
				// Templates the factory turns into null are skipped.
				if (filter != null) {
					result.add(filter);
				}
			} else {	
				if (filterModel.isSystemObjectFilter()) {
					datasource.setShowSystemObjects(true);
				}
			}
		}
		return result;
	}
	
	private boolean useDatasourceSpecificSettings() {
		// Before initialize the facade is null, so this reports false.
		return (this.filterStoreFacade != null) ? 
				this.filterStoreFacade.getDatasourceSpecificSettings() : false;
	}

	private IPreferenceStore getPreferenceStore() {
		return this.preferenceStore;
	}
	
	public void propertyChange(PropertyChangeEvent event) {
		if (!isInitialized()) {
			throw new IllegalStateException("This instance has not been initialized");
		}
		
		// Only the filter template preference triggers a reload; other keys are ignored.
		if (event.getProperty().equals(IETSQLFilterManagerPreferences.FILTER_TEMPLATE_PREFERENCE)) {
			try {
				this.filterStoreFacade = new ETFilterStoreFacade(this.globalReaderWriter.load(), this.datasource);
			} catch (ReaderWriterException e) {
				this.filterStoreFacade = new ETFilterStoreFacade(new ETFilterStore(), this.datasource);
				log.error(ETMessages.ETFilterManager_1, e);
			}
		}
	}

	/**
	 * Hands preference changes on to the provider while it is reachable; the provider's finalize
	 * removes it from the store.
	 */
	private static class WeakPreferenceListener implements IPropertyChangeListener {
		/**
		 * The store holds this listener strongly, but the listener reaches the provider only
		 * through a weak reference, so the provider can still be collected.
		 */
		private final WeakReference<ETFilterProvider> provider;

		WeakPreferenceListener(ETFilterProvider provider) {
			this.provider = new WeakReference<ETFilterProvider>(provider);
		}

		public void propertyChange(PropertyChangeEvent event) {
			// Once the provider has been collected, get returns null and events are dropped.
			ETFilterProvider target = provider.get();
			if (target != null) {
				target.propertyChange(event);
			}
		}
	}
}
