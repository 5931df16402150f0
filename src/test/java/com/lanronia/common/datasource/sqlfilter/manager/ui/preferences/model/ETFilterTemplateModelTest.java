/*
 * Checks the validity rules of the template model and how makeValid repairs it. A valid template
 * needs a non-blank name, database types, and predicates that each have a property, an operator
 * and a value. makeValid drops parts it cannot repair, fills a missing value with an empty string,
 * and reports through saveProblems whether it changed anything. When the name itself is missing or
 * blank, makeValid throws IllegalStateException.
 */
package com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.model;

import static com.lanronia.common.datasource.sqlfilter.manager.ETUiDriver.predicate;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanronia.common.datasource.core.model.sqlfilter.ETOperatorEnum;
import com.lanronia.common.datasource.core.model.sqlfilter.ETPropertyEnum;
import com.lanronia.common.datasource.core.model.sqlfilter.IETDatabaseTypeModel;
import com.lanronia.common.datasource.core.model.sqlfilter.IETFilterPredicateModel;
import com.lanronia.common.datasource.sqlfilter.manager.ETUiDriver;
import com.lanronia.dbconnection.EnumServerType;

import org.junit.jupiter.api.Test;

public class ETFilterTemplateModelTest
{
	/**
	 * An Oracle template named T with all database types and the given predicates.
	 */
	private static ETFilterTemplateModel template(IETFilterPredicateModel... predicates)
	{
		ETFilterTemplateModel model = ETUiDriver.template("T", EnumServerType.ORACLE);
		model.setDefaults();
		model.setPredicates(predicates);
		return model;
	}

	@Test
	void validTemplateNeedsTypeNameAndCompletePredicates()
	{
		ETFilterPredicateModel good = predicate(ETPropertyEnum.NAME, ETOperatorEnum.EQUALS, "X");
		assertTrue(template(good).isValid());
		// A model with only a name has no database types, so it is invalid.
		ETFilterTemplateModel model = new ETFilterTemplateModel();
		model.setName("T");
		assertFalse(model.isValid());
		model = template(good);
		model.setName(" ");
		assertFalse(model.isValid());
		model = template(good);
		model.setDatabaseTypes(null);
		assertFalse(model.isValid());
		// One predicate missing its property, operator or value makes the whole template invalid,
		// even next to a good one.
		assertFalse(template(good, predicate(null, ETOperatorEnum.EQUALS, "X")).isValid());
		assertFalse(template(good, predicate(ETPropertyEnum.NAME, null, "X")).isValid());
		assertFalse(template(good, predicate(ETPropertyEnum.NAME, ETOperatorEnum.EQUALS, null)).isValid());
	}

	@Test
	void makeValidRepairsOrDropsBrokenParts()
	{
		ETFilterPredicateModel good = predicate(ETPropertyEnum.NAME, ETOperatorEnum.EQUALS, "X");
		ETFilterTemplateModel model = template(good);
		model.makeValid();
		// saveProblems is false when makeValid found nothing to change.
		assertFalse(model.saveProblems());

		ETFilterPredicateModel noValue = predicate(ETPropertyEnum.SCHEMA, ETOperatorEnum.LIKE, null);
		// Of these five predicates, good is kept, noValue is kept with its value set to "", and
		// the ones with property NONE, a null property or a null operator are dropped.
		model = template(good, noValue, predicate(ETPropertyEnum.NONE, ETOperatorEnum.EQUALS, "X"),
			predicate(null, ETOperatorEnum.EQUALS, "X"), predicate(ETPropertyEnum.NAME, null, "X"));
		IETDatabaseTypeModel table = model.getDatabaseTypes()[0];
		// The null entry in the types is removed, leaving only the first type.
		model.setDatabaseTypes(new ETDatabaseTypeModel[] { (ETDatabaseTypeModel) table, null });
		model.makeValid();
		assertTrue(model.saveProblems());
		assertArrayEquals(new Object[] { table }, model.getDatabaseTypes());
		assertArrayEquals(new Object[] { good, noValue }, model.getPredicates());
		assertEquals("", noValue.getValue());
		assertTrue(model.isValid());

		// Null arrays are replaced by empty ones and count as a change; a sum of zero lengths also
		// proves that neither array is null.
		model.setPredicates(null);
		model.setDatabaseTypes(null);
		model.makeValid();
		assertTrue(model.saveProblems());
		assertEquals(0, model.getPredicates().length + model.getDatabaseTypes().length);

		// A system objects template drops every predicate given to it.
		ETFilterTemplateModel system = new ETSystemObjectsFilterTemplateModel(EnumServerType.ORACLE);
		system.setPredicates(new IETFilterPredicateModel[] { good });
		system.makeValid();
		assertTrue(system.saveProblems());
		assertEquals(0, system.getPredicates().length);

		// A missing or blank name is not repaired but thrown as IllegalStateException.
		assertThrows(IllegalStateException.class, () -> new ETFilterTemplateModel().makeValid());
		ETFilterTemplateModel blank = template(good);
		blank.setName(" ");
		assertThrows(IllegalStateException.class, blank::makeValid);
	}
}
