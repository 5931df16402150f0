package com.lanronia.common.datasource.sqlfilter.manager;

import com.lanronia.common.datasource.core.ETCommonDatasourceContributorsProvider;
import com.lanronia.common.datasource.core.ETDatasourceEnum;
import com.lanronia.common.datasource.core.ETDatasourceManager;
import com.lanronia.common.datasource.core.model.tree.IETDatasourceNode;
import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.dbconnection.EnumServerType;

import java.lang.reflect.Method;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;

/**
 * Test support: an explorer node adapting to itself, the host stand-in's datasource and explorer
 * records (reached by reflection, as the stand-in is not on the build path), and the OK button.
 */
public final class ETTestSupport
{
	private ETTestSupport()
	{
	}

	/**
	 * A registered datasource of the host stand-in.
	 */
	public static IETDatasource hostDatasource(String alias, String id, EnumServerType type) throws Exception
	{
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
		Object explorer = ETCommonDatasourceContributorsProvider.getContributorsProvider().getDatasourceExplorer();
		return explorer.getClass().getMethod(getter).invoke(explorer);
	}

	public static void pressOk(Dialog dialog) throws Exception
	{
		Method m = Dialog.class.getDeclaredMethod("buttonPressed", int.class);
		m.setAccessible(true);
		m.invoke(dialog, IDialogConstants.OK_ID);
	}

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
			return adapter.isInstance(this) ? (T) this : null;
		}
	}
}
