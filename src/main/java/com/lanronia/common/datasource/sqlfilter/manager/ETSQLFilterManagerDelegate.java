/*
 * Supplies the SQL filter manager's UI helpers through its delegate interface. Each call creates a
 * new object: a filter provider bound to the given datasource, or a database-type content
 * provider. The class keeps no state of its own.
 */
package com.lanronia.common.datasource.sqlfilter.manager;

import com.lanronia.common.datasource.core.contrib.IETSQLFilterManagerDelegate;
import com.lanronia.common.datasource.core.model.sqlfilter.IETFilterProvider;
import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.ETDatabaseTypeContentProvider;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.ETFilterProvider;

import org.eclipse.jface.viewers.IStructuredContentProvider;

public class ETSQLFilterManagerDelegate
   implements IETSQLFilterManagerDelegate
{
   public ETSQLFilterManagerDelegate() 
   {
      super();
   }

   /**
    * The provider is built around the datasource passed in and is not cached, so each call yields
    * a separate provider.
    */
   public IETFilterProvider getFilterProvider(IETDatasource datasource)
   {
      return new ETFilterProvider(datasource);
   }

   public IStructuredContentProvider getDatabaseTypeContentProvider()
   {
      return new ETDatabaseTypeContentProvider();
   }
}
