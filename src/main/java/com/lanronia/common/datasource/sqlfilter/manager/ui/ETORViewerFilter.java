/*
 * Combines several viewer filters into one. select consults them in insertion order and shows an
 * element only if every filter accepts it, stopping at the first rejection. With no filters, every
 * element is shown.
 */
package com.lanronia.common.datasource.sqlfilter.manager.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class ETORViewerFilter
   extends ViewerFilter
{
   private Collection<ViewerFilter> viewerFilters =
      new ArrayList<ViewerFilter>();
   
   public boolean select(Viewer viewer, Object parentElement, Object element)
   {
      for (Iterator<ViewerFilter> iter = viewerFilters.iterator();
           iter.hasNext();
           )
      {
         ViewerFilter viewerFilter = iter.next();
         if (!viewerFilter.select(viewer, parentElement, element))
            return false;
      }
      
      return true;
   }
   
   /**
    * A filter already present, as judged by its equals, is not added again, so each filter is
    * consulted once.
    */
   public void addFilter(ViewerFilter viewerFilter)
   {
      if (!containsFilter(viewerFilter))
         viewerFilters.add(viewerFilter);
   }
   
   public void removeFilter(ViewerFilter viewerFilter)
   {
      if (containsFilter(viewerFilter))
         viewerFilters.remove(viewerFilter);
   }
   
   public boolean containsFilter(ViewerFilter viewerFilter)
   {
      return viewerFilters.contains(viewerFilter);
   }
   
   public void clearFilters()
   {
      viewerFilters.clear();
   }
}
