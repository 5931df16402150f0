/*
 * Edits the property, operator and value cells of a filter predicate table. getValue turns a
 * predicate's property or operator into the index its combo cell editor shows. modify maps the
 * chosen index back, writes it into the predicate model and then schedules a viewer refresh.
 * Properties go through the supplied combo editor when one is given, and otherwise through
 * ETPropertiesEnumComboCellEditor's static lookup.
 */
package com.lanronia.common.datasource.sqlfilter.manager.ui.preferences;

import com.lanronia.common.datasource.core.model.sqlfilter.ETOperatorEnum;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.dialog.ETFilterDialog;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.model.ETFilterPredicateModel;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.TableItem;

/**
 * Edits cells in the filter table
 * 
 */
public class ETFilterPredicateCellModifier implements ICellModifier {

	private Viewer viewer;
	/**
	 * Null when the one-argument constructor is used, which sends the property column to the
	 * static enum lookup instead.
	 */
	private ETPropertiesComboBoxCellEditor propertiesComboBoxCellEditor;

	/**
	 * Constructor
	 * 
	 * @param viewer
	 */
	public ETFilterPredicateCellModifier(Viewer viewer) {
		super();
		this.viewer = viewer;
	}
	
	/**
	 * Constructor
	 * 
	 * @param viewer
	 * @param propertiesComboBoxCellEditor 
	 */
	public ETFilterPredicateCellModifier(Viewer viewer, ETPropertiesComboBoxCellEditor propertiesComboBoxCellEditor) {
		super();
		this.viewer = viewer;
		this.propertiesComboBoxCellEditor = propertiesComboBoxCellEditor;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ICellModifier#canModify(java.lang.Object, java.lang.String)
	 */
	public boolean canModify(Object element, String property) {
		// Every cell of every row is editable.
		return true;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ICellModifier#getValue(java.lang.Object, java.lang.String)
	 */
	public Object getValue(Object element, String property) {
		// The element must be an ETFilterPredicateModel; any other type throws ClassCastException.
		ETFilterPredicateModel predicateModel = (ETFilterPredicateModel)element;		
		
		if (ETFilterDialog.COL_PROPERTY_LABEL.equals(property)) {
			
			if (propertiesComboBoxCellEditor != null) {
				if (predicateModel.getProperty() == null) {
					// A predicate without a property shows the editor's first entry: item 0 is
					// fetched and turned back into its index.
					return     this.propertiesComboBoxCellEditor.getIndex(this.propertiesComboBoxCellEditor.getItem(new Integer(0)));
				}
				return     this.propertiesComboBoxCellEditor.getIndex(predicateModel.getProperty());
			} else {
				return ETPropertiesEnumComboCellEditor.getIndex(predicateModel.getProperty());
			}
		} else if (ETFilterDialog.COL_OPERATOR_LABEL.equals(property)) {
			if (predicateModel.getOperator() == null) {
				// A missing operator is shown as EQUALS, the same default the label provider
				// displays.
				return ETOperatorEnumComboCellEditor.getIndex(ETOperatorEnum.EQUALS);
			}
			return ETOperatorEnumComboCellEditor.getIndex(predicateModel.getOperator());
		} else if (ETFilterDialog.COL_VALUE_LABEL.equals(property)) {
			// The value column edits the raw string, with no index mapping.
			return predicateModel.getValue();
		}
		
		// Unknown column names yield null.
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ICellModifier#modify(java.lang.Object, java.lang.String, java.lang.Object)
	 */
	public void modify(Object element, String property, Object value) {
		// Unlike getValue, modify receives the TableItem, so the predicate is read from its data.
		TableItem item = (TableItem)element;
		ETFilterPredicateModel predicateModel = (ETFilterPredicateModel)item.getData();
		
		if (ETFilterDialog.COL_PROPERTY_LABEL.equals(property)) {
			if (propertiesComboBoxCellEditor != null) {
				// The value is the Integer index chosen in the combo; a non-Integer value throws
				// ClassCastException.
				predicateModel.setProperty(this.propertiesComboBoxCellEditor.getItem((Integer)value));
			} else {
				predicateModel.setProperty(ETPropertiesEnumComboCellEditor.getItem((Integer)value));
			}
		}
		
		if (ETFilterDialog.COL_OPERATOR_LABEL.equals(property)) {
			predicateModel.setOperator(ETOperatorEnumComboCellEditor.getItem((Integer)value));
		}
		
		if (ETFilterDialog.COL_VALUE_LABEL.equals(property)) {
			// The value column's editor hands back a String.
			predicateModel.setValue((String)value);				
		}

		// The refresh is posted with asyncExec, so it runs later on the display's UI thread
		// instead of inside this callback. With a null viewer the model is still changed but no
		// refresh happens.
		if (viewer != null) {
			viewer.getControl().getDisplay().asyncExec(
				new Runnable() {
					public void run() {
						viewer.refresh();
					}
				}
			);
		}
	}
}
