package com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.persistence;

import com.lanronia.common.datasource.core.model.sqlfilter.IFilterStore;
import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.common.datasource.sqlfilter.manager.ETSQLFilterManagerPlugin;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.ETFilterStore;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.ETMessages;
import com.lanronia.common.datasource.ui.preferences.sqlfilter.persistence.IETFilterStoreReaderWriter;
import com.lanronia.common.datasource.ui.preferences.support.persistence.ReaderWriterException;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Keeps a whole filter store as one XML string under a single preference key.
 */
public class ETPreferenceStoreReaderWriter implements IETFilterStoreReaderWriter
{
    private static Log log = ETLogFactory.getLog(ETSQLFilterManagerPlugin
            .getDefault(), ETPreferenceStoreReaderWriter.class);

    private IPreferenceStore preferenceStore;
	private String key;
    
	private boolean initialized = false; 
	
	/**
	 * Initializes with preference store.
	 * @param store
	 * @param key
	 */
	public ETPreferenceStoreReaderWriter(
			IPreferenceStore store,
			String key)
	{
		initialize(store, key);
	}
	
	/**
	 * Initialized that ReaderWriter with a {@link IPreferenceStore} and the preference key.
	 * @param preferenceStore
	 * @param key
	 */
	public void initialize(IPreferenceStore preferenceStore, String key)
	{
		this.preferenceStore = preferenceStore;
		this.key = key;
		this.initialized = true;
	}
	
	
	/**
	 * Loads the FilterStore from the preferenceStore
	 * @return stored IFilterStore 
	 * @throws ReaderWriterException when the an exception occurs
	 */
	public IFilterStore load() throws ReaderWriterException
	{
		// Both load and save refuse to run before a store and key are set.
		if (!initialized)
		{
			throw new IllegalStateException(
							ETPreferenceStoreReaderWriter.class +
							" not initialized!");
		}
		
		IFilterStore filterStore = null;
		String objectString = preferenceStore.getString(key); 
		// A missing or blank value gives an empty store, which is written back at once, so later
		// loads take the parse path.
		if ( StringUtils.isBlank(objectString) )
		{
			filterStore = new ETFilterStore();
			save(filterStore);
			log.debug(ETMessages.ETFilterManager_1);
		}
		else
		{
			filterStore = ETFilterStoreReaderWriter.parseString(objectString);
		}
		return filterStore;
	}
    
	/**
	 * Saves the FilterStore to the perferenceStore
	 * @param filterStore an IFilterStore
	 * @throws ReaderWriterException when the an exception occurs
	 */
	public void save(IFilterStore filterStore) throws ReaderWriterException
	{
		if (!initialized)
		{
			throw new IllegalStateException(
							ETPreferenceStoreReaderWriter.class +
							" not initialized!");
		}
		String objectString = ETFilterStoreReaderWriter
				.stringValue(filterStore);
		// Replaces any value already stored under the key.
		preferenceStore.setValue(key, objectString);
	}
}
