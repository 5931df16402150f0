package com.lanronia.common.datasource.ui.preferences.support.persistence;

/**
 * An imported element could not be turned into a model.
 */
public class ImportException extends Exception
{
	private static final long serialVersionUID = -3513302529860186528L;

	/**
	 * Carries only a message, never a cause.
	 */
	public ImportException(String message)
	{
		super(message);
	}
}
