/*
 * Exercises the filter provider that the SQL filter manager delegate gives a host datasource.
 * Templates are put in a store and the store is saved to the global preferences. Once initialized,
 * the provider turns the enabled templates of the datasource's platform into filters for each
 * object type, and it re-reads them when the saved preferences change. The provider listens on the
 * preference store, so the first test detaches that listener afterwards. The second test checks
 * that an initialized provider nobody references can still be garbage collected.
 */
package com.lanronia.common.datasource.sqlfilter.manager.ui.preferences;

import static com.lanronia.common.datasource.sqlfilter.manager.ETUiDriver.predicate;
import static com.lanronia.common.datasource.sqlfilter.manager.ETUiDriver.template;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanronia.common.datasource.core.model.sqlfilter.ETOperatorEnum;
import com.lanronia.common.datasource.core.model.sqlfilter.ETPropertyEnum;
import com.lanronia.common.datasource.core.model.sqlfilter.IETDatabaseTypeModel;
import com.lanronia.common.datasource.core.model.sqlfilter.IETFilterPredicateModel;
import com.lanronia.common.datasource.core.model.sqlfilter.IETFilterProvider;
import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.common.datasource.sqlfilter.manager.ETSQLFilterManagerDelegate;
import com.lanronia.common.datasource.sqlfilter.manager.ETUiDriver;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.model.ETDatabaseTypeModel;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.model.ETFilterTemplateModel;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.persistence.ETFilterStoreReaderWriterFactory;
import com.lanronia.common.datasource.ui.preferences.sqlfilter.persistence.IETFilterStoreReaderWriter;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbobject.facilities.objectpopulation.framework.filters.Filter;
import com.lanronia.dbobject.generic.EnumObjectType;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.junit.jupiter.api.Test;

public class ETFilterProviderTest
{
	/**
	 * This is the expected text of the one enabled template: its six predicates joined by OR. Each
	 * predicate except the two IN forms is prefixed with TABLE:, a negative operator becomes NOT
	 * before the positive one, and each IN list item is quoted separately.
	 */
	private static final String OR_FILTER = "(TABLE: name = 'EMP' OR TABLE: NOT schema = 'SYS' OR TABLE: name LIKE 'A%'"
		+ " OR TABLE: NOT name LIKE 'AB%' OR schema IN ('A', 'B') OR NOT name IN ('X', 'Y'))";

	@Test
	public void hostGetsFiltersOfEnabledTemplatesAndReloadsOnPreferenceChange() throws Exception
	{
		IETDatasource datasource = ETUiDriver.hostDatasource("G Oracle", "test.G.provider", EnumServerType.ORACLE);
		ETFilterStore store = new ETFilterStore();
		ETFilterStoreFacade facade = new ETFilterStoreFacade(store, EnumServerType.ORACLE);
		ETFilterTemplateModel template = template("G predicates", EnumServerType.ORACLE);
		// The template is limited to the TABLE database type, which is why VIEW later gets only
		// the system objects filter.
		template.setDatabaseTypes(new IETDatabaseTypeModel[] { new ETDatabaseTypeModel(
			new ETDatabaseTypeContentProvider().getElementByName(EnumServerType.ORACLE, "TABLE")) });
		// List values are given with and without a space after the comma, 'A, B' and 'X,Y', and
		// both come out as separately quoted items in OR_FILTER.
		template.setPredicates(new IETFilterPredicateModel[] { predicate(ETPropertyEnum.NAME, ETOperatorEnum.EQUALS, "EMP"),
			predicate(ETPropertyEnum.SCHEMA, ETOperatorEnum.NOTEQUALS, "SYS"), predicate(ETPropertyEnum.NAME, ETOperatorEnum.LIKE, "A%"),
			predicate(ETPropertyEnum.NAME, ETOperatorEnum.NOTLIKE, "AB%"), predicate(ETPropertyEnum.SCHEMA, ETOperatorEnum.IN, "A, B"),
			predicate(ETPropertyEnum.NAME, ETOperatorEnum.NOTIN, "X,Y") });
		facade.add(template, true);
		// A renamed copy is added disabled and must not appear in any filter list.
		ETFilterTemplateModel disabled = new ETFilterTemplateModel(template);
		disabled.setName("G disabled");
		facade.add(disabled, false);
		facade.enable(facade.getSystemObjectsFilter());
		IETFilterStoreReaderWriter readerWriter = ETFilterStoreReaderWriterFactory.getGlobalReaderWriter();
		IPreferenceStore preferences = ETFilterStoreReaderWriterFactory.getPreferenceStore();
		IETFilterProvider provider = new ETSQLFilterManagerDelegate().getFilterProvider(datasource);
		try
		{
			readerWriter.save(store);
			// Filters are refused with IllegalStateException until initialize has run.
			assertThrows(IllegalStateException.class, () -> provider.getFilters(EnumObjectType.TABLE));
			provider.initialize();
			assertEquals(List.of(OR_FILTER, "EXCLUDE SYSTEM OBJECTS"), texts(provider.getFilters(EnumObjectType.TABLE)));
			// The enabled system objects template also sets the datasource to hide system objects.
			assertFalse(showsSystemObjects(datasource));
			assertEquals(List.of("EXCLUDE SYSTEM OBJECTS"), texts(provider.getFilters(EnumObjectType.VIEW)));

			facade.disable(facade.getSystemObjectsFilter());
			// Saving again is what reaches the provider. It picks the change up through its
			// preference listener without a second initialize.
			readerWriter.save(store);
			assertEquals(List.of(OR_FILTER), texts(provider.getFilters(EnumObjectType.TABLE)));
			assertTrue(showsSystemObjects(datasource));
		}
		finally
		{
			// The listener field is read by reflection and removed, and the preference key is
			// reset, so this test's state does not carry into other tests.
			preferences.removePropertyChangeListener((IPropertyChangeListener) ETUiDriver.get(provider, "preferenceListener"));
			preferences.setToDefault("FILTER_TEMPLATE_PREFERENCE_");
		}
	}

	@Test
	public void discardedProviderIsNotKeptByThePreferenceStore() throws Exception
	{
		IETFilterProvider provider = new ETSQLFilterManagerDelegate().getFilterProvider(
			ETUiDriver.hostDatasource("G Discarded", "test.G.discarded", EnumServerType.ORACLE));
		provider.initialize();
		// Only a weak reference remains once the local variable is cleared. The loop requests
		// collection up to 50 times, 20 ms apart, and stops as soon as the provider is gone.
		// Whatever initialize registers with the preferences must therefore not keep the provider
		// reachable.
		WeakReference<IETFilterProvider> reference = new WeakReference<IETFilterProvider>(provider);
		provider = null;
		for (int i = 0; i < 50 && reference.get() != null; i++)
		{
			System.gc();
			Thread.sleep(20);
		}
		assertNull(reference.get());
	}

	private static List<String> texts(List<Filter> filters)
	{
		// Filters are compared by their toString text, sorted, so the assertions do not depend on
		// the order the provider returns.
		return filters.stream().map(Object::toString).sorted().collect(Collectors.toList());
	}

	private static boolean showsSystemObjects(IETDatasource datasource) throws Exception
	{
		// Calls the datasource's isShowSystemObjects method by reflection through the driver.
		return ((Boolean) ETUiDriver.call(datasource, "isShowSystemObjects")).booleanValue();
	}
}
