/*
 * Sorts filter templates so the system-objects filter appears before all others. category puts it
 * in group 0 and every other template in group 1, and ViewerSorter orders by category first and
 * then by label text with its collator.
 */
package com.lanronia.common.datasource.sqlfilter.manager.ui.preferences;

import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.model.ETFilterTemplateModel;

import java.text.Collator;

import org.eclipse.jface.viewers.ViewerSorter;

public class ETFilterViewerSorter extends ViewerSorter {

    /**
     * Constructor for ETFilterViewerSorter.
     */
    public ETFilterViewerSorter() {
        super();
    }

    /**
     * Constructor for ETFilterViewerSorter.
     * @param collator
     */
    public ETFilterViewerSorter( Collator collator ) {
        super( collator );
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ViewerSorter#category(java.lang.Object)
     */
    public int category(Object element) {

        // Every element must be an ETFilterTemplateModel, otherwise this cast throws
        // ClassCastException.
        ETFilterTemplateModel model = (ETFilterTemplateModel) element;

        return model.isSystemObjectFilter() ? 0 : 1;
    }
}
