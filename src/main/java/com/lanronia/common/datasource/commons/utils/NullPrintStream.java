package com.lanronia.common.datasource.commons.utils;

import java.io.OutputStream;
import java.io.PrintStream;

/**
 * A print stream that discards everything written to it.
 */
public class NullPrintStream extends PrintStream
{
	public NullPrintStream()
	{
		// Every byte written goes to OutputStream.nullOutputStream and is dropped.
		super(OutputStream.nullOutputStream());
	}
}
