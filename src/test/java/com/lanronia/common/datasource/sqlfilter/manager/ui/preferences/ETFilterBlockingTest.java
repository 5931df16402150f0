/*
 * Checks that a template the test blocker reports as blocked is shown grayed and checked on the
 * global template manager page and stays enabled in the facade, even though it was added disabled.
 * A second template added disabled with no block stays ungrayed, unchecked and disabled.
 */
package com.lanronia.common.datasource.sqlfilter.manager.ui.preferences;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanronia.common.datasource.sqlfilter.manager.ETUiDriver;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.model.ETFilterTemplateModel;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.validation.ETTestFilterBlocker;
import com.lanronia.dbconnection.EnumServerType;

import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.Test;

public class ETFilterBlockingTest
{
	@Test
	public void blockedTemplateIsGrayedAndForcedOnInTheManagerPage()
	{
		ETFilterStore store = new ETFilterStore();
		ETFilterStoreFacade facade = new ETFilterStoreFacade(store, EnumServerType.ORACLE);
		ETFilterTemplateModel blocked = ETUiDriver.template("G blocked", EnumServerType.ORACLE);
		ETFilterTemplateModel free = ETUiDriver.template("G free", EnumServerType.ORACLE);
		facade.add(blocked, false);
		facade.add(free, false);
		Shell shell = new Shell();
		// The blocker reads this static name. It must be set before the page builds its table, and
		// it is cleared in finally so later tests see no block.
		ETTestFilterBlocker.blockedName = "G blocked";
		try
		{
			ETGlobalFilterTemplateManagerPage page = new ETGlobalFilterTemplateManagerPage(EnumServerType.ORACLE, store);
			page.createContents(shell);
			CheckboxTableViewer viewer = page.checkboxTableViewer;
			assertTrue(viewer.getGrayed(blocked) && viewer.getChecked(blocked) && facade.isEnabled(blocked));
			assertFalse(viewer.getGrayed(free) || viewer.getChecked(free) || facade.isEnabled(free));

			// Unchecking the blocked row leaves it checked and enabled, so the page does not let a
			// blocked template be turned off.
			ETUiDriver.check((TableItem) viewer.testFindItem(blocked), false);
			assertTrue(viewer.getChecked(blocked) && facade.isEnabled(blocked));
		}
		finally
		{
			ETTestFilterBlocker.blockedName = null;
			shell.dispose();
		}
	}
}
