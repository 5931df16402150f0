package com.lanronia.common.datasource.core.support;

import java.util.List;

/**
 * An element of the explorer content configuration. Flags are the strings "true" or "false".
 */
public interface IETConfigurationElement
{
	/**
	 * @return the id of the element, its key in a content map
	 */
	String getElementID();

	/**
	 * @return the label of the element
	 */
	String getDisplayText();

	/**
	 * @return the name of an <code>ETSharedImageEnum</code> constant; may be null
	 */
	String getImageID();

	/**
	 * @return the element type; may be null or {@link ETElementTypeEnum#NOTFOUND}
	 */
	ETElementTypeEnum getElementType();

	/**
	 * @return "true" if the element is a leaf, which is never expanded
	 */
	String isLastNode();

	/**
	 * @return "true" if the element can be filtered
	 */
	String isFilterable();

	/**
	 * @return false if the children are those of the element with the same id in the content map
	 */
	boolean hasChildren();

	/**
	 * @return the child elements, <code>IETConfigurationElement</code>s
	 */
	List getChildren();
}
