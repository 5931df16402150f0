package com.lanronia.common.datasource.ui.dialogs;

import java.text.MessageFormat;
import java.util.StringTokenizer;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * An input dialog with a multi-line text and, below it, a status line that shows the number of
 * non-blank lines, formatted with getStatusMessagePattern(). The text is filled from
 * getInitialValue().
 */
public class ETMultilineStatusInputDialog extends InputDialog
{
	/**
	 * The height of the input text, in lines of the dialog font.
	 */
	private static final int TEXT_LINES = 8;

	/** The initial value (never null) until OK is pressed, then the text entered. */
	protected String value;

	private Label statusLabel;

	public ETMultilineStatusInputDialog(Shell parentShell, String dialogTitle, String dialogMessage, String initialValue, IInputValidator validator)
	{
		// The text is filled by createButtonsForButtonBar from getInitialValue, not by InputDialog.
		super(parentShell, dialogTitle, dialogMessage, null, validator);
		// Null becomes "", so getValue and getInitialValue never return null and setText never
		// gets a null string.
		this.value = (initialValue == null) ? "" : initialValue; //$NON-NLS-1$
	}

	/**
	 * Returns the text entered (the initial value if OK was not pressed); never null.
	 */
	public String getValue()
	{
		return value;
	}

	/**
	 * The text the dialog opens with; by default the initial value.
	 */
	protected String getInitialValue()
	{
		return value;
	}

	/**
	 * The MessageFormat pattern of the status line; {0} is the number of non-blank lines.
	 */
	protected String getStatusMessagePattern()
	{
		return "{0}"; //$NON-NLS-1$
	}

	protected int getInputTextStyle()
	{
		return SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL;
	}

	protected Control createDialogArea(Composite parent)
	{
		Composite composite = (Composite)super.createDialogArea(parent);

		GridData textData = new GridData(SWT.FILL, SWT.FILL, true, true);
		textData.widthHint = convertHorizontalDLUsToPixels(IDialogConstants.MINIMUM_MESSAGE_AREA_WIDTH);
		// This is only a starting size; the grab flags let the text grow with the dialog.
		textData.heightHint = convertHeightInCharsToPixels(TEXT_LINES);
		getText().setLayoutData(textData);

		statusLabel = new Label(composite, SWT.NONE);
		statusLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		statusLabel.setFont(composite.getFont());
		// Placed directly after the input text, not at the end of the composite where it was
		// created.
		statusLabel.moveBelow(getText());

		// Fires on every edit, including the setText in createButtonsForButtonBar; statusLabel
		// exists by then because the dialog area is built first.
		getText().addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				updateStatus();
			}
		});
		return composite;
	}

	protected void createButtonsForButtonBar(Composite parent)
	{
		super.createButtonsForButtonBar(parent);
		// Setting the text runs the validator; the OK button exists by now.
		getText().setText(getInitialValue());
		// Called directly so the status is right even if setting the text fired no modify event.
		updateStatus();
	}

	protected void buttonPressed(int buttonId)
	{
		if (buttonId == IDialogConstants.OK_ID)
		{
			// Read before super.buttonPressed, which on OK closes the dialog and disposes the
			// text.
			value = getText().getText();
		}
		super.buttonPressed(buttonId);
	}

	private void updateStatus()
	{
		int lines = 0;
		// CR and LF are both delimiters, so empty lines give no token. For example, "a\r\n\r\n
		// \nb" counts 2 lines.
		StringTokenizer st = new StringTokenizer(getText().getText(), "\r\n"); //$NON-NLS-1$
		while (st.hasMoreTokens())
		{
			if (st.nextToken().trim().length() > 0)
			{
				lines++;
			}
		}
		// MessageFormat formats the count by locale, so 1234 shows as "1,234" in an English
		// locale.
		statusLabel.setText(MessageFormat.format(getStatusMessagePattern(), Integer.valueOf(lines)));
	}
}
