/*
 * Lets a viewer match database type models by the hash of the wrapped configuration element, while
 * equality is left to the left element's own equals.
 */
package com.lanronia.common.datasource.sqlfilter.manager.ui.preferences;

import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.model.ETDatabaseTypeModel;

import org.eclipse.jface.viewers.IElementComparer;

public class ETDatabaseTypeModelComparer implements IElementComparer {

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.IElementComparer#equals(java.lang.Object, java.lang.Object)
     */
    public boolean equals(Object left, Object right) {
        // A null left element throws NullPointerException.
        return left.equals(right);
    }

    /* (非 Javadoc)
     * @see org.eclipse.jface.viewers.IElementComparer#hashCode(java.lang.Object)
     */
    public int hashCode(Object element) {
        if (element instanceof ETDatabaseTypeModel) {
            // Hashes the wrapped element, not the wrapper, so two wrappers around the same element
            // share a hash.
            return ((ETDatabaseTypeModel) element).getModel().hashCode();
        }
        return element.hashCode();
    }
}
