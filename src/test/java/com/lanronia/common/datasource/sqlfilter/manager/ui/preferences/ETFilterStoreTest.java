/*
 * Checks how the store keys templates: per platform and by name, where a later template with the
 * same name replaces the earlier one. Each platform also has a system objects template that the
 * store creates on first request. getFilters counts that template along with the user templates,
 * and setting it to null makes the next request build a fresh one.
 */
package com.lanronia.common.datasource.sqlfilter.manager.ui.preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanronia.common.datasource.sqlfilter.manager.ETUiDriver;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.model.ETFilterTemplateModel;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.model.ETSystemObjectsFilterTemplateModel;
import com.lanronia.dbconnection.EnumServerType;

import org.junit.jupiter.api.Test;

public class ETFilterStoreTest
{
	@Test
	public void filtersAreKeyedByNameAndTheSystemObjectsSlotIsAlwaysFilled()
	{
		EnumServerType oracle = EnumServerType.ORACLE;
		ETFilterStore store = new ETFilterStore();
		ETFilterTemplateModel first = ETUiDriver.template("G same", oracle);
		ETFilterTemplateModel second = ETUiDriver.template("G same", oracle);
		store.addFilter(oracle, first);
		// Same name on the same platform means the second template replaces the first, leaving one
		// entry, and DB2 does not see it.
		store.addFilter(oracle, second);
		assertSame(second, store.findByName(oracle, "G same"));
		assertEquals(1, store.getFilters(oracle).length);
		assertNull(store.findByName(EnumServerType.DB2, "G same"));

		// The first request creates the system objects template enabled for Oracle. Later requests
		// return the same object, and getFilters then counts two.
		ETSystemObjectsFilterTemplateModel system = store.getSystemObjectsFilter(oracle);
		assertTrue(system.isSystemObjectFilter() && system.isEnabled() && system.getServerType() == oracle);
		assertSame(system, store.getSystemObjectsFilter(oracle));
		assertEquals(2, store.getFilters(oracle).length);

		// Clearing the slot with null does not leave it empty. The next request builds a new
		// instance, and the count stays at two.
		store.setSystemObjectsFilter(oracle, null);
		ETSystemObjectsFilterTemplateModel reset = store.getSystemObjectsFilter(oracle);
		assertNotSame(system, reset);
		assertTrue(reset.isSystemObjectFilter() && reset.getServerType() == oracle);
		assertEquals(2, store.getFilters(oracle).length);
	}
}
