/*
 * Saves a filter store through the global reader/writer and loads it back. Server-type and
 * datasource templates, enablements on both levels, and the datasource-specific flag must come
 * back equal. A second test checks that a truncated XML value fails as ReaderWriterException. The
 * preference value written by the round trip is reset afterwards.
 */
package com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanronia.common.datasource.core.model.sqlfilter.ETOperatorEnum;
import com.lanronia.common.datasource.core.model.sqlfilter.ETPropertyEnum;
import com.lanronia.common.datasource.core.model.sqlfilter.IETFilterPredicateModel;
import com.lanronia.common.datasource.core.model.sqlfilter.IETFilterTemplateModel;
import com.lanronia.common.datasource.core.model.sqlfilter.IFilterStore;
import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.common.datasource.sqlfilter.manager.ETUiDriver;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.ETFilterStore;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.model.ETFilterEnablementModel;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.model.ETFilterTemplateModel;
import com.lanronia.common.datasource.ui.preferences.sqlfilter.persistence.IETFilterStoreReaderWriter;
import com.lanronia.common.datasource.ui.preferences.support.persistence.ReaderWriterException;
import com.lanronia.dbconnection.EnumServerType;

import java.util.Arrays;

import org.eclipse.jface.preference.PreferenceStore;
import org.junit.jupiter.api.Test;

public class ETFilterStorePersistenceTest
{
	/**
	 * The preference key that holds the saved store, reset after the round trip so later tests see
	 * its default.
	 */
	private static final String KEY = "FILTER_TEMPLATE_PREFERENCE_";

	@Test
	public void storeRoundTripsThroughThePreferenceStore() throws Exception
	{
		EnumServerType oracle = EnumServerType.ORACLE;
		IETDatasource datasource = ETUiDriver.hostDatasource("G Persisted", "test.G.persistence", oracle);
		ETFilterTemplateModel global = ETUiDriver.template("G global", oracle);
		global.setDefaults();
		global.setDescription("global one");
		global.setEnabled(true);
		global.setPredicates(new IETFilterPredicateModel[] { ETUiDriver.predicate(ETPropertyEnum.NAME, ETOperatorEnum.NOTLIKE, "EMP%") });
		ETFilterTemplateModel specific = ETUiDriver.template("G datasource", datasource);
		specific.setPredicates(new IETFilterPredicateModel[] { ETUiDriver.predicate(ETPropertyEnum.SCHEMA, ETOperatorEnum.IN, "A, B") });
		IFilterStore store = new ETFilterStore();
		store.addFilter(oracle, global);
		store.addFilter(datasource, specific);
		// The same global template is enabled at server level but disabled for the datasource, so
		// the load must keep the two levels apart.
		store.addEnablement(oracle, new ETFilterEnablementModel(oracle, global, true));
		store.addEnablement(datasource, new ETFilterEnablementModel(datasource, global, false));
		store.setDatasourceSpecificSetting(datasource, true);
		IETFilterStoreReaderWriter readerWriter = ETFilterStoreReaderWriterFactory.getGlobalReaderWriter();
		try
		{
			readerWriter.save(store);
			IFilterStore loaded = readerWriter.load();
			// Loaded templates are new objects, so they are compared through describe rather than
			// by equality.
			assertEquals(describe(global), describe(loaded.findByName(oracle, "G global")));
			IETFilterTemplateModel loadedSpecific = loaded.findByName(datasource, "G datasource");
			assertEquals(describe(specific), describe(loadedSpecific));
			// The loaded datasource template must refer to the same datasource object the test
			// created.
			assertSame(datasource, loadedSpecific.getDatasource());
			assertTrue(loaded.getSingleEnablement(oracle, global).isEnabled());
			assertFalse(loaded.getSingleEnablement(datasource, global).isEnabled());
			assertTrue(loaded.getDatasourceSpecificSetting(datasource));
		}
		finally
		{
			// Runs even when save, load or an assertion fails, so the written value never outlives
			// the test.
			ETFilterStoreReaderWriterFactory.getPreferenceStore().setToDefault(KEY);
		}
	}

	@Test
	public void malformedValueGivesReaderWriterException()
	{
		PreferenceStore preferences = new PreferenceStore();
		// The XML is opened but never closed. A standalone PreferenceStore keeps the plug-in's own
		// preferences untouched.
		preferences.setValue(KEY, "<filters><globaltemplates>");
		assertThrows(ReaderWriterException.class, () -> new ETPreferenceStoreReaderWriter(preferences, KEY).load());
	}

	/**
	 * Joins the compared fields; types and predicates enter through Arrays.toString, so their
	 * toString output must match.
	 */
	private static String describe(IETFilterTemplateModel template)
	{
		return template.getName() + template.getDescription() + template.isEnabled() + template.getServerType()
			+ Arrays.toString(template.getDatabaseTypes()) + Arrays.toString(template.getPredicates());
	}
}
