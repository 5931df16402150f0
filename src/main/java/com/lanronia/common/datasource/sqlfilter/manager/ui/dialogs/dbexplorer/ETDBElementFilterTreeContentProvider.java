/*
 * Builds the tree shown in a database-element filter viewer from one or more server types. For
 * each server type, getElements fetches a content map of configuration elements (cached per type),
 * grows a tree of filterable definitions from its datasource entry, and for some types moves the
 * database level's children up under the datasource. The per-type trees are then merged into the
 * first one by element type. The viewer sees the merged datasource's children as its roots.
 * getChildren, getParent and hasChildren then walk the definition tree.
 */
package com.lanronia.common.datasource.sqlfilter.manager.ui.dialogs.dbexplorer;

import com.lanronia.common.datasource.commons.utils.ArrayFactory;
import com.lanronia.common.datasource.commons.utils.NullPrintStream;
import com.lanronia.common.datasource.core.ETCommonDatasourceContributorsProvider;
import com.lanronia.common.datasource.core.contrib.IETFilterContentMapProvider;
import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.common.datasource.core.support.IETConfigurationElement;
import com.lanronia.common.datasource.sqlfilter.manager.ui.ETElementFilterDefinition;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.ETDatasourcelessProvider;
import com.lanronia.dbconnection.EnumServerType;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.OrderedMap;
import org.apache.commons.collections.map.LinkedMap;
import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

@SuppressWarnings("unused")
public class ETDBElementFilterTreeContentProvider implements ITreeContentProvider
{
	/**
	 * Receives all trace output from tree building, merging and errors.
	 */
	private PrintStream traceout = new NullPrintStream();

	/**
	 * Static cache of content maps keyed by server type, shared by every instance; once an entry
	 * is filled here it is reused and never rebuilt or removed.
	 */
	private static Map<EnumServerType, OrderedMap> serverContentMap = new HashMap<EnumServerType, OrderedMap>();

	public void dispose()
	{}

	/**
	 * Non-definition objects have no children (null). Otherwise the definition's child list is
	 * returned as an array in list order.
	 */
	public Object[] getChildren(Object obj)
	{
		ETElementFilterDefinition def = null;
		if( obj instanceof ETElementFilterDefinition ) {
			def = (ETElementFilterDefinition) obj;
		} else {
			return null;
		}
		List<ETElementFilterDefinition> list = def.getChildren();
		return list.toArray();
	}

	/**
	 * Expects an Object[] of server types. It builds one tree per supported type and merges them,
	 * so a two-type input yields one merged tree whose children are the top-level nodes.
	 */
	public Object[] getElements(Object inputElement)
	{
		try
		{
			// A cast failure on the input, including input that is not an Object[], is caught
			// below and turns the result into null.
			EnumServerType serverTypes[] = ArrayFactory.castable((Object[]) inputElement, EnumServerType.class);
			List<ETElementFilterDefinition> list = new ArrayList<ETElementFilterDefinition>();
			for( int i = 0; i < serverTypes.length; i++ )
			{
				ETElementFilterDefinition datasource = null;

				// server types whose tree carries a database/catalog level get it flattened
				switch(serverTypes[i].getValue())
				{
					// For these type values, the children of the DATABASE node also become direct
					// children of the datasource.
					case 4:
					case 5:
					case 6:
					case 16:
					{
						datasource = createTreeWithCatalog(serverTypes[i]);
						break;
					}
					// These type values keep the tree exactly as the content map describes it; any
					// other value leaves datasource null.
					case 1:
					case 2:
					case 3:
					case 8:
					case 11:
					case 13:
					{
						datasource = createTree(serverTypes[i]);
						break;
					}
				}
				// Unsupported types and types whose map has no DATASOURCE entry are skipped, so
				// they add nothing to the merge.
				if( datasource != null )
				{
					list.add(datasource);
					printDFS(datasource, 0);
				}
			}
			// The first tree in the list becomes the merge base and is changed in place.
			ETElementFilterDefinition rootElement = mergeFilters(list.toArray(new ETElementFilterDefinition[list.size()]));

			// Reached when no input type produced a tree, for example an empty input array; the
			// viewer then gets no elements.
			if( rootElement == null )
			{
				return new ETElementFilterDefinition[0];
			}

			removeUnfilterable(rootElement);

			// Returns the datasource's children and not the datasource itself, so the datasource
			// node never appears in the viewer.
			return rootElement.getChildren().toArray();
		}
		catch (ClassCastException e)
		{
			traceout.println(e.getLocalizedMessage());
			return null;
		}
	}

	/**
	 * Returns null for nodes directly under a DATASOURCE. This matches getElements, which shows
	 * those nodes as roots.
	 */
	public Object getParent(Object obj)
	{
		ETElementFilterDefinition def = null;
		if( obj instanceof ETElementFilterDefinition ) {
			def = (ETElementFilterDefinition) obj;
		} else {
			return null;
		}
		if( def.getParent() == null ) {
			return null;
		}
		if( def.getParent().getElementType() == ETElementTypeEnum.DATASOURCE ) {
			return null;
		}
		return def.getParent();
	}

