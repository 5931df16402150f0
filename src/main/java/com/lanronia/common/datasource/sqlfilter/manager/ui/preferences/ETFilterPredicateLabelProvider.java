/*
 * Renders a predicate row as three text columns: property, operator alias and raw value, with no
 * images. Listeners are not kept and isLabelProperty is always false, so labels change only when
 * the viewer is refreshed, as the cell modifier does after each edit.
 */
package com.lanronia.common.datasource.sqlfilter.manager.ui.preferences;

import com.lanronia.common.datasource.core.model.sqlfilter.ETOperatorEnum;
import com.lanronia.common.datasource.core.model.sqlfilter.ETPropertyEnum;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.model.ETFilterPredicateModel;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Provides labels for filter predicates
 */
public class ETFilterPredicateLabelProvider implements ITableLabelProvider {

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object, int)
	 */
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object, int)
	 */
	public String getColumnText(Object element, int columnIndex) {
		String result = null;
		
		// Elements that are not predicates get null text in every column.
		if (!(element instanceof ETFilterPredicateModel))
			return result;
		
		ETFilterPredicateModel model = (ETFilterPredicateModel)element;
		
		switch (columnIndex) {
		case 0:
			if (model.getProperty() == null) {
				// A missing property is shown as the string form of ETPropertyEnum.NONE.
				result = ETPropertyEnum.NONE.toString();
			} else {
				result = model.getProperty().toString();
			}
			break;
		case 1:
			if (model.getOperator() == null) {
				// A missing operator is shown with the EQUALS alias, matching the default the cell
				// modifier selects.
				result = ETOperatorEnum.EQUALS.getAlias();
			} else {
				result = model.getOperator().getAlias();
			}
			break;
		case 2:
			// The value is shown as stored and may be null.
			result = model.getValue();
			break;
		}
		
		// Column indexes other than 0, 1 and 2 leave the result null.
		return result;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#addListener(org.eclipse.jface.viewers.ILabelProviderListener)
	 */
	public void addListener(ILabelProviderListener listener) {
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#dispose()
	 */
	public void dispose() {
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#isLabelProperty(java.lang.Object, java.lang.String)
	 */
	public boolean isLabelProperty(Object element, String property) {
		// Property changes never trigger a label update by themselves.
		return false;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#removeListener(org.eclipse.jface.viewers.ILabelProviderListener)
	 */
	public void removeListener(ILabelProviderListener listener) {
	}
}
