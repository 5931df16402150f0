/*
 * Converts between a stored comma-separated list and the one-item-per-line text edited in the
 * dialog. getInitialValue puts each comma-separated item on its own line, and getValue joins the
 * edited lines back with ", ".
 */
package com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.dialog;

import com.lanronia.common.datasource.ui.dialogs.ETMultilineStatusInputDialog;

import java.util.StringTokenizer;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.swt.widgets.Shell;

public class ETCSVEditorDialog extends ETMultilineStatusInputDialog
{
	private static final String COMMA_SEP = ", ";
	private static final String NEWLINE = System.getProperty("line.separator");

	public ETCSVEditorDialog(Shell parentShell,
			String dialogTitle,
			String dialogMessage,
			String initialValue,
			IInputValidator validator)
	{
		super(parentShell,
				dialogTitle,
				dialogMessage,
				initialValue,
				validator);
	}

	@Override
	public String getValue()
	{
		String text = super.getValue().trim();

		StringBuffer buf = new StringBuffer();

		// Each character of the line separator acts as a delimiter, and runs of delimiters are
		// skipped, so blank lines add no empty items.
		StringTokenizer st = new StringTokenizer(text, NEWLINE);

		while (st.hasMoreTokens())
		{
			buf.append(st.nextToken()).append(COMMA_SEP);
		}

		// drop the trailing separator
		if (buf.length() >= COMMA_SEP.length())
		{
			buf.delete(buf.length() - COMMA_SEP.length(), buf.length());
		}

		return buf.toString();
	}

    protected String getStatusMessagePattern()
	{
		return ETMessages.ETCSVEditorDialog_1;
	}

	protected String getInitialValue()
	{
		StringBuffer buf = new StringBuffer();

		// For example, "a, b,c" yields "a", "b", "c" on separate lines.
		StringTokenizer st = new StringTokenizer(value, ",");

		while (st.hasMoreTokens())
		{
			buf.append(st.nextToken().trim()).append(NEWLINE);
		}

		// Trimming drops the newline added after the last item.
		return buf.toString().trim();
	}
}
