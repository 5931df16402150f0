/*
 * Holds one configuration element as plain values set once by the constructor, plus a child list
 * that grows only through addChild. hasChildren reads that list, so an element built without
 * children reports none until a child is added. The flag values are kept exactly as passed, with
 * no parsing or check.
 */
package com.lanronia.common.datasource.core.support;

import java.util.ArrayList;
import java.util.List;

/**
 * An element of the explorer content configuration as read from its data file.
 */
public class ETConfigurationElement implements IETConfigurationElement
{
	private String elementID;
	private String displayText;
	private String imageID;
	private ETElementTypeEnum elementType;
	private String isFilterable;
	private String isLastNode;
	private List<IETConfigurationElement> children = new ArrayList<IETConfigurationElement>();

	public ETConfigurationElement(String elementID, String displayText, String imageID,
			ETElementTypeEnum elementType, String isFilterable, String isLastNode)
	{
		this.elementID = elementID;
		this.displayText = displayText;
		this.imageID = imageID;
		this.elementType = elementType;
		this.isFilterable = isFilterable;
		this.isLastNode = isLastNode;
	}

	public String getElementID()
	{
		return elementID;
	}

	public String getDisplayText()
	{
		return displayText;
	}

	public String getImageID()
	{
		return imageID;
	}

	public ETElementTypeEnum getElementType()
	{
		return elementType;
	}

	public String isLastNode()
	{
		return isLastNode;
	}

	public String isFilterable()
	{
		return isFilterable;
	}

	public boolean hasChildren()
	{
		return !children.isEmpty();
	}

	public List<IETConfigurationElement> getChildren()
	{
		// Returns the live list rather than a copy, so adding to it also changes what hasChildren
		// reports.
		return children;
	}

	/**
	 * Appends a child element.
	 */
	public void addChild(IETConfigurationElement child)
	{
		children.add(child);
	}
}
