/*
 * Checks that building object filters for the TABLE type turns each identifier property and
 * operator of a template into one filter, except for catalog with IN, which is left out and
 * reported through the factory's error log. The static log field is swapped for a recording proxy
 * for the call and put back afterwards.
 */
package com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.builder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanronia.common.datasource.core.model.sqlfilter.ETOperatorEnum;
import com.lanronia.common.datasource.core.model.sqlfilter.ETPropertyEnum;
import com.lanronia.common.datasource.core.model.sqlfilter.IETFilterPredicateModel;
import com.lanronia.common.datasource.sqlfilter.manager.ETUiDriver;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.model.ETFilterTemplateModel;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbobject.generic.EnumObjectType;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.logging.Log;
import org.junit.jupiter.api.Test;

public class ETFilterFactoryTest
{
	@Test
	public void propertiesMapToIdentifierFieldsAndACatalogInIsSkippedAndLogged() throws Exception
	{
		ETFilterTemplateModel model = ETUiDriver.template("G properties", EnumServerType.ORACLE);
		List<IETFilterPredicateModel> predicates = new ArrayList<IETFilterPredicateModel>();
		// Five properties times two operators gives ten predicates, but nine filters are expected
		// because catalog with IN is dropped.
		for (ETPropertyEnum property : new ETPropertyEnum[] { ETPropertyEnum.NAME, ETPropertyEnum.SCHEMA, ETPropertyEnum.CATALOG,
			ETPropertyEnum.SPECIFIC, ETPropertyEnum.VERSION })
		{
			predicates.add(ETUiDriver.predicate(property, ETOperatorEnum.EQUALS, "E"));
			predicates.add(ETUiDriver.predicate(property, ETOperatorEnum.IN, "I"));
		}
		model.setPredicates(predicates.toArray(new IETFilterPredicateModel[0]));
		List<Object> errors = new ArrayList<Object>();
		// The log field is static, so get and set take null as the instance; the real logger is
		// kept here so the finally block can put it back.
		Field field = ETFilterFactory.class.getDeclaredField("log");
		field.setAccessible(true);
		Object log = field.get(null);
		// The proxy records the first argument of each error call. It answers true to boolean
		// methods such as isErrorEnabled so that guarded logging still runs, and null to the
		// others, all of which are void.
		field.set(null, Proxy.newProxyInstance(Log.class.getClassLoader(), new Class<?>[] { Log.class }, (proxy, method, args) ->
		{
			if (method.getName().equals("error"))
			{
				errors.add(args[0]);
			}
			return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
		}));
		try
		{
			List<String> filters = ETFilterFactory.buildObjectFilters(model, EnumObjectType.TABLE).stream().map(Object::toString)
				.collect(Collectors.toList());
			// The filters keep the predicate order; "catalog IN ('I')" is the one entry missing
			// between catalog and specific.
			assertEquals(List.of("TABLE: name = 'E'", "name IN ('I')", "TABLE: schema = 'E'", "schema IN ('I')", "TABLE: catalog = 'E'",
				"TABLE: specific = 'E'", "specific IN ('I')", "TABLE: version = 'E'", "version IN ('I')"), filters);
			assertEquals(1, errors.size());
			// Only one error is expected for the skipped predicate, and it names the template in
			// double quotes.
			assertTrue(errors.get(0).toString().contains("\"G properties\""));
		}
		finally
		{
			// The field is shared by every test in the JVM, so the real logger must be put back
			// even when an assertion fails.
			field.set(null, log);
		}
	}
}
