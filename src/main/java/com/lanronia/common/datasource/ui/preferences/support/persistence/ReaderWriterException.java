/*
 * A checked exception for failed persistence, built either from a message or by wrapping the
 * underlying cause.
 */
package com.lanronia.common.datasource.ui.preferences.support.persistence;

/**
 * Reading or writing persisted settings failed.
 */
public class ReaderWriterException extends Exception
{
	private static final long serialVersionUID = 7730146216880718845L;

	public ReaderWriterException(String message)
	{
		super(message);
	}

	public ReaderWriterException(Throwable cause)
	{
		super(cause);
	}
}
