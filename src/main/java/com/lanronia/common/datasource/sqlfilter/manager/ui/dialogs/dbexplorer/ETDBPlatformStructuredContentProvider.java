package com.lanronia.common.datasource.sqlfilter.manager.ui.dialogs.dbexplorer;

import com.lanronia.common.datasource.core.ETDatasourceManager;
import com.lanronia.dbconnection.EnumServerType;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * This class is the content provider for the DBPlatform TableViewer.
 */
public class ETDBPlatformStructuredContentProvider implements IStructuredContentProvider {
	private EnumServerType[] registeredPlatforms;
	
	/**
	 * This is the content provider for the DBPlatform TableViewer
	 */
	public ETDBPlatformStructuredContentProvider() {
		super();
		// Loads eagerly so the platform list is queried once per provider instance, not on every
		// viewer refresh.
		loadRegisteredPlatforms();
	}

	/**
	 * Return an <code>Object[]</code> that corresponds to the EnumServerType
	 * constants available for use in populating our TableViewer.
	 */
	public Object[] getElements(Object inputElement) {
		// Assume if we got this far, that the list has not been loaded
		// yet.
		if(registeredPlatforms == null) 
			loadRegisteredPlatforms();
		// The constructor has already loaded the array and asserted it non-null, so this is
		// normally the cached array from the first load; the same instance is returned on every
		// call.
		return registeredPlatforms;
	}
	
	/**
	 * Perform any cleanup required to dispose of data structures kept
	 * by us.
	 */
	public void dispose() {
		// do nothing.
	}
	
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// do nothing.
	}

	private void loadRegisteredPlatforms() { 
		// Get the list of available DBPlatforms and store
		// them in a local structure so we don't have to 
		// requery the ETDatasourceManager every time we need the
		// list.
		registeredPlatforms = ETDatasourceManager.getInstance().getRegisteredPlatforms();
		// Fails fast when the manager reports no platforms, so getElements never hands the viewer
		// a null array.
		Assert.isNotNull(registeredPlatforms);
	}
}
