/*
 * A JFace viewer filter backed by a sorted set of element filter definitions, which callers add,
 * remove, query and clear through its methods. Each method that takes a definition rejects null
 * with NullPointerException. The set is ordered and de-duplicated by the definitions' compareTo,
 * which compares their path ids. As a result, two distinct definition objects with the same path
 * count as one entry.
 */
package com.lanronia.common.datasource.sqlfilter.manager.ui;

import java.util.Collection;
import java.util.Comparator;
import java.util.TreeSet;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class ETDBElementListFilter
   extends ViewerFilter
{
   private boolean inclusion;

   /**
    * TreeSet membership is decided by this comparator rather than by equals. Identical objects
    * compare as 0, and anything else goes to compareTo, which orders by getId, so an id of "A/"
    * sorts before "B/A/".
    */
   private Collection<ETElementFilterDefinition> filterDefinitions
      = new TreeSet<ETElementFilterDefinition>
         (
            new Comparator<ETElementFilterDefinition>() {
               public int compare(
                     ETElementFilterDefinition o1, 
                     ETElementFilterDefinition o2)
               {
                  return (o1 == o2) ? 0 : o1.compareTo(o2); 
               }
            } 
         );
   
   public ETDBElementListFilter()
   {
      this(false);
   }

   public ETDBElementListFilter(boolean inclusion)
   {
      this.inclusion = inclusion;
   }
    
   public boolean select(Viewer viewer, Object parentElement, Object element)
   {
      if (filterDefinitions.isEmpty())
         return true;
                  
      return true;
   }

   /**
    * Adds the given definition to this filter, if it is not already in it.
    */
   public void add(ETElementFilterDefinition definition)
   {
      if (definition == null)
         throw new NullPointerException("argument cannot be null");
      
      // The set would ignore an equal-comparing entry on its own. When a second definition has the
      // same id as one already held, it is not added and the first one stays.
      if (!contains(definition))
         filterDefinitions.add(definition);
   }
   
   /**
    * Removes the given definition from this filter, if it is in the filter. 
    * Otherwise, does nothing
    * 
    * @param definition
    */
   public void remove(ETElementFilterDefinition definition)
   {
      if (definition == null)
         throw new NullPointerException("argument cannot be null");
      
      // Removal is also located through the comparator, so any definition with the same id removes
      // the stored one, even if it is a different object.
      if (contains(definition))
         filterDefinitions.remove(definition);
   }
   
   public boolean contains(ETElementFilterDefinition definition)
   {
      if (definition == null)
         throw new NullPointerException("argument cannot be null");
      
      return filterDefinitions.contains(definition);
   }
   
   
   
   /**
    * Clears all definitions from this filter
    */
   public void clear()
   {
      filterDefinitions.clear();
   }
}
