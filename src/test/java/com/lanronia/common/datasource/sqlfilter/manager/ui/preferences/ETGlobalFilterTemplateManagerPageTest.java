/*
 * Tests the template manager page in two modes. When built for a platform, checks change the
 * platform enablements. When built for one datasource with datasource-specific settings on, checks
 * change only that datasource's entries. The template and click helpers are shared with the import
 * and export test, and each test gets its own shell, disposed after it.
 */
package com.lanronia.common.datasource.sqlfilter.manager.ui.preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanronia.common.datasource.core.support.ETDummyDatasource;
import com.lanronia.common.datasource.sqlfilter.manager.ETUiDriver;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.model.ETFilterPredicateModel;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.model.ETFilterTemplateModel;
import com.lanronia.dbconnection.EnumServerType;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

public class ETGlobalFilterTemplateManagerPageTest
{
	private Shell shell = new Shell();

	@AfterEach
	void dispose()
	{
		shell.dispose();
	}

	/**
	 * An Oracle template of the given name with one default predicate.
	 */
	static ETFilterTemplateModel template(String name)
	{
		ETFilterTemplateModel model = ETUiDriver.template(name, EnumServerType.ORACLE);
		model.setPredicates(new ETFilterPredicateModel[] { new ETFilterPredicateModel() });
		return model;
	}

	static void click(ETGlobalFilterTemplateManagerPage page, int id)
	{
		// Sends a selection event to the button with the given id, as a click would, so its
		// handler runs without real input.
		page.getButton(id).notifyListeners(SWT.Selection, new Event());
	}

	@Test
	void platformPageListsTemplatesAndTheirChecksEnableThem()
	{
		ETFilterStore store = new ETFilterStore();
		ETFilterStoreFacade facade = new ETFilterStoreFacade(store, EnumServerType.ORACLE);
		ETFilterTemplateModel mine = template("Mine");
		facade.add(mine, false);
		ETGlobalFilterTemplateManagerPage page = new ETGlobalFilterTemplateManagerPage(EnumServerType.ORACLE, store);
		// createTabItem builds the page contents inside the folder and names the tab after the
		// platform.
		assertEquals(ETMessages.ORACLE_Text, page.createTabItem(new TabFolder(shell, SWT.NONE), null).getText());
		Table table = page.checkboxTableViewer.getTable();
		ETFilterTemplateModel system = (ETFilterTemplateModel) facade.getSystemObjectsFilter();
		// The system objects template comes first and the user template second, so the row of
		// interest is index 1.
		assertEquals(2, table.getItemCount());
		assertEquals(system, table.getItem(0).getData());
		assertEquals(mine, table.getItem(1).getData());

		// Checking or unchecking a row writes straight through to the facade's enablement for that
		// template.
		ETUiDriver.check(table.getItem(1), true);
		assertTrue(facade.isEnabled(mine));
		ETUiDriver.check(table.getItem(1), false);
		assertFalse(facade.isEnabled(mine));

		// Select All and Deselect All also switch the system objects template.
		click(page, ETGlobalFilterTemplateManagerPage.SELECT_ALL_ID);
		assertTrue(facade.isEnabled(mine) && facade.isEnabled(system));
		assertEquals(2, page.checkboxTableViewer.getCheckedElements().length);
		// Once every row is checked, Select All is disabled, and Deselect All likewise once none
		// is checked.
		assertFalse(page.getButton(ETGlobalFilterTemplateManagerPage.SELECT_ALL_ID).isEnabled());
		click(page, ETGlobalFilterTemplateManagerPage.DESELECT_ALL_ID);
		assertFalse(facade.isEnabled(mine) || facade.isEnabled(system));
		assertEquals(0, page.checkboxTableViewer.getCheckedElements().length);
		assertFalse(page.getButton(ETGlobalFilterTemplateManagerPage.DESELECT_ALL_ID).isEnabled());
	}

	@Test
	void datasourcePageChecksOnlyItsDatasource()
	{
		ETFilterStore store = new ETFilterStore();
		ETDummyDatasource datasource = new ETDummyDatasource("ORACLE");
		ETFilterStoreFacade facade = new ETFilterStoreFacade(store, datasource);
		ETFilterTemplateModel mine = template("Mine");
		facade.add(mine, false);
		ETGlobalFilterTemplateManagerPage page = new ETGlobalFilterTemplateManagerPage(datasource, store);
		page.createContents(shell);
		// as the property page does when its datasource-specific box is ticked
		facade.setDatasourceSpecificSettings(true);
		// The page is refreshed after the switch, before the table is read.
		page.refreshPage();
		Table table = page.checkboxTableViewer.getTable();
		assertEquals(mine, table.getItem(1).getData());

		ETUiDriver.check(table.getItem(1), true);
		// The check goes into the datasource's own enablement, while a platform facade on the same
		// store still sees the template disabled.
		assertTrue(store.getSingleEnablement(datasource, mine).isEnabled());
		assertFalse(new ETFilterStoreFacade(store, EnumServerType.ORACLE).isEnabled(mine));
		ETUiDriver.check(table.getItem(1), false);
		assertFalse(facade.isEnabled(mine));
	}
}
