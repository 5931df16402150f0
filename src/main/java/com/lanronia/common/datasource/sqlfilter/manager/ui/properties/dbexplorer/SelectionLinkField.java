/*
 * Shows a checkbox and a hyperlink side by side in a two-column grid, with the link aligned to the
 * right. An internal listener disables the link while the checkbox is checked and enables it when
 * the checkbox is cleared. Callers reach both widgets through getButton and getLink to add their
 * own handlers.
 */
package com.lanronia.common.datasource.sqlfilter.manager.ui.properties.dbexplorer;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;

public class SelectionLinkField extends Composite {
	
	private WidgetListener listener = new WidgetListener();
	
	private String buttonText;
	/**
	 * Default link text, kept when the constructor gets a blank or null linkText.
	 */
	private String linkText = ETMessages.SelectionLinkField_1;
	
	private Link workspaceLink;
	
	private Button enableNodeSpecificButton;
	
	public SelectionLinkField(Composite parent, int style,
			String buttonText, String linkText) {
		super(parent, style);
		
		// Blank arguments are ignored, so the field values set at declaration stay in place.
		if (StringUtils.isNotBlank(buttonText)) {
			this.buttonText = buttonText;
		}
		
		if (StringUtils.isNotBlank(linkText)) {
			this.linkText = linkText;
		}
		
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.numColumns = 2;
		setLayout(layout);

		enableNodeSpecificButton = new Button(this, SWT.CHECK);
		enableNodeSpecificButton.addSelectionListener(listener);
		enableNodeSpecificButton.setLayoutData( new GridData(SWT.BEGINNING, GridData.CENTER, true, false) );
		enableNodeSpecificButton.setText(this.buttonText);

		workspaceLink = new Link(this, SWT.NONE);
		workspaceLink.addSelectionListener(listener);
		workspaceLink.setLayoutData(new GridData(SWT.END, GridData.CENTER, true, false));
		// Wrapping the whole text in an anchor makes all of it clickable in the SWT Link.
		workspaceLink.setText("<a>" + this.linkText + "</a>"); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	@Override
	public void dispose() {
		// The shared listener is detached from both widgets before the composite and its children
		// are disposed.
		enableNodeSpecificButton.removeSelectionListener(listener);
		workspaceLink.removeSelectionListener(listener);
		
		super.dispose();
	}
	
	@Override
	protected void checkSubclass() {
	}
	
	public Button getButton() {
		return enableNodeSpecificButton;
	}
	
	public Link getLink() {
		return workspaceLink;
	}
	
	/**
	 * Reads the checkbox directly, so the result reflects both user clicks and setSelection calls.
	 */
	public boolean getSelection() {
		return enableNodeSpecificButton.getSelection();
	}
	
	private class WidgetListener implements SelectionListener {

		public void widgetDefaultSelected(SelectionEvent e) {
			// Only the checkbox changes the link state; selection events from the link itself are
			// ignored here.
			if (e.getSource() == enableNodeSpecificButton) {
				workspaceLink.setEnabled(!enableNodeSpecificButton.getSelection());
			}
		}

		public void widgetSelected(SelectionEvent e) {
			if (e.getSource() == enableNodeSpecificButton) {
				workspaceLink.setEnabled(!enableNodeSpecificButton.getSelection());
			}
		}
		
	}
	
}
