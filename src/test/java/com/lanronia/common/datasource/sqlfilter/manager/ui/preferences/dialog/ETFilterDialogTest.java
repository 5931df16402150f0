/*
 * Drives the filter template dialog without blocking, both for a new template and for editing a
 * saved one. The nested predicate dialog is filled by a handler registered before the button that
 * opens it is pressed. The tests check which error message and OK-button state follow each change
 * to the name, types or predicates. Each test gets a fresh parent shell and a facade over an empty
 * Oracle store. The shell is disposed after each test, which also disposes any dialog shells still
 * open on it.
 */
package com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanronia.common.datasource.core.model.sqlfilter.ETOperatorEnum;
import com.lanronia.common.datasource.core.model.sqlfilter.ETPropertyEnum;
import com.lanronia.common.datasource.sqlfilter.manager.ETUiDriver;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.ETFilterStore;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.ETFilterStoreFacade;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.ETSQLFilterUtil;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.model.ETDatabaseTypeModel;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.model.ETFilterPredicateModel;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.model.ETFilterTemplateModel;
import com.lanronia.dbconnection.EnumServerType;

import java.lang.reflect.Field;
import java.text.MessageFormat;
import java.util.Map;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

public class ETFilterDialogTest
{
	/**
	 * JUnit Jupiter makes a new instance for each test method by default, so every test has its
	 * own shell and facade.
	 */
	private Shell shell = new Shell();

	/**
	 * The store starts empty, so a name counts as taken only when a test adds a template with that
	 * name.
	 */
	private ETFilterStoreFacade facade = new ETFilterStoreFacade(new ETFilterStore(), EnumServerType.ORACLE);

	@AfterEach
	void dispose()
	{
		shell.dispose();
	}

