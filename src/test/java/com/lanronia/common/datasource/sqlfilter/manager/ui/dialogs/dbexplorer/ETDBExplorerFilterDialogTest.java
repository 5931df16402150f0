/*
 * Drives the explorer filter dialog through SWT without blocking. A preset filter definition and
 * node count are loaded, the widgets are edited, OK is pressed through a subclass, and the result
 * is read back. The platform table shows the unhidden platforms checked, so the definition's
 * platforms are the ones left unchecked. The element tree shows the kept elements checked. A
 * second test checks that the string helpers double the separator inside values and round-trip
 * arrays.
 */
package com.lanronia.common.datasource.sqlfilter.manager.ui.dialogs.dbexplorer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.common.datasource.sqlfilter.manager.ui.ETElementFilterDefinition;
import com.lanronia.dbconnection.EnumServerType;

import java.util.Set;
import java.util.TreeSet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;

class ETDBExplorerFilterDialogTest
{
	@Test
	void returnsUncheckedPlatformsCheckedElementsAndNodeCount()
	{
		Shell shell = new Shell();
		// The anonymous subclass exposes the protected okPressed, so the test can confirm the
		// dialog without a button click.
		var dialog = new ETDBExplorerFilterDialog(shell)
		{
			void ok()
			{
				okPressed();
			}
		};
		ETElementFilterDefinition root = new ETElementFilterDefinition(EnumServerType.ORACLE, null, ETElementTypeEnum.DATASOURCE);
		ETElementFilterDefinition table = new ETElementFilterDefinition(EnumServerType.ORACLE, root, ETElementTypeEnum.TABLE);
		// FilterDefinition is an inner class, so it is built through the dialog instance. DB2 is
		// the hidden platform, and the table element under the Oracle datasource root is the kept
		// element.
		dialog.setFilterDefinition(dialog.new FilterDefinition(new EnumServerType[] { EnumServerType.DB2 }, new ETElementFilterDefinition[] { table }));
		dialog.setMaxNodeCount(42);
		// Without this, open would run its own event loop and never return to the widget checks.
		dialog.setBlockOnOpen(false);
		try
		{
			dialog.open();
			for (TableItem item : find(dialog.getShell(), Table.class).getItems())
			{
				// Every platform except DB2 starts checked. The next line also unchecks Oracle, so
				// both DB2 and Oracle should come back as hidden.
				assertEquals(item.getData() != EnumServerType.DB2, item.getChecked());
				item.setChecked(item.getChecked() && item.getData() != EnumServerType.ORACLE);
			}
			for (TreeItem item : find(dialog.getShell(), Tree.class).getItems())
			{
				// Only 'Tables' starts checked, from the preset table element, and 'Views' is
				// checked in addition.
				assertEquals(item.getText().equals("Tables"), item.getChecked());
				item.setChecked(item.getChecked() || item.getText().equals("Views"));
			}
			Spinner spinner = find(dialog.getShell(), Spinner.class);
			assertEquals(42, spinner.getSelection());
			spinner.setSelection(77);
			// The Modify event is sent explicitly so the dialog's listener sees the new value of
			// 77 before OK.
			spinner.notifyListeners(SWT.Modify, new Event());
			dialog.ok();
			ETDBExplorerFilterDialog.FilterDefinition result = dialog.getFilterDefinition();
			assertEquals(Set.of(EnumServerType.DB2, EnumServerType.ORACLE), Set.of(result.getPlatforms()));
			Set<String> ids = new TreeSet<String>();
			for (ETElementFilterDefinition element : result.getElements())
			{
				ids.add(element.getId());
			}
			// Each id is the element type followed by its parent's id, each part ending in a
			// slash. For example, a view under the datasource root gives 'VIEW/DATASOURCE/'.
			assertEquals(Set.of("TABLE/DATASOURCE/", "VIEW/DATASOURCE/"), ids);
			assertEquals(77, dialog.getMaxNodeCount());
		}
		finally
		{
			// The dialog is closed even on failure, before its parent shell is disposed.
			dialog.close();
			shell.dispose();
		}
	}

	@Test
	void convertKeepsDoubledSeparator()
	{
		// A separator inside a value is doubled, and items are joined by the separator plus a
		// space. So {"a,b", "c*"} becomes "a,,b, c*", and parsing that text gives the array back.
		String[] values = { "a,b", "c*" };
		assertEquals("a,,b, c*", ETDBExplorerFilterDialog.convertToString(values, ","));
		assertArrayEquals(values, ETDBExplorerFilterDialog.convertFromString("a,,b, c*", ","));
		// Values that start or end with the separator, or contain it twice in a row, must also
		// survive the round trip.
		values = new String[] { ",a", "b" };
		assertArrayEquals(values, ETDBExplorerFilterDialog.convertFromString(ETDBExplorerFilterDialog.convertToString(values, ","), ","));
		values = new String[] { "a,", "b,,c" };
		assertArrayEquals(values, ETDBExplorerFilterDialog.convertFromString(ETDBExplorerFilterDialog.convertToString(values, ","), ","));
	}

	/**
	 * Searches the widget tree depth first from the given control. It returns the first instance
	 * of the requested type, or null when the subtree holds none.
	 */
	private static <T> T find(Control control, Class<T> type)
	{
		if (type.isInstance(control))
			return type.cast(control);
		if (control instanceof Composite)
		{
			for (Control child : ((Composite) control).getChildren())
			{
				T found = find(child, type);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
