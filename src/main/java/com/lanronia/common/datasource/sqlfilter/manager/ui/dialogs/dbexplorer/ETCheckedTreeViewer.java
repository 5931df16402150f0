package com.lanronia.common.datasource.sqlfilter.manager.ui.dialogs.dbexplorer;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.dialogs.ContainerCheckedTreeViewer;

/**
 * The element tree of the explorer filter dialog: a container-style checkbox tree, in which the
 * check and gray state of a parent follow its children, so checking the stored leaves restores
 * their parents.
 */
public class ETCheckedTreeViewer extends ContainerCheckedTreeViewer
{
	public ETCheckedTreeViewer(Composite parent, int style)
	{
		super(parent, style);
	}

	/**
	 * Clears every gray state first, so that a parent left gray by earlier checks does not stay
	 * gray; the container viewer then grays the parents of the given elements again.
	 */
	public void setCheckedElements(Object[] elements)
	{
		// Must run before super.setCheckedElements; in the other order it would clear the grays
		// that the super call has just set.
		setGrayedElements(new Object[0]);
		super.setCheckedElements(elements);
	}
}
