package com.lanronia.common.datasource.ui.dialogs;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Asks for a file with an SWT FileDialog and writes a string to it as UTF-8. A failed write is
 * reported in an error dialog titled with the error title.
 */
public class ETStringPersistenceFileDialog
{
	private final FileDialog fileDialog;

	private String errorTitle;

	/**
	 * Defaults to empty, so open writes an empty file if setContents was never called.
	 */
	private String contents = ""; //$NON-NLS-1$

	/**
	 * @param style the FileDialog style, e.g. SWT.SAVE
	 */
	public ETStringPersistenceFileDialog(Shell parent, int style)
	{
		fileDialog = new FileDialog(parent, style);
		// With overwrite on, a save dialog asks the user before replacing an existing file.
		fileDialog.setOverwrite(true);
	}

	public void setText(String text)
	{
		fileDialog.setText(text);
	}

	public void setFilterExtensions(String[] extensions)
	{
		fileDialog.setFilterExtensions(extensions);
	}

	public void setFileName(String fileName)
	{
		fileDialog.setFileName(fileName);
	}

	public void setErrorTitle(String errorTitle)
	{
		this.errorTitle = errorTitle;
	}

	public void setContents(String contents)
	{
		this.contents = contents;
	}

	/**
	 * Opens the file dialog and writes the contents to the chosen file. Returns the file's path,
	 * or null when the dialog was cancelled or the file could not be written.
	 */
	public String open()
	{
		String path = fileDialog.open();
		if (path == null)
		{
			return null;
		}
		// FileOutputStream truncates an existing file. The writer is closed even when write fails,
		// and a failure while closing is caught below too.
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(path), StandardCharsets.UTF_8))
		{
			writer.write(contents);
		}
		catch (IOException e)
		{
			// The title is null if setErrorTitle was not called.
			MessageDialog.openError(fileDialog.getParent(), errorTitle, "The file could not be written:\n" + e.getLocalizedMessage()); //$NON-NLS-1$
			// The caller gets null as on cancel; the error dialog has already told the user.
			return null;
		}
		return path;
	}
}
