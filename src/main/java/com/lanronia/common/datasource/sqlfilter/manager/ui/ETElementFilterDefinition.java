/*
 * Models one node in a tree of filter definitions. Each definition wraps a configuration element,
 * holds its parent and server type, and keeps at most one child per element type. Its identity is
 * a path string built by walking from the node up through its parents. That string drives equals,
 * hashCode, toString and compareTo, so definitions with the same type path are equal whatever
 * their server type or element details. The constructor that takes an element type builds a
 * minimal configuration element that reports only that type. checkPath compares two parent chains
 * type by type.
 */
package com.lanronia.common.datasource.sqlfilter.manager.ui;

import com.lanronia.common.datasource.commons.icons.ETSharedImageEnum;
import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.common.datasource.core.support.IETConfigurationElement;
import com.lanronia.dbconnection.EnumServerType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.runtime.Assert;

public class ETElementFilterDefinition implements Comparable<ETElementFilterDefinition>
{
   private IETConfigurationElement element;

   /**
    * Children are keyed by element type and ordered by type name, so getChildren lists them by
    * name. Putting a child whose type is already present replaces the earlier child.
    */
   private Map<ETElementTypeEnum, ETElementFilterDefinition> children = 
      new TreeMap<ETElementTypeEnum, ETElementFilterDefinition>(
         new Comparator<ETElementTypeEnum>()
         {
            public int compare(ETElementTypeEnum o1, ETElementTypeEnum o2)
            {
               return o1 == o2 ? 0 : o1.getName().compareTo(o2.getName());
            }
         }
      );
   
   private ETElementFilterDefinition parent;
   
   private EnumServerType serverType;
   
   /**
    * Wraps elementType in an anonymous configuration element, then delegates to the main
    * constructor. That element's getters return null, false or the type's name, and its setters do
    * nothing. Passing parent only sets the back-reference. It does not register this definition
    * among the parent's children; addChild must do that.
    */
   public ETElementFilterDefinition(
         final EnumServerType serverType, 
         ETElementFilterDefinition parent,
         final ETElementTypeEnum elementType)
   {
      this(serverType, parent, 
         new IETConfigurationElement()
         {
            public List getChildren()
            {
               return null;
            }
   
            public void setChildren(List children)
            {
            }
   
            public void addChild(IETConfigurationElement element)
            {
            }
   
            public boolean hasChildren()
            {
               return false;
            }
   
            public String getActionCommand()
            {
               return null;
            }
   
            public void setActionCommand(String actionCommand)
            {
            }
   
            public String isContainer()
            {
               return null;
            }
   
            public void setIsContainer(String isContainer)
            {
            }
   
            public String getDisplayText()
            {
               return getElementID();
            }
   
            public void setIsImageFromType(String property)
            {
            }
            
            public String getIsImageFromType()
            {
               return null;
            }
   
            public String getIsCacheEnabled()
            {
               return null;
            }
   
            public void setIsCacheEnabled(String isCacheEnabled)
            {
            }
   
            public String getIsSearchable()
            {
               return null;
            }
   
            public void setIsSearchable(String isSearchable)
            {
            }
   
            // Both the id and the display text come from the captured type's name.
            public String getElementID()
            {
               return getElementType().getName();
            }
   
            public void setElementID(String elementID)
            {
            }
   
            public String getTargetElementID()
            {
               return null;
            }
   
            public void setTargetElementID(String targetElementID)
            {
            }
   
            public ETElementTypeEnum getElementType()
            {
               return elementType;
            }
   
            public ETSharedImageEnum getImageType()
            {
               return null;
            }
   
            public String getSourceElementID()
            {
               return null;
            }
   
            public void setSourceElementID(String sourceElementID)
            {
            }
   
            public String isFilterable()
            {
               return null;
            }
   
            public void setIsFilterable(String isFilterable)
            {
            }
   
            public String isLastNode()
            {
               return null;
            }
   
            public void setIsLastNode(String isLastNode)
            {
            }
   
            public String getImageID()
            {
               return null;
            }
   
            public void setImageID(String imageID)
            {
            }
   
            public String isVisible()
            {
               return null;
            }
   
            public void setIsVisible(String isVisible)
            {
            }

         }
      );
   }

