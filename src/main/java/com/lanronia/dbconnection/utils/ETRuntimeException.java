package com.lanronia.dbconnection.utils;

/**
 * Unchecked exception for a request the database layer cannot serve, such as an unsupported
 * combination of platform and object type.
 */
public class ETRuntimeException extends RuntimeException
{
	/**
	 * Fixed so serialized instances stay readable as long as the fields are unchanged.
	 */
	private static final long serialVersionUID = -2315712869254301177L;

	public ETRuntimeException(String message)
	{
		super(message);
	}

	public ETRuntimeException(Throwable cause)
	{
		super(cause);
	}

	/**
	 * Keeps the cause, so its stack trace is reported along with the message.
	 */
	public ETRuntimeException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
