/*
 * Drives export, removal and import of filter templates on the global template manager page. Two
 * templates are added and exported from the viewer's selection. One is then removed through its
 * confirmation dialog, and the export text is parsed back to check that the fields survive and
 * which parsed names the store still contains. A second test feeds hand-written XML to the parser
 * to see what it drops, and checks that malformed input throws.
 */
package com.lanronia.common.datasource.sqlfilter.manager.ui.preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanronia.common.datasource.commons.utils.ArrayFactory;
import com.lanronia.common.datasource.core.model.sqlfilter.ETOperatorEnum;
import com.lanronia.common.datasource.core.model.sqlfilter.ETPropertyEnum;
import com.lanronia.common.datasource.sqlfilter.manager.ETUiDriver;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.model.ETFilterPredicateModel;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.model.ETFilterTemplateModel;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.persistence.ETFilterTemplateReaderWriter;
import com.lanronia.dbconnection.EnumServerType;

import java.io.StringReader;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

public class ETFilterTemplateImportExportTest
{
	/**
	 * Each test instance gets a new shell, which dispose releases after the test.
	 */
	private Shell shell = new Shell();

	@AfterEach
	void dispose()
	{
		shell.dispose();
	}

	@Test
	void removeExportAndImportAgain() throws Exception
	{
		ETFilterStore store = new ETFilterStore();
		ETFilterStoreFacade facade = new ETFilterStoreFacade(store, EnumServerType.ORACLE);
		ETFilterTemplateModel a = ETGlobalFilterTemplateManagerPageTest.template("A");
		a.setDefaults();
		a.setDescription("d");
		// The first default predicate becomes a schema IN list, so the round trip also covers a
		// list value.
		ETFilterPredicateModel in = (ETFilterPredicateModel) a.getPredicates()[0];
		in.setProperty(ETPropertyEnum.SCHEMA);
		in.setOperator(ETOperatorEnum.IN);
		in.setValue("x,y");
		ETFilterTemplateModel b = ETGlobalFilterTemplateManagerPageTest.template("B");
		facade.add(a, true);
		facade.add(b, false);
		ETGlobalFilterTemplateManagerPage page = new ETGlobalFilterTemplateManagerPage(EnumServerType.ORACLE, store);
		page.createContents(shell);
		CheckboxTableViewer viewer = page.checkboxTableViewer;

		// Export writes the selected templates
		viewer.setSelection(new StructuredSelection(new Object[] { a, b }));
		assertTrue(page.getButton(ETGlobalFilterTemplateManagerPage.EXPORT_ID).isEnabled());
		// The selected templates are serialized directly, with no file dialog, and this text is
		// parsed back at the end.
		String xml = ETFilterTemplateReaderWriter.stringValue(ArrayFactory.castable(
			((IStructuredSelection) viewer.getSelection()).toArray(), ETFilterTemplateModel.class));

		// Remove: refused while the system objects filter is selected (Delete key), done after Yes
		viewer.setSelection(new StructuredSelection(new Object[] { facade.getSystemObjectsFilter(), a }));
		// With the system objects filter selected, Remove is disabled. The Delete key instead
		// shows the message checked here and removes nothing, so all three templates remain.
		assertFalse(page.getButton(ETGlobalFilterTemplateManagerPage.REMOVE_ID).isEnabled());
		ETUiDriver.onOpen(MessageDialog.class,
			w -> assertEquals(ETMessages.ETGlobalFilterTemplateManagerPage_2, ETUiDriver.get(w, "message")));
		Event delete = new Event();
		delete.keyCode = SWT.DEL;
		viewer.getTable().notifyListeners(SWT.KeyDown, delete);
		ETUiDriver.verify();
		assertEquals(3, facade.getAll().length);
		viewer.setSelection(new StructuredSelection(a));
		// Button 0 of the confirmation dialog is the Yes answer, which lets the removal of A go
		// ahead.
		ETUiDriver.onOpen(MessageDialog.class, w -> ETUiDriver.call(w, "buttonPressed", 0));
		ETGlobalFilterTemplateManagerPageTest.click(page, ETGlobalFilterTemplateManagerPage.REMOVE_ID);
		ETUiDriver.verify();
		assertNull(facade.findByName("A"));
		// Two rows remain: the system objects template and B.
		assertEquals(2, viewer.getTable().getItemCount());

		// Import reads it back; names still in the store are offered as duplicates
		ETFilterTemplateModel[] read = ETFilterTemplateReaderWriter.parseModels(facade.getFacadeType(), new StringReader(xml));
		assertEquals(2, read.length);
		// The parsed order is not relied on, so A's copy is picked by name.
		ETFilterTemplateModel a2 = read[0].getName().equals("A") ? read[0] : read[1];
		// A must equal its parsed copy. The following lines then check description, enabled state,
		// database types and predicate text one by one.
		assertEquals(a, a2);
		assertEquals("d", a2.getDescription());
		assertTrue(a2.isEnabled());
		assertEquals(a.getDatabaseTypes().length, a2.getDatabaseTypes().length);
		assertEquals(a.getDatabaseTypes()[0], a2.getDatabaseTypes()[0]);
		assertEquals("Schema IN 'x,y'", a2.getPredicates()[0].toString());
		// A was removed, so its copy is not found. B's parsed copy is a new object yet is reported
		// as contained, so membership does not depend on object identity.
		assertFalse(facade.contains(a2));
		assertTrue(facade.contains(read[0] == a2 ? read[1] : read[0]));
	}

	@Test
	void importSkipsWhatItCannotRead() throws Exception
	{
		// The template without a name is dropped and the XML comment is ignored. The named
		// template keeps only the dbtype entry the platform knows.
		String xml = "<filters>\n\t<!-- as written by hand -->\n\t<template><predicate property='Name' operator='=' value='x'/></template>\n\t"
			+ "<template name='S' systemobjects='false'><dbtype type='TABLE'/><dbtype type='NOSUCH'/></template>\n</filters>";
		ETFilterTemplateModel[] read = ETFilterTemplateReaderWriter.parseModels(EnumServerType.ORACLE, new StringReader(xml));
		assertEquals(1, read.length);
		assertTrue(read[0].isSystemObjectFilter());
		assertEquals(1, read[0].getDatabaseTypes().length);
		// Unclosed XML does not yield an empty result; it throws.
		assertThrows(Exception.class,
			() -> ETFilterTemplateReaderWriter.parseModels(EnumServerType.ORACLE, new StringReader("<filters>")));
	}
}
