/*
 * Gives a predicate table the predicates of an ETFilterTemplateModel input. Any other input, or a
 * template whose predicates are null, yields an empty array, so the viewer never receives null.
 */
package com.lanronia.common.datasource.sqlfilter.manager.ui.preferences;

import com.lanronia.common.datasource.core.model.sqlfilter.IETFilterPredicateModel;
import com.lanronia.common.datasource.core.model.sqlfilter.IETFilterTemplateModel;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.model.ETFilterTemplateModel;

import java.util.Collections;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content provider for predicates in filter table
 * 
 */
public class ETFilterPredicateContentProvider implements IStructuredContentProvider {

	/**
	 * Constructor
	 * 
	 */
	public ETFilterPredicateContentProvider() {
		super();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
	 */
	public Object[] getElements(Object inputElement) {
		// Only the concrete ETFilterTemplateModel produces rows; other implementations of the
		// interface fall through to the empty result.
		if (inputElement instanceof ETFilterTemplateModel) {
			IETFilterPredicateModel[] predicates = ((IETFilterTemplateModel)inputElement).getPredicates();
			if (predicates == null) {
				// Collections.emptyList().toArray() gives a zero-length Object array.
				return Collections.emptyList().toArray();
			}
			return predicates;
		}
		return Collections.emptyList().toArray();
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
