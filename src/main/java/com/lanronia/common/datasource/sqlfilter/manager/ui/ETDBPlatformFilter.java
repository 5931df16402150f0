/*
 * Shows or hides datasource nodes in a JFace viewer according to their server platform. Callers
 * fill a set of platforms with addPlatform and removePlatform. For each element, select adapts it
 * to a datasource node. For a node of type DATASOURCE whose platform is in the set, select returns
 * the inclusion flag given at construction. Every other element is shown, including nodes whose
 * datasource is null and nodes whose lookup throws.
 */
package com.lanronia.common.datasource.sqlfilter.manager.ui;

import com.lanronia.common.datasource.core.ETDatasourceEnum;
import com.lanronia.common.datasource.core.model.tree.IETDatasourceNode;
import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.common.datasource.sqlfilter.manager.ETSQLFilterManagerPlugin;
import com.lanronia.dbconnection.EnumServerType;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class ETDBPlatformFilter
   extends ViewerFilter
{
   private static Log log = ETLogFactory.getLog(
                                          ETSQLFilterManagerPlugin.getDefault(),
                                          ETDBPlatformFilter.class);
   /**
    * Result of the filter for datasource nodes whose platform is in this
    * filter. All other nodes are always shown.
    */
   private boolean inclusion;
   
   public ETDBPlatformFilter(boolean inclusion)
   {
      this.inclusion = inclusion;
   }
   
   /**
    * Platforms whose datasources receive the inclusion result. It is a HashSet, so adding a
    * platform twice keeps one entry.
    */
   private Set<EnumServerType> filteredPlatforms
      = new HashSet<EnumServerType>();
   
   public boolean select(Viewer viewer, Object parentElement, Object element)
   {

      if (element instanceof IAdaptable)
      {
         IAdaptable adaptable = (IAdaptable)element;
         // Elements that are not adaptable, and adaptables with no datasource-node adapter, skip
         // this block and are shown.
         IETDatasourceNode datasourceNode =
               adaptable.getAdapter(IETDatasourceNode.class);
         if (datasourceNode != null &&
             datasourceNode.getType() == ETDatasourceEnum.DATASOURCE)
         {
            try
            {
               IETDatasource datasource = 
                  (IETDatasource)datasourceNode.getData();
               // Example: with inclusion false and the datasource's server type added, the node is
               // hidden. A server type not in the set leaves the node shown. With inclusion true,
               // every datasource node is shown.
               return datasource == null 
                    ? true
                    : containsPlatform(
                         datasource.getServerType()) ? inclusion : true;
            }
            catch (NullPointerException npe)
            {
               log.warn(npe.getMessage(), npe);
               return true;
            }
            catch (IllegalArgumentException iae)
            {
               log.warn(iae.getMessage(), iae);
               return true;
            }
         }
                  
      }
      return true;
   }
   
   /**
    * addPlatform, removePlatform and containsPlatform each reject null with
    * IllegalArgumentException. That is why select catches that exception type.
    */
   public void addPlatform(EnumServerType platform)
   {
      if (platform == null)
         throw new IllegalArgumentException("argument must not be null");
      
      filteredPlatforms.add(platform);
   }
   
   public void removePlatform(EnumServerType platform)
   {
      if (platform == null)
         throw new IllegalArgumentException("argument must not be null");
      
      filteredPlatforms.remove(platform);
   }
   
   public boolean containsPlatform(EnumServerType platform)
   {
      if (platform == null)
         throw new IllegalArgumentException("argument must not be null");
      
      return filteredPlatforms.contains(platform);
   }
   
   public void clear()
   {
      filteredPlatforms.clear();
   }
}
