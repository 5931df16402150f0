/*
 * Creates combo-box cell editors that list five fixed filter properties, and converts between a
 * selection index and its ETPropertyEnum, whatever the server type or element type.
 */
package com.lanronia.common.datasource.sqlfilter.manager.ui.preferences;

import com.lanronia.common.datasource.core.model.sqlfilter.ETPropertyEnum;

import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.swt.widgets.Composite;

/**
 * This class creates the ComboBoxCellEditor for the filter properties columns
 */
public class ETPropertiesEnumComboCellEditor {

	/**
	 * ITEMS and ELEMENTS are parallel arrays: the label at position i is shown for ELEMENTS[i], so
	 * both must keep the same order.
	 */
	private static final String ITEMS[] = { ETPropertyEnum.NAME.toString(),
			ETPropertyEnum.SCHEMA.toString(), ETPropertyEnum.CATALOG.toString(),
			ETPropertyEnum.SPECIFIC.toString(), ETPropertyEnum.VERSION.toString() };

	private static final ETPropertyEnum ELEMENTS[] = { ETPropertyEnum.NAME,
		ETPropertyEnum.SCHEMA, ETPropertyEnum.CATALOG, 
		ETPropertyEnum.SPECIFIC, ETPropertyEnum.VERSION };

	public static ComboBoxCellEditor newInstance(Composite parent, int style) {
		return new ComboBoxCellEditor(parent, ITEMS, style);
	}

	public static ComboBoxCellEditor newInstance(Composite parent) {
		return new ComboBoxCellEditor(parent, ITEMS);
	}

	/**
	 * Returns the ETPropertyEnum for the given integer index
	 */
	public static ETPropertyEnum getItem(Integer index) {
		// Expects an index from 0 to 4; -1 or any larger value throws
		// ArrayIndexOutOfBoundsException, while getIndex returns -1 for null or for any property
		// not listed.
		return ELEMENTS[index.intValue()];
	}

	/**
	 * Returns the integer index for the given ETPropertyEnum
	 */
	public static Integer getIndex(ETPropertyEnum prop) {
		for (int i = 0; i < ELEMENTS.length; ++i) {
			if (ELEMENTS[i].equals(prop)) {
				return new Integer(i);
			}
		}
		return new Integer(-1);
	}
}
