/*
 * Opens the real preferences dialog on the filter template page, checks that the page shows no
 * tabs, changes a node-specific setting and presses OK. The assertions require that OK writes the
 * store to the global preferences, hands the same store object to the explorer and triggers
 * exactly one more explorer refresh.
 */
package com.lanronia.common.datasource.sqlfilter.manager.ui.preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanronia.common.datasource.sqlfilter.manager.ETSQLFilterManagerPlugin;
import com.lanronia.common.datasource.sqlfilter.manager.ETUiDriver;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.persistence.ETFilterStoreReaderWriterFactory;

import java.lang.reflect.Field;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.jupiter.api.Test;

class ETFilterTemplatePreferencesPageTest
{
	@Test
	void showsNoUnlicensedTabAndSavesOnOk() throws Exception
	{
		IPreferenceStore prefs = ETSQLFilterManagerPlugin.getDefault().getPreferenceStore();
		// The current preference text is kept so that finally can restore it after OK overwrites
		// it.
		String saved = prefs.getString("FILTER_TEMPLATE_PREFERENCE_");
		String pageId = "com.lanronia.common.datasource.sqlfilter.manager.ui.preferences";
		Shell shell = new Shell();
		// The page id is also the only id passed as displayed, so the dialog opens showing just
		// this page.
		PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(shell, pageId, new String[] { pageId }, null);
		try
		{
			dialog.setBlockOnOpen(false);
			dialog.open();
			ETFilterTemplatePreferencesPage page = (ETFilterTemplatePreferencesPage) dialog.getSelectedPage();
			// The tab folder is a private field, so it is read by reflection.
			Field tabs = ETFilterTemplatePreferencesPage.class.getDeclaredField("mTabFolder");
			tabs.setAccessible(true);
			assertEquals(0, ((TabFolder) tabs.get(page)).getItemCount());
			page.getFilterStore().setNodeSpecificSetting("test.f.node", true);
			// The refresh count is read before OK so the check below can require exactly one more
			// refresh.
			int refreshes = (Integer) ETUiDriver.explorer("getRefreshCount");
			ETUiDriver.pressOk(dialog);
			// Loading again from the global reader shows that the setting reached the preferences
			// and not only the page's store.
			assertTrue(ETFilterStoreReaderWriterFactory.getGlobalReaderWriter().load().getNodeSpecificSetting("test.f.node"));
			assertSame(page.getFilterStore(), ETUiDriver.explorer("getLastStore"));
			assertEquals(refreshes + 1, ETUiDriver.explorer("getRefreshCount"));
		}
		finally
		{
			dialog.close();
			shell.dispose();
			prefs.setValue("FILTER_TEMPLATE_PREFERENCE_", saved);
		}
	}
}
