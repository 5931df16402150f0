package com.lanronia.common.datasource.ui.dialogs;

import org.eclipse.jface.dialogs.IInputValidator;

/**
 * Accepts a value that is neither blank nor longer than MAX_LENGTH characters.
 */
public class ETLengthValidator implements IInputValidator
{
	/** The longest value accepted. */
	public static final int MAX_LENGTH = 2048;

	/**
	 * Returns an error message for a blank or over-long value, otherwise null.
	 */
	public String isValid(String newText)
	{
		// A null value or one of only whitespace counts as blank.
		if (newText == null || newText.trim().length() == 0)
		{
			return "A value is required."; //$NON-NLS-1$
		}
		// The untrimmed length counts, so 2048 characters plus a trailing space are rejected.
		if (newText.length() > MAX_LENGTH)
		{
			return "The value must not be longer than " + MAX_LENGTH + " characters."; //$NON-NLS-1$ //$NON-NLS-2$
		}
		return null;
	}
}
