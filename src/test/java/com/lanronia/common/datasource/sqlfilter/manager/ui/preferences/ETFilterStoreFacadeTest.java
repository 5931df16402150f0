/*
 * Walks a datasource facade through turning datasource-specific settings on and off, next to a
 * platform facade on the same store. While the switch is off, the datasource facade reports the
 * platform enablements. Turning it on copies them into entries for the datasource, which then
 * change on their own. Turning it off drops those entries, so the platform values apply again.
 */
package com.lanronia.common.datasource.sqlfilter.manager.ui.preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanronia.common.datasource.core.support.ETDummyDatasource;
import com.lanronia.common.datasource.sqlfilter.manager.ETUiDriver;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.model.ETFilterTemplateModel;
import com.lanronia.dbconnection.EnumServerType;

import org.junit.jupiter.api.Test;

public class ETFilterStoreFacadeTest
{
	@Test
	public void datasourceSpecificSwitchCopiesThenDropsTheGlobalEnablements()
	{
		EnumServerType oracle = EnumServerType.ORACLE;
		ETDummyDatasource datasource = new ETDummyDatasource(oracle.getClassName());
		ETFilterStore store = new ETFilterStore();
		ETFilterStoreFacade global = new ETFilterStoreFacade(store, oracle);
		ETFilterStoreFacade local = new ETFilterStoreFacade(store, datasource);
		ETFilterTemplateModel on = ETUiDriver.template("G on", oracle);
		ETFilterTemplateModel off = ETUiDriver.template("G off", oracle);
		global.add(on, true);
		global.add(off, false);
		// Only a datasource facade accepts the switch; the platform facade rejects it with
		// IllegalStateException.
		assertThrows(IllegalStateException.class, () -> global.setDatasourceSpecificSettings(true));
		assertTrue(local.isEnabled(on) && !local.isEnabled(off) && !local.getDatasourceSpecificSettings());

		local.setDatasourceSpecificSettings(true);
		// After the switch, the store holds a datasource entry for each template, copied from its
		// platform state.
		assertTrue(store.getSingleEnablement(datasource, on).isEnabled());
		assertFalse(store.getSingleEnablement(datasource, off).isEnabled());
		local.disable(on);
		local.enable(off);
		assertTrue(!local.isEnabled(on) && local.isEnabled(off));
		// Local changes leave the platform enablements as they were.
		assertTrue(global.isEnabled(on) && !global.isEnabled(off));

		local.setDatasourceSpecificSettings(false);
		// Switching off removes every datasource entry instead of keeping it for a later switch
		// back on.
		assertEquals(0, store.getEnablements(datasource).length);
		assertTrue(local.isEnabled(on) && !local.isEnabled(off));

		local.setDatasourceSpecificSettings(true);
		// Deleting through the platform facade removes the template from the store, together with
		// its enablements for both the platform and the datasource.
		global.delete(on);
		assertNull(store.findByName(oracle, "G on"));
		assertTrue(store.getSingleEnablement(oracle, on) == null && store.getSingleEnablement(datasource, on) == null);
	}
}