   /**
    * element must be non-null, or Assert.isNotNull fails, because getElementType reads through it
    * and so do getId, hashCode and compareTo. serverType and parent may be null, and a null parent
    * marks a root.
    */
   public ETElementFilterDefinition(EnumServerType serverType, 
                                   ETElementFilterDefinition parent,
                                   IETConfigurationElement element)
   {
      Assert.isNotNull(element);
      this.serverType = serverType;
      this.element = element;
      this.parent = parent;
   }
   
   public EnumServerType getServerTypeEnum()
   {
      return serverType;
   }
   
   public ETElementFilterDefinition getParent()
   {
      return parent;
   }
   
   /**
    * Changing the element or, below, the parent can change getId and hashCode. A definition held
    * in a hashed or sorted collection should therefore be removed before the change and re-added
    * after it.
    */
   public void setElement(IETConfigurationElement element)
   {
      if (element == null)
         throw new IllegalArgumentException();
      
      this.element = element;
   }
   
   public IETConfigurationElement getElement()
   {
      return element;
   }
   
   public void setParent(ETElementFilterDefinition parent)
   {
      this.parent = parent;
   }
   
   /**
    * Returns a new list, so callers can modify it without touching the child map.
    */
   public List<ETElementFilterDefinition> getChildren()
   {
      return new ArrayList<ETElementFilterDefinition>(children.values());
   }
   
   /**
    * A child with the same element type as an existing one replaces it. The child's parent is not
    * set here; setParent must be called separately.
    */
   public void addChild(ETElementFilterDefinition child)
   {
      children.put(child.getElementType(), child);
   }
   
   /**
    * Removes whatever child has the same element type, even if it is a different object from the
    * one passed.
    */
   public void removeChild(ETElementFilterDefinition child)
   {
      children.remove(child.getElementType());
   }
   
   public ETElementFilterDefinition findChild(ETElementTypeEnum elementType)
   {
      // A null type returns null before the map is consulted, because the map's comparator calls
      // getName on its arguments.
      if (elementType == null)
         return null;
      
      return children.get(elementType);
   }
   
   public void clearChildren()
   {
      children.clear();
   }
   
   public ETElementTypeEnum getElementType()
   {
      return element.getElementType();
   }
   
   /**
    * Builds the id from this node up to the root, each type name followed by '/'. For example, a
    * node of type C under B under root A gives "C/B/A/". The result is never null, even for a
    * root.
    */
   public String getId()
   {
      StringBuffer sb = new StringBuffer();
      for (ETElementFilterDefinition definition = this; 
           definition != null; 
           definition = definition.getParent())
      {
         ETElementTypeEnum elementType = definition.getElementType();
         
         sb.append(elementType.getName()).append('/');
      }
      
      return sb.toString();
   }
   
   public int hashCode()
   {
      // Derived from the id, so it agrees with equals. It is recomputed on every call by walking
      // the parent chain.
      return getId().hashCode();
   }
   
   /**
    * Any non-definition, null included, is unequal: the failed cast is caught, and null is
    * checked before other.getId().
    */
   public boolean equals(Object obj)
   {
      if (this == obj)
         return true;
      
      try
      {
         ETElementFilterDefinition other = 
            (ETElementFilterDefinition)obj;
         return other != null && getId().equals(other.getId());
      }
      catch (ClassCastException e)
      {
         return false;
      }
   }
   
   public String toString()
   {
      return getId();
   }

   /**
    * Orders by id string, consistent with equals. For example, "A/" sorts before "B/A/".
    */
   public int compareTo(ETElementFilterDefinition o)
   {
      String thisId = getId();
      String otherId = o.getId();
      
      if (thisId == null || otherId == null)
      {
         ETElementTypeEnum thisElementType = getElementType();
         ETElementTypeEnum oElementType = o.getElementType();
      
         
         return thisElementType.toString().compareTo(oElementType.toString());
      }
      
      return thisId.compareTo(otherId);
   }
   
   /**
    * Walks both parent chains in step. It requires the same element type at each level and
    * requires both chains to end together. Example: C/B/A against C/B matches C and then B, then
    * returns false because one parent is A and the other is null.
    */
   public static boolean checkPath(ETElementFilterDefinition d1, 
                                   ETElementFilterDefinition d2)
   {
      if (d1 == d2)
         return true;
      
      if (d1 == null && d2 == null)
         return true;
         
      if (d1 == null || d2 == null)
         return false;
      
      if (d1.getElementType() != d2.getElementType())
         return false;
      
      return checkPath(d1.getParent(), d2.getParent());
   }
}
