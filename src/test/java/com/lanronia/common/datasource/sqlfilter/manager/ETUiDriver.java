package com.lanronia.common.datasource.sqlfilter.manager;

import com.lanronia.common.datasource.core.ETCommonDatasourceContributorsProvider;
import com.lanronia.common.datasource.core.ETDatasourceEnum;
import com.lanronia.common.datasource.core.ETDatasourceManager;
import com.lanronia.common.datasource.core.model.sqlfilter.ETOperatorEnum;
import com.lanronia.common.datasource.core.model.sqlfilter.ETPropertyEnum;
import com.lanronia.common.datasource.core.model.tree.IETDatasourceNode;
import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.model.ETFilterPredicateModel;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.model.ETFilterTemplateModel;
import com.lanronia.dbconnection.EnumServerType;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;

/**
 * Test support: reflective access to dialog internals, user-like check and OK clicks, a driver
 * that works a modal window once it is open (so no test waits on a modal loop), the host
 * stand-in's datasource and explorer records (reached by reflection, as the stand-in is not on
 * the build path), an explorer node adapting to itself, and filter model builders.
 */
public final class ETUiDriver
{
	public interface Driver
	{
		void drive(Window window) throws Exception;
	}

	/**
	 * Written by the timer on the UI thread and cleared by verify, so each driven test should call
	 * verify afterwards.
	 */
	private static Throwable failure;

	private ETUiDriver()
	{
	}

	/**
	 * Searches the class, then its superclasses. The first field with the name wins, so a subclass
	 * field hides a superclass one.
	 */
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

	/**
	 * Matches on name and argument count only. With overloads of equal arity, the first one found
	 * is invoked.
	 */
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
		// setChecked alone sends no event, so listeners that react to the box get a Selection
		// event with detail CHECK by hand.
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
		// Must be called on the UI thread, before the code that opens the window; elsewhere
		// Display.getCurrent() is null.
		final Display display = Display.getCurrent();
		final long end = System.currentTimeMillis() + 10000;
		// The timer runs inside the event loop of the modal open(), so the driver works while the
		// caller waits for open() to return.
		display.timerExec(50, new Runnable()
		{
			public void run()
			{
				for (Shell s : display.getShells())
				{
					// A JFace Window stores itself as its shell's data, which is how the window is
					// found.
					if (s.isVisible() && type.isInstance(s.getData()))
					{
						Window w = (Window) s.getData();
						try
						{
							driver.drive(w);
						}
						catch (Throwable t)
						{
							// Kept rather than thrown, as a throw here would reach the event loop
							// instead of the test.
							failure = t;
						}
						// getShell() is null once the driver has closed the window itself.
						if (w.getShell() != null)
						{
							w.close();
						}
						return;
					}
				}
				// After 10 seconds polling stops without recording a failure.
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

	/**
	 * Presses the OK button of a dialog.
	 */
	public static void pressOk(Dialog dialog) throws Exception
	{
		// buttonPressed is protected, so it is reached by reflection.
		call(dialog, "buttonPressed", IDialogConstants.OK_ID);
	}

	/**
	 * A new datasource of the host stand-in, registered with the datasource manager.
	 */
	public static IETDatasource hostDatasource(String alias, String id, EnumServerType type) throws Exception
	{
		// Platform.getBundle returns null when the host bundle is not installed.
		Class<?> c = Platform.getBundle("com.lanronia.common.datasource.host").loadClass("com.lanronia.common.datasource.host.ETHostDatasource");
		IETDatasource ds = (IETDatasource) c.getConstructor(String.class, String.class, EnumServerType.class, String.class).newInstance(alias, id, type, "1");
		ETDatasourceManager.getInstance().registerDatasource(ds);
		return ds;
	}

	/**
	 * What the contributed explorer recorded, e.g. "getLastStore".
	 */
	public static Object explorer(String getter) throws Exception
	{
		// Calls the named getter, with no arguments, on the contributed explorer.
		return call(ETCommonDatasourceContributorsProvider.getContributorsProvider().getDatasourceExplorer(), getter);
	}

	/**
	 * A template of the given name for a server type or datasource, with no predicates.
	 */
	public static ETFilterTemplateModel template(String name, Object modelType)
	{
		ETFilterTemplateModel template = new ETFilterTemplateModel();
		template.setName(name);
		template.setModelType(modelType);
		return template;
	}

	/**
	 * A predicate on a property with an operator and a value.
	 */
	public static ETFilterPredicateModel predicate(ETPropertyEnum property, ETOperatorEnum operator, String value)
	{
		ETFilterPredicateModel predicate = new ETFilterPredicateModel();
		predicate.setProperty(property);
		predicate.setOperator(operator);
		predicate.setValue(value);
		return predicate;
	}

	/**
	 * An explorer node that adapts to itself.
	 */
	public static class Node implements IETDatasourceNode
	{
		private final ETDatasourceEnum type;

		private final Object data;

		private final String label;

		public Node(ETDatasourceEnum type, Object data, String label)
		{
			this.type = type;
			this.data = data;
			this.label = label;
		}

		public ETDatasourceEnum getType()
		{
			return type;
		}

		public Object getData()
		{
			return data;
		}

		public String getLabel()
		{
			return label;
		}

		@SuppressWarnings("unchecked")
		public <T> T getAdapter(Class<T> adapter)
		{
			// Adapts only to types this node implements; for any other type it returns null.
			return adapter.isInstance(this) ? (T) this : null;
		}
	}
}
