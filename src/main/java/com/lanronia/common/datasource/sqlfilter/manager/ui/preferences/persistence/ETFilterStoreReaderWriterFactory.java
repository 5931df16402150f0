package com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.persistence;

import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.common.datasource.sqlfilter.manager.ETSQLFilterManagerPlugin;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.IETSQLFilterManagerPreferences;
import com.lanronia.common.datasource.ui.preferences.sqlfilter.persistence.IETFilterStoreReaderWriter;

import org.eclipse.jface.preference.IPreferenceStore;

public final class ETFilterStoreReaderWriterFactory {

  private static IPreferenceStore preferenceStore = ETSQLFilterManagerPlugin.getDefault().getPreferenceStore();

  private ETFilterStoreReaderWriterFactory() {
    //Suppresses default constructor, ensuring non-instantiability.
  }

  /**
   * @return an {@link IETFilterStoreReaderWriter} expected to read and write global sql filter template IFilterStore.
   */
  public static IETFilterStoreReaderWriter getGlobalReaderWriter() {
    // Every reader/writer from this factory shares the same preference store and the key prefix.
    return new ETPreferenceStoreReaderWriter(preferenceStore, IETSQLFilterManagerPreferences.FILTER_TEMPLATE_PREFERENCE);
  }

  /**
   * On a per datasource basis, returns an {@link IETFilterStoreReaderWriter} instance
   * in charge of reading and writing IFilterStore. As for now, this method
   * ignores the passed in datasource.
   * @param datasource the datasource
   * @return a {@link IETFilterStoreReaderWriter} instance
   */
  public static IETFilterStoreReaderWriter getReaderWriter(IETDatasource datasource) {
    // The datasource argument is ignored, so every data source shares the global store.
    return getGlobalReaderWriter();
  }

  public static void setPreferenceStore(IPreferenceStore _preferenceStore) {
    // Passing null restores the plug-in's default preference store; readers created earlier keep
    // the store they were given.
    if ( null == _preferenceStore ) {
      preferenceStore = ETSQLFilterManagerPlugin.getDefault().getPreferenceStore();
    } else {
      preferenceStore = _preferenceStore;
    }
  }

  public static IPreferenceStore getPreferenceStore() {
    return preferenceStore;
  }

}
