/*
 * Supplies text, and no images, for viewer rows: an ETFilterTemplateModel shows its name and any
 * other element shows its toString, so table and plain viewers label rows the same way.
 */
package com.lanronia.common.datasource.sqlfilter.manager.ui.preferences;

import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.model.ETFilterTemplateModel;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class ETGlobalFilterTemplateManagerLabelProvider extends LabelProvider
		implements ITableLabelProvider {

	@Override
	public Image getColumnImage(Object obj, int index) {
		return null;
	}

	@Override
	public String getColumnText(Object obj, int index) {
		// The column index is ignored, so every column shows this same text; a null element fails
		// at toString.
		if (obj instanceof ETFilterTemplateModel) {
			ETFilterTemplateModel model = (ETFilterTemplateModel) obj;
			return model.getName();
		}
		return obj.toString();
	}

	@Override
	public String getText(Object obj) {
		return getColumnText(obj, 0);
	}
}
