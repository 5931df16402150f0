/*
 * Feeds a viewer every filter template held by a shared ETFilterStoreFacade and ignores the
 * viewer's input. The facade is read again on each getElements call, so a viewer refresh shows
 * changes made through it.
 */
package com.lanronia.common.datasource.sqlfilter.manager.ui.preferences;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content provider for filters
 * 
 */
public class ETFilterContentProvider implements IStructuredContentProvider {

	/**
	 * Supplied by the caller; dispose leaves it alone.
	 */
	private ETFilterStoreFacade filterStoreFacade;

	/**
	 * Constructor
	 * 
	 * @param filterStoreFacade
	 */
	public ETFilterContentProvider(ETFilterStoreFacade filterStoreFacade) {
		super();
		this.filterStoreFacade = filterStoreFacade;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
	 */
	public Object[] getElements(Object inputElement) {
		return this.filterStoreFacade.getAll();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
	 */
	public void dispose() {
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {		
	}

}
