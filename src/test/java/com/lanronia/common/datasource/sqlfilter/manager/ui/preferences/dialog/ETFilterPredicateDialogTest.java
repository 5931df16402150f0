/*
 * Tests the predicate dialog and the factory that picks an editor for a predicate value. For an IN
 * predicate, the dialog swaps in a multi-line text, stores one value per line joined by commas,
 * and splits them back into lines when reopened. The factory returns the CSV editor for IN and NOT
 * IN and another editor for LIKE. Dialogs open without blocking on a per-test shell that is
 * disposed after each test.
 */
package com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.dialog;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanronia.common.datasource.commons.utils.ArrayFactory;
import com.lanronia.common.datasource.core.model.sqlfilter.ETOperatorEnum;
import com.lanronia.common.datasource.core.model.sqlfilter.ETPropertyEnum;
import com.lanronia.common.datasource.sqlfilter.manager.ETUiDriver;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.ETDatabaseTypeContentProvider;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.model.ETDatabaseTypeModel;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.model.ETFilterPredicateModel;
import com.lanronia.dbconnection.EnumServerType;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

public class ETFilterPredicateDialogTest
{
	/**
	 * Multi-line values are compared using the platform line separator, since that is what the
	 * text holds.
	 */
	private static final String NL = System.getProperty("line.separator");

	private Shell shell = new Shell();

	@AfterEach
	void dispose()
	{
		shell.dispose();
	}

	private ETFilterPredicateDialog open(ETFilterPredicateModel model)
	{
		// The database types offered for Oracle, cast to the array type the dialog constructor
		// takes.
		ETDatabaseTypeModel[] types = ArrayFactory.castable(
			new ETDatabaseTypeContentProvider().getElements(EnumServerType.ORACLE), ETDatabaseTypeModel.class);
		ETFilterPredicateDialog dialog = new ETFilterPredicateDialog(shell, EnumServerType.ORACLE, types, model);
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	/**
	 * select fires no Modify event, so one is sent by hand to let the dialog react to the new
	 * choice.
	 */
	private static void select(Combo combo, String item)
	{
		combo.select(combo.indexOf(item));
		combo.notifyListeners(SWT.Modify, new Event());
	}

	@Test
	void inValueIsEditedOneALineAndStoredCommaJoined() throws Exception
	{
		ETFilterPredicateDialog dialog = open(null);
		Combo property = (Combo) ETUiDriver.get(dialog, "propertyCombo");
		// With all Oracle types, only Name and Schema are offered as properties.
		assertArrayEquals(new String[] { "Name", "Schema" }, property.getItems());
		select(property, "Schema");
		select((Combo) ETUiDriver.get(dialog, "operatorCombo"), "IN");
		// Choosing IN brings the CSV composite to the top of the input stack.
		assertSame(ETUiDriver.get(dialog, "csvTextComposite"), ((StackLayout) ETUiDriver.get(dialog, "inputStackLayout")).topControl);
		Text csv = (Text) ETUiDriver.get(dialog, "csvText");
		Button ok = (Button) ETUiDriver.call(dialog, "getButton", IDialogConstants.OK_ID);
		// A text that is only a line break holds no value, so the status is ERROR and OK is
		// disabled.
		csv.setText(NL);
		assertEquals(IStatus.ERROR, dialog.getStatus().getSeverity());
		assertFalse(ok.isEnabled());
		// The trailing separator adds no empty entry: "a", NL, "b", NL is stored as "a,b", not
		// "a,b,".
		csv.setText("a" + NL + "b" + NL);
		assertTrue(ok.isEnabled());
		dialog.okPressed();
		assertEquals(Window.OK, dialog.getReturnCode());
		ETFilterPredicateModel model = dialog.getModel();
		assertSame(ETPropertyEnum.SCHEMA, model.getProperty());
		assertSame(ETOperatorEnum.IN, model.getOperator());
		assertEquals("a,b", model.getValue());

		dialog = open(model);
		assertEquals("Schema", ((Combo) ETUiDriver.get(dialog, "propertyCombo")).getText());
		// Reopening puts each stored value on its own line, with a separator after the last one as
		// well.
		assertEquals("a" + NL + "b" + NL, ((Text) ETUiDriver.get(dialog, "csvText")).getText());
		dialog.close();
	}

	@Test
	void factoryEditsMultipleValuesWithTheCsvEditor() throws Exception
	{
		// The factory's editor splits "a, b" at the comma and shows "a", NL, "b" without a
		// trailing separator, unlike the dialog above.
		ETFilterPredicateModel model = ETUiDriver.predicate(ETPropertyEnum.NAME, ETOperatorEnum.IN, "a, b");
		InputDialog editor = ETFilterPredicateDialogFactory.getPredicateEditor(shell, model);
		assertTrue(editor instanceof ETCSVEditorDialog);
		editor.setBlockOnOpen(false);
		editor.open();
		Text text = (Text) ETUiDriver.call(editor, "getText");
		assertEquals("a" + NL + "b", text.getText());
		text.setText(" ");
		assertFalse(((Button) ETUiDriver.call(editor, "getOkButton")).isEnabled());
		// The empty middle line is dropped and the values are joined with comma and space, so "a",
		// NL, NL, "c", NL becomes "a, c".
		text.setText("a" + NL + NL + "c" + NL);
		ETUiDriver.call(editor, "buttonPressed", IDialogConstants.OK_ID);
		assertEquals("a, c", editor.getValue());

		model.setOperator(ETOperatorEnum.NOTIN);
		assertTrue(ETFilterPredicateDialogFactory.getPredicateEditor(shell, model) instanceof ETCSVEditorDialog);
		model.setOperator(ETOperatorEnum.LIKE);
		assertFalse(ETFilterPredicateDialogFactory.getPredicateEditor(shell, model) instanceof ETCSVEditorDialog);
	}
}
