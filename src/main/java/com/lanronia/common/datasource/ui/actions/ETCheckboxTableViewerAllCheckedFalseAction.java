package com.lanronia.common.datasource.ui.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.CheckboxTableViewer;

/**
 * Unchecks every row of a checkbox table and then notifies its listeners with the result property
 * (IAction.RESULT), this action being the event source.
 */
public class ETCheckboxTableViewerAllCheckedFalseAction extends Action
{
	private final CheckboxTableViewer viewer;

	public ETCheckboxTableViewerAllCheckedFalseAction(String text, CheckboxTableViewer viewer)
	{
		super(text);
		this.viewer = viewer;
	}

	public void run()
	{
		viewer.setAllChecked(false);
		// Fired after the rows are unchecked, so RESULT listeners see the new check states.
		notifyResult(true);
	}
}
