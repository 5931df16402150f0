package com.lanronia.common.datasource.core.model.tree;

import com.lanronia.common.datasource.core.ETDatasourceEnum;

import org.eclipse.core.runtime.IAdaptable;

/**
 * A node of the database explorer tree.
 */
public interface IETDatasourceNode extends IAdaptable
{
	/**
	 * @return the kind of node
	 */
	ETDatasourceEnum getType();

	/**
	 * @return the object the node shows; an <code>IETDatasource</code> for a
	 * {@link ETDatasourceEnum#DATASOURCE} node
	 */
	Object getData();

	/**
	 * @return the label of the node; may be null
	 */
	String getLabel();
}
