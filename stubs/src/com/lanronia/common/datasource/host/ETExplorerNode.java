/*
 * Stands in for the hosting product: its database explorer tree nodes. Not part of the SQL filter
 * plug-in.
 */
package com.lanronia.common.datasource.host;

import com.lanronia.common.datasource.core.ETDatasourceEnum;
import com.lanronia.common.datasource.core.model.tree.IETDatasourceNode;
import com.lanronia.dbobject.generic.EnumObjectType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.ui.model.IWorkbenchAdapter;
import org.eclipse.ui.model.WorkbenchAdapter;

/**
 * A node of the explorer tree: either a datasource (type DATASOURCE, data the datasource, label
 * the alias) or a folder of one object type below it (no type, data the EnumObjectType). Every
 * node adapts to itself as an IETDatasourceNode, and to an IWorkbenchAdapter giving its label
 * (the title of the Properties dialog).
 */
public class ETExplorerNode implements IETDatasourceNode
{
	private static final EnumObjectType[] FOLDER_TYPES = {
		EnumObjectType.TABLE, EnumObjectType.VIEW, EnumObjectType.INDEX, EnumObjectType.PROCEDURE,
		EnumObjectType.FUNCTION, EnumObjectType.TRIGGER, EnumObjectType.SEQUENCE };

	private static final String[] FOLDER_LABELS = {
		"Tables", "Views", "Indexes", "Procedures", "Functions", "Triggers", "Sequences" };

	private final ETDatasourceEnum type;

	private final Object data;

	private final String label;

	private final ETExplorerNode parent;

	private final List<ETExplorerNode> children = new ArrayList<ETExplorerNode>();

	private ETExplorerNode(ETDatasourceEnum type, Object data, String label, ETExplorerNode parent)
	{
		this.type = type;
		this.data = data;
		this.label = label;
		this.parent = parent;
	}

	/**
	 * Creates the node of a datasource with one folder node per object type below it.
	 */
	public static ETExplorerNode createDatasourceNode(ETHostDatasource datasource)
	{
		ETExplorerNode node = new ETExplorerNode(ETDatasourceEnum.DATASOURCE, datasource, datasource.getAlias(), null);
		for (int i = 0; i < FOLDER_TYPES.length; i++)
		{
			node.children.add(new ETExplorerNode(null, FOLDER_TYPES[i], FOLDER_LABELS[i], node));
		}
		return node;
	}

	public ETDatasourceEnum getType()
	{
		return type;
	}

	public Object getData()
	{
		return data;
	}

	public String getLabel()
	{
		return label;
	}

	public ETExplorerNode getParent()
	{
		return parent;
	}

	public List<ETExplorerNode> getChildren()
	{
		return Collections.unmodifiableList(children);
	}

	/**
	 * The datasource of this node or of the datasource node above it.
	 */
	public ETHostDatasource getDatasource()
	{
		return (ETHostDatasource) (parent == null ? data : parent.data);
	}

	/**
	 * The object types of the folders below this datasource node.
	 */
	public List<EnumObjectType> getObjectTypes()
	{
		List<EnumObjectType> types = new ArrayList<EnumObjectType>();
		for (ETExplorerNode child : children)
		{
			types.add((EnumObjectType) child.data);
		}
		return types;
	}

	public <T> T getAdapter(Class<T> adapter)
	{
		if (adapter.isInstance(this))
			return adapter.cast(this);

		if (adapter == IWorkbenchAdapter.class)
		{
			return adapter.cast(new WorkbenchAdapter()
			{
				public String getLabel(Object object)
				{
					return label;
				}
			});
		}
		return null;
	}

	public String toString()
	{
		return label;
	}
}
