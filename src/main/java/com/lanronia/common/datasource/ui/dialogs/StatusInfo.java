package com.lanronia.common.datasource.ui.dialogs;

import org.eclipse.core.runtime.IStatus;

/**
 * A changeable IStatus for dialogs: a severity and a message.
 */
public class StatusInfo implements IStatus
{
	/** A shared OK status with an empty message. */
	public static final IStatus OK_STATUS = new StatusInfo(IStatus.OK, ""); //$NON-NLS-1$

	/**
	 * Same id as ETSQLFilterManagerPlugin.PLUGIN_ID.
	 */
	private static final String PLUGIN_ID = "com.lanronia.common.datasource.sqlfilter.manager"; //$NON-NLS-1$

	private int severity;

	private String message;

	public StatusInfo(int severity, String message)
	{
		this.severity = severity;
		this.message = message;
	}

	/**
	 * Makes this an error status with the given message.
	 */
	public void setError(String message)
	{
		this.severity = IStatus.ERROR;
		this.message = message;
	}

	public IStatus[] getChildren()
	{
		return new IStatus[0];
	}

	public int getCode()
	{
		return 0;
	}

	public Throwable getException()
	{
		return null;
	}

	public String getMessage()
	{
		return message;
	}

	public String getPlugin()
	{
		return PLUGIN_ID;
	}

	public int getSeverity()
	{
		return severity;
	}

	public boolean isMultiStatus()
	{
		return false;
	}

	public boolean isOK()
	{
		return severity == IStatus.OK;
	}

	public boolean matches(int severityMask)
	{
		// IStatus severities are bit flags, so OK (0) matches no mask. ERROR (4) matches ERROR |
		// WARNING (6), since 4 & 6 = 4.
		return (severity & severityMask) != 0;
	}
}
