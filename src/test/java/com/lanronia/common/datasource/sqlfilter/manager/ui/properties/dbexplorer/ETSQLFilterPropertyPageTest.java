/*
 * Opens the Properties dialog of a datasource node on the SQL filter page and drives the page
 * through its checkbox. Turning datasource-specific settings on enables the page contents and
 * fills the datasource's enablements; turning them off empties them. OK writes the flag and the
 * store to the plug-in preferences and hands the store to the explorer. A second test puts an
 * unreadable store value in place and expects an error message with OK disabled. Both tests
 * restore the preferences they change in finally.
 */
package com.lanronia.common.datasource.sqlfilter.manager.ui.properties.dbexplorer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanronia.common.datasource.core.ETDatasourceEnum;
import com.lanronia.common.datasource.core.model.sqlfilter.IFilterStore;
import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.common.datasource.sqlfilter.manager.ETSQLFilterManagerPlugin;
import com.lanronia.common.datasource.sqlfilter.manager.ETUiDriver;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.persistence.ETFilterStoreReaderWriterFactory;
import com.lanronia.dbconnection.EnumServerType;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.jupiter.api.Test;

class ETSQLFilterPropertyPageTest
{
	@Test
	void switchesDatasourceSettingsAndSavesOnOk() throws Exception
	{
		IETDatasource ds = ETUiDriver.hostDatasource("F Props", "test.f.props", EnumServerType.ORACLE);
		IPreferenceStore prefs = ETSQLFilterManagerPlugin.getDefault().getPreferenceStore();
		// The per-datasource flag is kept under this prefix followed by the alias.
		String key = "SQL_FILTER_DATASOURCE_SPECIFIC_SETTINGS_F Props";
		// OK writes the store to the shared plug-in preferences, so its old value is kept to
		// restore afterwards.
		String saved = prefs.getString("FILTER_TEMPLATE_PREFERENCE_");
		Shell shell = new Shell();
		PreferenceDialog dialog = propertyDialog(shell, ds, "F Props");
		try
		{
			dialog.open();
			ETSQLFilterPropertyPage page = (ETSQLFilterPropertyPage) dialog.getSelectedPage();
			Button check = page.selectionLinkField.getButton();
			// A new datasource starts on the global settings, with the page contents disabled.
			assertFalse(check.getSelection());
			assertFalse(page.pageContents.getEnabled());
			click(check, true);
			assertTrue(page.pageContents.getEnabled());
			assertTrue(page.store.getDatasourceSpecificSetting(ds));
			// Switching on fills the datasource's enablements; switching off empties them again,
			// to zero.
			assertTrue(page.store.getEnablements(ds).length > 0);
			click(check, false);
			assertFalse(page.pageContents.getEnabled());
			assertFalse(page.store.getDatasourceSpecificSetting(ds));
			assertEquals(0, page.store.getEnablements(ds).length);
			click(check, true);
			// The store reference is kept to check that the explorer received this same object
			// after OK.
			IFilterStore store = page.store;
			ETUiDriver.pressOk(dialog);
			assertTrue(prefs.getBoolean(key));
			assertTrue(ETFilterStoreReaderWriterFactory.getGlobalReaderWriter().load().getDatasourceSpecificSetting(ds));
			assertEquals("test.f.props", ETUiDriver.explorer("getLastUpdatedDatasourceId"));
			assertSame(store, ETUiDriver.explorer("getLastStore"));
		}
		finally
		{
			dialog.close();
			shell.dispose();
			prefs.setToDefault(key);
			prefs.setValue("FILTER_TEMPLATE_PREFERENCE_", saved);
		}
	}

	@Test
	void unreadableStoreCannotBeOverwritten() throws Exception
	{
		IETDatasource ds = ETUiDriver.hostDatasource("F Broken", "test.f.broken", EnumServerType.ORACLE);
		IPreferenceStore prefs = ETSQLFilterManagerPlugin.getDefault().getPreferenceStore();
		String saved = prefs.getString("FILTER_TEMPLATE_PREFERENCE_");
		// "<filters" is not well-formed, so the page cannot read the store and must not let OK
		// overwrite it.
		prefs.setValue("FILTER_TEMPLATE_PREFERENCE_", "<filters");
		Shell shell = new Shell();
		PreferenceDialog dialog = propertyDialog(shell, ds, "F Broken");
		try
		{
			dialog.open();
			assertEquals(ETMessages.ETSQLFilterPropertyPage_0, ((ETSQLFilterPropertyPage) dialog.getSelectedPage()).getErrorMessage());
			assertFalse(((Button) ETUiDriver.call(dialog, "getButton", IDialogConstants.OK_ID)).isEnabled());
		}
		finally
		{
			dialog.close();
			shell.dispose();
			prefs.setValue("FILTER_TEMPLATE_PREFERENCE_", saved);
		}
	}

	/**
	 * The property dialog of a datasource node on this page, not blocking when opened.
	 */
	private static PreferenceDialog propertyDialog(Shell shell, IETDatasource ds, String label)
	{
		// The page id picks the SQL filter property page for the node; the dialog is created but
		// not opened here.
		PreferenceDialog dialog = PreferencesUtil.createPropertyDialogOn(shell, new ETUiDriver.Node(ETDatasourceEnum.DATASOURCE, ds, label),
			"com.lanronia.common.datasource.sqlfilter.manager.ui.properties.dbexplorer", null, null);
		dialog.setBlockOnOpen(false);
		return dialog;
	}

	private static void click(Button button, boolean selected)
	{
		// setSelection sends no event, so Selection is fired by hand for the page to react as it
		// would to a click.
		button.setSelection(selected);
		button.notifyListeners(SWT.Selection, new Event());
	}
}
