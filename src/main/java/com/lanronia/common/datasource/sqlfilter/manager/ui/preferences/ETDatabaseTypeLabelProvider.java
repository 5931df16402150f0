/*
 * Labels database type models in a one-column table: column 0 shows the model's image and display
 * text, and every other column shows nothing. Elements that are not models fall back to
 * LabelProvider's default text.
 */
package com.lanronia.common.datasource.sqlfilter.manager.ui.preferences;

import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.model.ETDatabaseTypeModel;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class ETDatabaseTypeLabelProvider extends LabelProvider implements ITableLabelProvider {

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object, int)
     */
    public Image getColumnImage(Object element, int columnIndex) {
        // Only the first column is rendered, so any later column gets no image.
        if (columnIndex != 0)
            return null;
        if (element instanceof ETDatabaseTypeModel) {
            return ((ETDatabaseTypeModel) element).getImage();
        }
        return null;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object, int)
     */
    public String getColumnText(Object element, int columnIndex) {
        if (columnIndex != 0)
            return null;
        return getText(element);
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.LabelProvider#getText(java.lang.Object)
     */
    public String getText(Object element) {
        if (element instanceof ETDatabaseTypeModel) {
            return ((ETDatabaseTypeModel) element).getDisplayText();
        }
        // LabelProvider gives the element's toString, or an empty string for null.
        return super.getText(element);
    }
}
