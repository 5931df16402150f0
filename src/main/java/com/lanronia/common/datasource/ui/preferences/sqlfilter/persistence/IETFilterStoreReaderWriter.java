/*
 * Reads and writes a filter store as a pair: load returns a store and save persists one, and both
 * report failure as a ReaderWriterException.
 */
package com.lanronia.common.datasource.ui.preferences.sqlfilter.persistence;

import com.lanronia.common.datasource.core.model.sqlfilter.IFilterStore;
import com.lanronia.common.datasource.ui.preferences.support.persistence.ReaderWriterException;

/**
 * Loads and saves a filter store.
 */
public interface IETFilterStoreReaderWriter
{
	IFilterStore load() throws ReaderWriterException;

	void save(IFilterStore filterStore) throws ReaderWriterException;
}