	/**
	 * Opens the dialog as the page's Add (null model) or Edit does, without blocking.
	 */
	private ETFilterDialog open(ETFilterTemplateModel model)
	{
		// create builds the widgets before initialize or setDefaultFilterName fill them. Opening
		// with blocking off returns at once and leaves the test in control of the dialog.
		ETFilterDialog dialog = new ETFilterDialog(shell, facade);
		dialog.create();
		if (model == null)
		{
			dialog.setDefaultFilterName();
		}
		else
		{
			dialog.initialize(model);
		}
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	/**
	 * Presses Add or Edit, and fills in and confirms the predicate dialog it opens.
	 */
	private static void predicate(ETFilterDialog dialog, int button, String operator, String value)
	{
		// The handler has to be registered before buttonPressed because the predicate dialog opens
		// inside that call. select on a Combo sends no Modify event, so one is fired by hand
		// before the value is typed and OK is pressed.
		ETUiDriver.onOpen(ETFilterPredicateDialog.class, w ->
		{
			Combo combo = (Combo) ETUiDriver.get(w, "operatorCombo");
			combo.select(combo.indexOf(operator));
			combo.notifyListeners(SWT.Modify, new Event());
			((Text) ETUiDriver.get(w, "singleLineText")).setText(value);
			((ETFilterPredicateDialog) w).okPressed();
		});
		dialog.buttonPressed(button);
		ETUiDriver.verify();
	}

	/**
	 * notifyListeners runs the button's Selection listeners directly, as a user click would.
	 */
	private static void click(ETFilterDialog dialog, String button) throws Exception
	{
		((Button) ETUiDriver.get(dialog, button)).notifyListeners(SWT.Selection, new Event());
	}

	@Test
	void newAndEditTemplate() throws Exception
	{
		ETFilterDialog dialog = open(null);
		Text name = (Text) ETUiDriver.get(dialog, "filterNameText");
		// A new template starts out with the default name message as its name.
		assertEquals(ETMessages.ETFilterDialog_19, name.getText());
		// A name of only blanks counts as empty: it shows ETFilterDialog_9 and disables OK.
		name.setText(" ");
		assertEquals(ETMessages.ETFilterDialog_9, dialog.getErrorMessage());
		assertFalse(dialog.getButton(IDialogConstants.OK_ID).isEnabled());
		name.setText("Mine");
		// Every type is cleared and then only TABLE is checked, so the saved model holds exactly
		// one type.
		click(dialog, "deselectAllButton");
		CheckboxTableViewer types = (CheckboxTableViewer) ETUiDriver.get(dialog, "databaseTypeViewer");
		for (TableItem item : types.getTable().getItems())
		{
			if (((ETDatabaseTypeModel) item.getData()).getId().equals("TABLE"))
			{
				ETUiDriver.check(item, true);
			}
		}
		// Adding the first predicate is what makes the template valid and enables OK.
		predicate(dialog, ETFilterDialog.ADD_ID, "LIKE", "EMP%");
		assertTrue(dialog.getButton(IDialogConstants.OK_ID).isEnabled());
		dialog.buttonPressed(IDialogConstants.OK_ID);
		ETFilterTemplateModel model = dialog.getETFilterTemplateModel();
		assertEquals("Mine", model.getName());
		assertEquals(1, model.getDatabaseTypes().length);
		assertEquals("TABLE", model.getDatabaseTypes()[0].getId());
		assertEquals(1, model.getPredicates().length);
		assertEquals("Name LIKE 'EMP%'", model.getPredicates()[0].toString());

		// Reopening with the saved model checks that initialize restores the name, the one checked
		// type and the predicate list.
		dialog = open(model);
		name = (Text) ETUiDriver.get(dialog, "filterNameText");
		assertEquals("Mine", name.getText());
		types = (CheckboxTableViewer) ETUiDriver.get(dialog, "databaseTypeViewer");
		assertEquals(1, types.getCheckedElements().length);
		name.setText("Mine2");
		TableViewer predicates = (TableViewer) ETUiDriver.get(dialog, "predicateViewer");
		// Edit works on the selected predicate, so the first row is selected first.
		predicates.setSelection(new StructuredSelection(predicates.getElementAt(0)));
		predicate(dialog, ETFilterDialog.EDIT_ID, "=", "DEPT");
		dialog.buttonPressed(IDialogConstants.OK_ID);
		ETFilterTemplateModel edited = dialog.getETFilterTemplateModel();
		assertEquals("Mine2", edited.getName());
		// The model passed in still has the name "Mine", so the edit produces a separate model and
		// leaves the passed-in one unchanged.
		assertEquals("Mine", model.getName());
		assertEquals("TABLE", edited.getDatabaseTypes()[0].getId());
		assertEquals("Name = 'DEPT'", edited.getPredicates()[0].toString());
	}

	@Test
	void validationReportsTheFirstBrokenRule() throws Exception
	{
		// "Taken" is stored in the facade so that typing it as the name triggers the
		// duplicate-name rule.
		ETFilterTemplateModel taken = ETUiDriver.template("Taken", EnumServerType.ORACLE);
		facade.add(taken, false);
		// e.g. an imported template whose property Oracle objects do not have
		ETFilterTemplateModel imported = ETUiDriver.template("Imported", EnumServerType.ORACLE);
		imported.setDefaults();
		imported.setPredicates(new ETFilterPredicateModel[] { ETUiDriver.predicate(ETPropertyEnum.SPECIFIC, ETOperatorEnum.EQUALS, "X") });
		ETFilterDialog dialog = open(imported);
		Text name = (Text) ETUiDriver.get(dialog, "filterNameText");
		String invalidProperty = MessageFormat.format(ETMessages.ETFilterDialog_22, "Specific");

		// Each step shows which rule is reported first. A duplicate name wins over the unsupported
		// property. With no types, the types message ETFilterDialog_4 replaces the property
		// message. Reselecting all types brings the property message back. Removing the only
		// predicate gives the no-predicates message ETFilterDialog_8.
		name.setText("Taken");
		assertEquals(ETMessages.ETFilterDialog_10, dialog.getErrorMessage());
		name.setText("Imported");
		assertEquals(invalidProperty, dialog.getErrorMessage());
		click(dialog, "deselectAllButton");
		assertEquals(ETMessages.ETFilterDialog_4, dialog.getErrorMessage());
		click(dialog, "selectAllButton");
		assertEquals(invalidProperty, dialog.getErrorMessage());
		TableViewer predicates = (TableViewer) ETUiDriver.get(dialog, "predicateViewer");
		predicates.setSelection(new StructuredSelection(predicates.getElementAt(0)));
		dialog.buttonPressed(ETFilterDialog.REMOVE_ID);
		assertEquals(ETMessages.ETFilterDialog_8, dialog.getErrorMessage());
		assertFalse(dialog.getButton(IDialogConstants.OK_ID).isEnabled());
		dialog.close();
	}

	@Test
	void validatesTypesWithoutPropertiesBeforeAnyPropertyListWasBuilt() throws Exception
	{
		// as in a new session: neither the property list nor the per-type cache is built yet
		Field all = ETSQLFilterUtil.class.getDeclaredField("allEnumIdentifierProperties");
		all.setAccessible(true);
		all.set(null, null);
		Field cache = ETSQLFilterUtil.class.getDeclaredField("identifierPropertiesCache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
		// The facade is replaced before open, so the dialog validates against SQL Server.
		facade = new ETFilterStoreFacade(new ETFilterStore(), EnumServerType.SQLSERVER);
		// SQL Server's Databases type has no identifier properties of its own
		ETFilterTemplateModel imported = ETUiDriver.template("Imported", EnumServerType.SQLSERVER);
		imported.setDefaults();
		imported.setPredicates(new ETFilterPredicateModel[] { ETUiDriver.predicate(ETPropertyEnum.NAME, ETOperatorEnum.EQUALS, "X") });
		ETFilterDialog dialog = open(imported);
		// OK is enabled, so a NAME predicate is accepted even though one of the selected types has
		// no identifier properties of its own.
		assertTrue(dialog.getButton(IDialogConstants.OK_ID).isEnabled());
		dialog.close();
	}
}
