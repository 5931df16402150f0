/*
 * Checks three things. A filter definition's identity depends only on its path of element types,
 * not on its server type or parent instance. The filter tree merges several platforms and lifts
 * TABLE to the top level on platforms with a database level. Database object types are ordered by
 * display text.
 */
package com.lanronia.common.datasource.sqlfilter.manager.ui;

import static com.lanronia.common.datasource.core.support.ETElementTypeEnum.DATABASE;
import static com.lanronia.common.datasource.core.support.ETElementTypeEnum.DATASOURCE;
import static com.lanronia.common.datasource.core.support.ETElementTypeEnum.TABLE;
import static com.lanronia.common.datasource.core.support.ETElementTypeEnum.VIEW;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.common.datasource.sqlfilter.manager.ui.dialogs.dbexplorer.ETDBElementFilterTreeContentProvider;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.ETDatabaseTypeContentProvider;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.model.ETDatabaseTypeModel;
import com.lanronia.dbconnection.EnumServerType;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class ETElementFilterDefinitionTest
{
	@Test
	void identityComesFromThePathOfElementTypes()
	{
		// The ids asserted below are the element type, then each ancestor's type, each followed by
		// a slash.
		ETElementFilterDefinition root = def(EnumServerType.ORACLE, null, DATASOURCE);
		ETElementFilterDefinition table = def(EnumServerType.ORACLE, root, TABLE);
		// This has a different server type and a different root from table, yet it must equal
		// table in equals, hashCode and compareTo.
		ETElementFilterDefinition db2Table = def(EnumServerType.DB2, def(EnumServerType.DB2, null, DATASOURCE), TABLE);
		// This adds a DATABASE level between TABLE and DATASOURCE, so the path and id differ and
		// both equality and checkPath fail.
		ETElementFilterDefinition nested = def(EnumServerType.SYBASE, def(EnumServerType.SYBASE, root, DATABASE), TABLE);
		assertEquals("TABLE/DATASOURCE/", table.getId());
		assertEquals("TABLE/DATABASE/DATASOURCE/", nested.getId());
		assertTrue(table.equals(db2Table) && table.hashCode() == db2Table.hashCode() && table.compareTo(db2Table) == 0);
		assertTrue(ETElementFilterDefinition.checkPath(table, db2Table));
		assertNotEquals(table, nested);
		assertFalse(ETElementFilterDefinition.checkPath(table, nested));
		ETDBElementListFilter list = new ETDBElementListFilter();
		list.add(table);
		// contains goes by equality, so a DB2 definition is found through an equal Oracle one.
		assertTrue(list.contains(db2Table));
		root.addChild(table);
		root.addChild(def(EnumServerType.ORACLE, root, VIEW));
		root.addChild(db2Table);
		// db2Table equals the table added earlier, and only two children remain. The later equal
		// child therefore replaces the earlier one instead of being added beside it.
		assertSame(db2Table, root.findChild(TABLE));
		assertEquals("TABLE VIEW", names(root.getChildren().toArray()));
	}

	@Test
	void treeMergesPlatformsAndFlattensDatabaseLevel()
	{
		ETDBElementFilterTreeContentProvider provider = new ETDBElementFilterTreeContentProvider();
		for (EnumServerType type : new EnumServerType[] { EnumServerType.SQLSERVER, EnumServerType.SYBASE, EnumServerType.POSTGRESQL })
		{
			Object[] elements = provider.getElements(new EnumServerType[] { type });
			// This locates TABLE by equality with a fresh DATASOURCE/TABLE path. A null parent
			// shows TABLE is listed at the top, not under DATABASE.
			int i = Arrays.asList(elements).indexOf(def(type, def(type, null, DATASOURCE), TABLE));
			// The platform name is the failure message, so a failure shows which platform broke.
			assertTrue(names(elements).startsWith("DATABASE FUNCTION INDEX"), type.getName());
			assertNull(provider.getParent(elements[i]));
		}
		assertEquals("TABLE VIEW", names(provider.getElements(new EnumServerType[] { EnumServerType.JDBC })));
		// For two platforms the result is the union of their types, each listed once, in the order
		// shown.
		assertEquals("DATABASE FUNCTION INDEX PROCEDURE SEQUENCE TABLE TRIGGER VIEW",
			names(provider.getElements(new EnumServerType[] { EnumServerType.ORACLE, EnumServerType.POSTGRESQL })));
		// An empty platform array yields an empty array. Input that is not a server type array
		// yields null.
		assertEquals(0, provider.getElements(new EnumServerType[0]).length);
		assertNull(provider.getElements(new Object[] { "ORACLE" }));
	}

	@Test
	void databaseTypesAreSortedByDisplayText()
	{
		assertEquals("Functions Indexes Procedures Sequences Tables Triggers Views ", displayTexts(EnumServerType.ORACLE));
		// This ordering goes by display text, not type name: InterBase's "Generators" sorts
		// between "Functions" and "Indexes".
		assertEquals("Functions Generators Indexes Procedures Tables Triggers Views ", displayTexts(EnumServerType.INTERBASE));
	}

	private static String displayTexts(EnumServerType type)
	{
		StringBuilder texts = new StringBuilder();
		for (Object model : new ETDatabaseTypeContentProvider().getElements(type))
		{
			// Each text is followed by a space, which is why the expected strings end in one.
			texts.append(((ETDatabaseTypeModel) model).getDisplayText()).append(' ');
		}
		return texts.toString();
	}

	private static ETElementFilterDefinition def(EnumServerType type, ETElementFilterDefinition parent, ETElementTypeEnum elementType)
	{
		return new ETElementFilterDefinition(type, parent, elementType);
	}

	private static String names(Object[] definitions)
	{
		StringBuilder sb = new StringBuilder();
		for (Object definition : definitions)
		{
			// The space goes only between names. Each element is cast, so every element must be a
			// definition.
			sb.append(sb.length() == 0 ? "" : " ").append(((ETElementFilterDefinition) definition).getElementType().getName());
		}
		return sb.toString();
	}
}
