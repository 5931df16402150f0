package com.lanronia.common.datasource.sqlfilter.manager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;

/**
 * Test helper: reflective access to dialog internals, user-like check clicks, and a driver that
 * works a modal window once it is open, so no test waits on a modal loop.
 */
public final class ETUiDriver
{
	public interface Driver
	{
		void drive(Window window) throws Exception;
	}

	private static Throwable failure;

	private ETUiDriver()
	{
	}

	public static Object get(Object o, String name) throws Exception
	{
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
		{
			for (Field f : c.getDeclaredFields())
			{
				if (f.getName().equals(name))
				{
					f.setAccessible(true);
					return f.get(o);
				}
			}
		}
		throw new NoSuchFieldException(name);
	}

	public static Object call(Object o, String name, Object... args) throws Exception
	{
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
		{
			for (Method m : c.getDeclaredMethods())
			{
				if (m.getName().equals(name) && m.getParameterCount() == args.length)
				{
					m.setAccessible(true);
					return m.invoke(o, args);
				}
			}
		}
		throw new NoSuchMethodException(name);
	}

	/**
	 * Checks or unchecks a row of a check table as a click on its box does.
	 */
	public static void check(TableItem item, boolean on)
	{
		item.setChecked(on);
		Event e = new Event();
		e.item = item;
		e.detail = SWT.CHECK;
		item.getParent().notifyListeners(SWT.Selection, e);
	}

	/**
	 * Runs the driver on the first visible window of the type that opens within 10 seconds, then
	 * closes it if still open. A failure of the driver is kept for {@link #verify()}.
	 */
	public static void onOpen(final Class<?> type, final Driver driver)
	{
		final Display display = Display.getCurrent();
		final long end = System.currentTimeMillis() + 10000;
		display.timerExec(50, new Runnable()
		{
			public void run()
			{
				for (Shell s : display.getShells())
				{
					if (s.isVisible() && type.isInstance(s.getData()))
					{
						Window w = (Window) s.getData();
						try
						{
							driver.drive(w);
						}
						catch (Throwable t)
						{
							failure = t;
						}
						if (w.getShell() != null)
						{
							w.close();
						}
						return;
					}
				}
				if (System.currentTimeMillis() < end)
				{
					display.timerExec(50, this);
				}
			}
		});
	}

	/**
	 * Rethrows a failure of a driver.
	 */
	public static void verify()
	{
		Throwable t = failure;
		failure = null;
		if (t != null)
		{
			throw new AssertionError("driver failed", t);
		}
	}
}