	/**
	 * Non-definition objects report no children. Otherwise the answer follows the size of the
	 * child list, not isLastNode.
	 */
	public boolean hasChildren(Object obj)
	{
		ETElementFilterDefinition def = null;
		if( obj instanceof ETElementFilterDefinition ) {
			def = (ETElementFilterDefinition) obj;
		} else {
			return false;
		}
		List<ETElementFilterDefinition> list = def.getChildren();
		return ! list.isEmpty();
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
	{}

	/**
	 * Returns null when the map for this type has no DATASOURCE entry. Otherwise the new
	 * definition has a null parent and is filled recursively from depth 0.
	 */
	private ETElementFilterDefinition createTree(EnumServerType serverType)
	{
		OrderedMap contentMap = getActiveContentMap(serverType);
		IETConfigurationElement datasourceElement = null;
		if( contentMap.containsKey(ETElementTypeEnum.DATASOURCE.getName()) ) {
			datasourceElement = (IETConfigurationElement) contentMap.get(ETElementTypeEnum.DATASOURCE.getName());
		}

		ETElementFilterDefinition datasourceDefinition = null;
		if( datasourceElement != null ) {
			datasourceDefinition = new ETElementFilterDefinition(serverType, null, datasourceElement);
			traceout.println("\n-----------------------------\nbegin processing " + datasourceElement.getElementID());
			populateFilterElement(datasourceDefinition, serverType, contentMap, 0);
		}
		return datasourceDefinition;
	}

	/**
	 * The DATABASE node is located by element type among the datasource's direct children.
	 */
	private ETElementFilterDefinition createTreeWithCatalog(EnumServerType serverType)
	{
		ETElementFilterDefinition datasourceDefinition = createTree(serverType);
		if( datasourceDefinition != null )
		{
			ETElementFilterDefinition databaseDefinition = datasourceDefinition.findChild(ETElementTypeEnum.DATABASE);
			if( databaseDefinition != null )
			{
				List<ETElementFilterDefinition> databaseChildren = databaseDefinition.getChildren();
				for( ETElementFilterDefinition child : databaseChildren )
				{
					// Each child is re-parented so getParent reports the datasource. The DATABASE
					// node itself is not removed here.
					child.setParent(datasourceDefinition);
					datasourceDefinition.addChild(child);
				}
			}
			else
			{
				traceout.println("!!!!!!!!!! " + datasourceDefinition + " does not have a database/catalog child");
			}
		}
		return datasourceDefinition;
	}

	private void removeUnfilterable(ETElementFilterDefinition masterParent)
	{
	}

	/**
	 * Returns depth tab characters, for example 3 gives three tabs; zero or negative gives an
	 * empty string.
	 */
	private String getIndent(int depth)
	{
		StringBuffer sb = new StringBuffer();
		if( depth <= 0 ) {
			return "";
		}
		for( int i = 0; i < depth; i++ ) {
			sb.append('\t');
		}
		return sb.toString();
	}

	/**
	 * Builds the map once per type. Every registered provider is set to the type and initialized,
	 * then its entries are copied in order, so a later provider's key replaces an earlier one's
	 * value.
	 */
	private OrderedMap getActiveContentMap(EnumServerType serverType)
	{
		OrderedMap xmlDataMap = null;
		xmlDataMap = serverContentMap.get(serverType);
		if( xmlDataMap != null ) {
			return xmlDataMap;
		}
		xmlDataMap = new LinkedMap();

		ETCommonDatasourceContributorsProvider contribProvider = ETCommonDatasourceContributorsProvider.getContributorsProvider();
		List<IETFilterContentMapProvider> mapProviders = contribProvider.getContentMapProvider();
		if( mapProviders.size() != 0 ) {
			for( IETFilterContentMapProvider mapProvider : mapProviders )
			{
				mapProvider.setServerType(serverType);
				mapProvider.initialize();
				xmlDataMap.putAll(mapProvider.getActiveContentMap());
			}
		} else { // no contributors
			// With no contributors, a provider built for the type alone supplies the map.
			ETDatasourcelessProvider mapProvider = new ETDatasourcelessProvider(serverType);
			xmlDataMap.putAll(mapProvider.getActiveContentMap());
		}
		serverContentMap.put(serverType, xmlDataMap);
		return xmlDataMap;
	}
	
	/**
	 * Recursively grafts mergeElement's children onto parentResultTree. Both nodes must have the
	 * same element type. A child whose type is missing under the parent is added whole. A child
	 * whose type already exists is merged one level deeper. Example: base A→[B], other A→[B→[C],
	 * D] gives D added and C merged under base B.
	 */
	private void mergeChildren(ETElementFilterDefinition parentResultTree, ETElementFilterDefinition mergeElement, int depth)
	{
		// all parents ready and equivalent
		Assert.isTrue(parentResultTree.getElementType().equals(mergeElement.getElementType()));
		traceout.println(getIndent(depth) + "BEGIN PROCESSING [ " + parentResultTree + " / " + mergeElement);
		List<ETElementFilterDefinition> mergeChildren = mergeElement.getChildren();
		for( ETElementFilterDefinition mergeChild : mergeChildren )
		{
			ETElementFilterDefinition parentChild = parentResultTree.findChild(mergeChild.getElementType());
			if( parentChild == null ) { // not in result tree
				parentResultTree.addChild(mergeChild);
				traceout.println(getIndent(depth) + "ADD " + mergeChild);
			} else { // sanity Assert child matches default type
				mergeChildren(parentChild, mergeChild, (depth + 1));
			}
		}
		traceout.println(getIndent(depth) + "END PROCESSING [ " + parentResultTree + " / " + mergeElement);
	}

	/**
	 * Returns null for a null or empty array. A single tree comes back unchanged. For n trees,
	 * trees 1..n-1 are merged into tree 0 in array order, and tree 0 is returned.
	 */
	private ETElementFilterDefinition mergeFilters(ETElementFilterDefinition defaultFilters[])
	{
		if( (defaultFilters == null) ||
			(defaultFilters.length == 0) )
		{
			return null;
		}
        // set base filter in case we don't have any filters to merge
		ETElementFilterDefinition baseFilter = defaultFilters[0];
		// Every tree passed in must be rooted at a DATASOURCE.
		Assert.isTrue(baseFilter.getElementType().equals(ETElementTypeEnum.DATASOURCE));
		traceout.println("/////////////////////////////////\nBASE FILTER [" + baseFilter + ']');
		for( int g = 1; g < defaultFilters.length; g++ )
		{
			ETElementFilterDefinition mergeFilter = defaultFilters[g];
			Assert.isTrue(mergeFilter.getElementType().equals(ETElementTypeEnum.DATASOURCE));

			// recursive
			mergeChildren(baseFilter, mergeFilter, 0);
		}
		printDFS(baseFilter, 0);
		return baseFilter;
	}

	/**
	 * Recursively adds definitions under parentDefinition from its configuration element. A last
	 * node gets nothing. An element with no inline children is first resolved through the content
	 * map by its element ID.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void populateFilterElement(ETElementFilterDefinition parentDefinition, EnumServerType serverType, OrderedMap xmlDataMap, int depth)
	{
		IETConfigurationElement parentElement = parentDefinition.getElement();
		traceout.println(getIndent(depth) + "START " + parentElement.getElementID());
		if( Boolean.valueOf(parentElement.isLastNode()) == false )
		{
			IETConfigurationElement translatedElement = parentElement;
			// An element without inline children is a reference, and its real children come from
			// the map entry with the same ID.
			if( translatedElement.hasChildren() == false )
			{
				translatedElement = (IETConfigurationElement) xmlDataMap.get(translatedElement.getElementID());
				traceout.println(getIndent(depth) + "\tTRANSLATE " + parentElement.getElementID());
			}
			if( translatedElement == null )
			{
				traceout.println("########## TRANSLATE FAIL " + parentElement.getElementID());
			}
			else if( translatedElement.hasChildren() )
			{
				List<IETConfigurationElement> childList = (List<IETConfigurationElement>) translatedElement.getChildren();
				for( IETConfigurationElement child : childList )
				{
					// A non-filterable child is skipped together with its whole subtree.
					if( Boolean.valueOf(child.isFilterable()) == false ) {
						traceout.println("~~~~~~~~~~ NOT FILTERABLE " + child.getElementID());
						continue;
					}
					ETElementFilterDefinition childDefinition = new ETElementFilterDefinition(serverType, parentDefinition, child);
					parentDefinition.addChild(childDefinition);
					traceout.println(getIndent(depth) + "\tADD-CHILD " + child.getElementID());
					// Only non-last children recurse, one depth deeper for indentation.
					if( Boolean.valueOf(child.isLastNode()) == false ) {
						populateFilterElement(childDefinition, serverType, xmlDataMap, (depth + 1));
					}
				}
			}
			else
			{
				traceout.println("********** INVALID-STATE " + translatedElement.getElementID() + " is not a last node so it must have children");
			}
		}
		traceout.println(getIndent(depth) + "END " + parentElement.getElementID());
	}

	/**
	 * Writes each node's element type name, indented one tab per depth, parent before children.
	 */
	private void printDFS(ETElementFilterDefinition parent, int depth)
	{
		traceout.println(getIndent(depth) + parent.getElementType().getName());
		List<ETElementFilterDefinition> list = parent.getChildren();
		for( ETElementFilterDefinition elem : list )
		{
			printDFS(elem, (depth + 1));
		}
	}
}
