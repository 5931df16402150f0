/*
 * Tests three tree viewer filters against datasource nodes made by node(), each pairing a platform
 * string with a label. The platform filter and the name pattern filter return false from select to
 * hide an element and true to keep it. The OR filter combines added filters so that an element
 * stays visible only when each of them keeps it. Parent and viewer are passed as null throughout,
 * so only the element decides the result.
 */
package com.lanronia.common.datasource.sqlfilter.manager.ui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanronia.common.datasource.core.ETDatasourceEnum;
import com.lanronia.common.datasource.core.support.ETDummyDatasource;
import com.lanronia.common.datasource.sqlfilter.manager.ETUiDriver;
import com.lanronia.dbconnection.EnumServerType;

import org.junit.jupiter.api.Test;

class ETViewerFiltersTest
{
	private static final ETUiDriver.Node HR = node("ORACLE", "HR Oracle");

	private static final ETUiDriver.Node SALES = node("SQLSERVER", "Sales SQL Server");

	private static final ETUiDriver.Node WAREHOUSE = node("DB2", "Warehouse DB2");

	@Test
	void platformFilterHidesDatasourceNodesOfItsPlatforms()
	{
		// Oracle is the only platform added, so the Oracle node is hidden and the DB2 node stays.
		ETDBPlatformFilter filter = new ETDBPlatformFilter(false);
		filter.addPlatform(EnumServerType.ORACLE);
		assertFalse(filter.select(null, null, HR));
		assertTrue(filter.select(null, null, WAREHOUSE));
		// A node with no type but Oracle data stays visible, and so does a datasource-typed node
		// with null data. Hiding therefore needs both the DATASOURCE type and a datasource of a
		// listed platform, and a plain string is never hidden.
		assertTrue(filter.select(null, null, new ETUiDriver.Node(null, HR.getData(), "Tables")));
		assertTrue(filter.select(null, null, new ETUiDriver.Node(ETDatasourceEnum.DATASOURCE, null, "HR")));
		assertTrue(filter.select(null, null, "HR Oracle"));
	}

	@Test
	void namePatternFilterHidesWholeLabelWildcardMatchesIgnoringCase()
	{
		ETNamePatternFilter filter = new ETNamePatternFilter();
		// Patterns match the whole label regardless of case. 'sales*' hides 'Sales SQL Server' and
		// '?r oRACLE' hides 'HR Oracle', but '*db' keeps 'Warehouse DB2' because that label ends
		// in '2'.
		filter.setPatterns(new String[] { "sales*", "?r oRACLE", "*db" });
		assertFalse(filter.select(null, null, SALES));
		assertFalse(filter.select(null, null, HR));
		assertTrue(filter.select(null, null, WAREHOUSE));
		// 'HR Oracle 2' is kept because '?r oRACLE' must match up to the end of the label. A null
		// label and a bare string are kept as well.
		assertTrue(filter.select(null, null, node("ORACLE", "HR Oracle 2")));
		assertTrue(filter.select(null, null, node("ORACLE", null)));
		assertTrue(filter.select(null, null, "Sales"));
	}

	@Test
	void orViewerFilterPassesOnlyWhatEveryFilterPasses()
	{
		ETORViewerFilter filter = new ETORViewerFilter();
		// With no filters added, every element passes.
		assertTrue(filter.select(null, null, HR));
		ETDBPlatformFilter platforms = new ETDBPlatformFilter(false);
		platforms.addPlatform(EnumServerType.ORACLE);
		ETNamePatternFilter names = new ETNamePatternFilter();
		names.setPatterns(new String[] { "Sales*" });
		filter.addFilter(platforms);
		// The same filter is added twice. A single removeFilter below still leaves HR visible, so
		// the duplicate add does not keep the platform filter in effect afterwards.
		filter.addFilter(platforms);
		filter.addFilter(names);
		assertFalse(filter.select(null, null, HR));
		assertFalse(filter.select(null, null, SALES));
		assertTrue(filter.select(null, null, WAREHOUSE));
		filter.removeFilter(platforms);
		assertTrue(filter.select(null, null, HR));
	}

	private static ETUiDriver.Node node(String platform, String label)
	{
		return new ETUiDriver.Node(ETDatasourceEnum.DATASOURCE, new ETDummyDatasource(platform), label);
	}
}
