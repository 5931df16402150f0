/*
 * Builds combo-box cell editors that list the six filter operators, and converts between a combo
 * selection index and its ETOperatorEnum, so viewers can store operators while the editor works
 * with positions.
 */
package com.lanronia.common.datasource.sqlfilter.manager.ui.preferences;

import com.lanronia.common.datasource.core.model.sqlfilter.ETOperatorEnum;
import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.common.datasource.sqlfilter.manager.ETSQLFilterManagerPlugin;

import org.apache.commons.logging.Log;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Composite;

/**
 * This class creates the ComboBoxCellEditor for the operator columns
 */
public final class ETOperatorEnumComboCellEditor {
	private static Log log = ETLogFactory.getLog(ETSQLFilterManagerPlugin
			.getDefault(), ETOperatorEnumComboCellEditor.class);

	/**
	 * ITEMS and ELEMENTS are parallel arrays: the label at position i is the one shown for
	 * ELEMENTS[i], so both must keep the same order.
	 */
	private static final String[] ITEMS = {
			ETOperatorEnum.EQUALS.toString(),
			ETOperatorEnum.NOTEQUALS.toString(), ETOperatorEnum.LIKE.toString(),
			ETOperatorEnum.NOTLIKE.toString(), ETOperatorEnum.IN.toString(),
			ETOperatorEnum.NOTIN.toString() };

	private static final ETOperatorEnum[] ELEMENTS = { ETOperatorEnum.EQUALS,
			ETOperatorEnum.NOTEQUALS, ETOperatorEnum.LIKE,
			ETOperatorEnum.NOTLIKE, ETOperatorEnum.IN, ETOperatorEnum.NOTIN };

	private ETOperatorEnumComboCellEditor() {
	}

	public static ComboBoxCellEditor newInstance(Composite parent) {
		ComboBoxCellEditor comboBoxCellEditor = new ComboBoxCellEditor(parent,
				ITEMS);
		try {
			CCombo combo = (CCombo) comboBoxCellEditor.getControl();
			// Showing as many rows as there are operators (6) lets the whole list open without
			// scrolling; if the control is not a CCombo, only this step is skipped and the editor
			// still works.
			combo.setVisibleItemCount(ELEMENTS.length);
		}catch(ClassCastException cce) {
			log.error("ComboBoxCellEditor no longer uses CCombo as its control", cce); //$NON-NLS-1$
		}
		
		return comboBoxCellEditor;
	}

	/**
	 * Returns the ETOperatorEnum element for the given index
	 */
	public static ETOperatorEnum getItem(Integer index) {
		// Expects an index from 0 to 5; -1 or any other value outside that range throws
		// ArrayIndexOutOfBoundsException.
		return ELEMENTS[index.intValue()];
	}

	/**
	 * Returns the integer index for the given ETOperatorEnum element
	 */
	public static Integer getIndex(ETOperatorEnum operator) {
		for (int i = 0; i < ELEMENTS.length; ++i) {
			if (ELEMENTS[i].equals(operator)) {
				return new Integer(i);
			}
		}
		// -1 is returned for null or for any operator not in ELEMENTS.
		return new Integer(-1);
	}
}
