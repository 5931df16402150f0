/*
 * Stands in for the hosting product: its Database Explorer window. Not part of the SQL filter
 * plug-in.
 */
package com.lanronia.common.datasource.host;

import com.lanronia.common.datasource.core.model.sqlfilter.IETFilterProvider;
import com.lanronia.common.datasource.sqlfilter.manager.ETSQLFilterManagerDelegate;
import com.lanronia.common.datasource.sqlfilter.manager.ui.ETDBElementListFilter;
import com.lanronia.common.datasource.sqlfilter.manager.ui.ETDBPlatformFilter;
import com.lanronia.common.datasource.sqlfilter.manager.ui.ETElementFilterDefinition;
import com.lanronia.common.datasource.sqlfilter.manager.ui.ETNamePatternFilter;
import com.lanronia.common.datasource.sqlfilter.manager.ui.ETORViewerFilter;
import com.lanronia.common.datasource.sqlfilter.manager.ui.dialogs.dbexplorer.ETDBExplorerFilterDialog;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbobject.facilities.objectpopulation.framework.filters.Filter;
import com.lanronia.dbobject.generic.EnumObjectType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.PreferencesUtil;

/**
 * The "Database Explorer" window: a tree of explorer nodes for the sample datasources, a field of
 * name patterns, the commands Filter..., Properties..., Preferences... and SQL Filters, and an
 * output area.
 */
public class ETExplorerWindow extends ApplicationWindow
{
	/** Id of the plug-in's preference page. */
	public static final String PREFERENCE_PAGE_ID = "com.lanronia.common.datasource.sqlfilter.manager.ui.preferences";

	/** Id of the plug-in's property page on datasource nodes. */
	public static final String PROPERTY_PAGE_ID = "com.lanronia.common.datasource.sqlfilter.manager.ui.properties.dbexplorer";

	private static ETExplorerWindow openWindow;

	private final List<ETExplorerNode> roots = new ArrayList<ETExplorerNode>();

	private ETDBExplorerFilterDialog.FilterDefinition filterDefinition;

	private int maxNodeCount = 500;

	private TreeViewer viewer;

	private Text patternText;

	private Text output;

	private Runnable closeAction;

	public ETExplorerWindow(List<ETHostDatasource> datasources)
	{
		super(null);
		for (ETHostDatasource datasource : datasources)
		{
			roots.add(ETExplorerNode.createDatasourceNode(datasource));
		}
	}

	/**
	 * The explorer window that is open now, or null.
	 */
	public static ETExplorerWindow getOpenWindow()
	{
		return openWindow;
	}

	/**
	 * Runs the given action once the window has closed.
	 */
	public void setCloseAction(Runnable closeAction)
	{
		this.closeAction = closeAction;
	}

	protected void configureShell(Shell shell)
	{
		super.configureShell(shell);
		shell.setText("Database Explorer");
	}

	protected Point getInitialSize()
	{
		return new Point(640, 720);
	}

	protected Control createContents(Composite parent)
	{
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(2, false));

		Label label = new Label(container, SWT.NONE);
		label.setText("Hide names matching:");
		patternText = new Text(container, SWT.BORDER | SWT.SEARCH);
		patternText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		patternText.setMessage("patterns separated by commas, e.g. Sales*, *DB2 (Enter applies)");
		patternText.addSelectionListener(new SelectionAdapter()
		{
			public void widgetDefaultSelected(SelectionEvent e)
			{
				applyFilters();
			}
		});

		Composite buttons = new Composite(container, SWT.NONE);
		buttons.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		buttons.setLayout(new GridLayout(4, true));
		createButton(buttons, "Filter...", this::openFilterDialog);
		createButton(buttons, "Properties...", this::openProperties);
		createButton(buttons, "Preferences...", this::openPreferences);
		createButton(buttons, "SQL Filters", this::showSQLFilters);

		viewer = new TreeViewer(container, SWT.BORDER | SWT.SINGLE);
		viewer.getTree().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		viewer.setContentProvider(new NodeContentProvider());
		viewer.setLabelProvider(new NodeLabelProvider());
		viewer.setInput(roots);
		viewer.expandAll();

		output = new Text(container, SWT.BORDER | SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.WRAP);
		GridData outputData = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1);
		outputData.heightHint = 160;
		output.setLayoutData(outputData);

		openWindow = this;
		return container;
	}

	private void createButton(Composite parent, String text, Runnable action)
	{
		Button button = new Button(parent, SWT.PUSH);
		button.setText(text);
		button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		button.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				action.run();
			}
		});
	}

	public boolean close()
	{
		boolean closed = super.close();
		if (closed)
		{
			openWindow = null;
			if (closeAction != null)
			{
				closeAction.run();
			}
		}
		return closed;
	}

	public TreeViewer getViewer()
	{
		return viewer;
	}

	public List<ETExplorerNode> getRoots()
	{
		return roots;
	}

	/**
	 * Refreshes the node of the given datasource, or the whole tree when the id is null or unknown.
	 */
	public void refresh(String datasourceUniqueId)
	{
		if (viewer == null || viewer.getControl().isDisposed())
			return;

		ETExplorerNode node = findNode(datasourceUniqueId);
		if (node != null)
		{
			viewer.refresh(node, true);
			log("Explorer node refreshed: " + node.getLabel());
		}
		else
		{
			viewer.refresh(true);
			log("Explorer tree refreshed");
		}
	}

	/**
	 * The datasource node of the given unique id, or null.
	 */
	public ETExplorerNode findNode(String datasourceUniqueId)
	{
		for (ETExplorerNode node : roots)
		{
			if (node.getDatasource().getUniqueIdentifier().equals(datasourceUniqueId))
				return node;
		}
		return null;
	}

	/**
	 * Filter...: edits the filter definition and max node count in ETDBExplorerFilterDialog and, on
	 * OK, keeps them and applies the filters.
	 */
	public void openFilterDialog()
	{
		ETDBExplorerFilterDialog dialog = new ETDBExplorerFilterDialog(getShell());
		dialog.setFilterDefinition(filterDefinition);
		dialog.setMaxNodeCount(maxNodeCount);
		if (dialog.open() == Window.OK)
		{
			filterDefinition = dialog.getFilterDefinition();
			maxNodeCount = dialog.getMaxNodeCount();
			applyFilters();
		}
	}

	/**
	 * Sets on the tree one ETORViewerFilter made of a platform filter for the unchecked platforms,
	 * an element filter for the checked elements and a name filter for the typed patterns.
	 */
	public void applyFilters()
	{
		ETDBPlatformFilter platformFilter = new ETDBPlatformFilter(false);
		ETDBElementListFilter elementFilter = new ETDBElementListFilter(false);
		EnumServerType[] platforms = new EnumServerType[0];
		ETElementFilterDefinition[] elements = new ETElementFilterDefinition[0];
		if (filterDefinition != null)
		{
			platforms = filterDefinition.getPlatforms();
			elements = filterDefinition.getElements();
		}
		for (EnumServerType platform : platforms)
		{
			platformFilter.addPlatform(platform);
		}
		for (ETElementFilterDefinition element : elements)
		{
			elementFilter.add(element);
		}
		ETNamePatternFilter nameFilter = new ETNamePatternFilter();
		String[] patterns = ETDBExplorerFilterDialog.convertFromString(patternText.getText(), ",");
		nameFilter.setPatterns(patterns);

		ETORViewerFilter filter = new ETORViewerFilter();
		filter.addFilter(platformFilter);
		filter.addFilter(elementFilter);
		filter.addFilter(nameFilter);
		viewer.setFilters(new ViewerFilter[] { filter });
		viewer.expandAll();

		log("Filters applied: hidden platforms " + Arrays.toString(platforms) + ", " + elements.length
			+ " element(s) " + Arrays.toString(elements) + ", name patterns " + Arrays.toString(patterns)
			+ ", max node count " + maxNodeCount);
	}

	/**
	 * Properties...: the workbench Properties dialog on the selected datasource node.
	 */
	public void openProperties()
	{
		ETExplorerNode node = getSelectedDatasourceNode();
		if (node == null)
			return;

		PreferenceDialog dialog = PreferencesUtil.createPropertyDialogOn(getShell(), node, PROPERTY_PAGE_ID, null, null);
		if (dialog == null)
		{
			MessageDialog.openError(getShell(), "Properties", "No property page for " + node.getLabel());
			return;
		}
		dialog.open();
	}

	/**
	 * Preferences...: the workbench Preferences dialog on the plug-in's page.
	 */
	public void openPreferences()
	{
		PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(getShell(), PREFERENCE_PAGE_ID, null, null);
		dialog.open();
	}

	/**
	 * SQL Filters: builds the filters of every object type of the selected datasource through the
	 * plug-in's filter provider and shows them, with the datasource's system-object setting.
	 */
	public void showSQLFilters()
	{
		ETExplorerNode node = getSelectedDatasourceNode();
		if (node == null)
			return;

		ETHostDatasource datasource = node.getDatasource();
		IETFilterProvider provider = new ETSQLFilterManagerDelegate().getFilterProvider(datasource);
		provider.initialize();
		StringBuilder sb = new StringBuilder("SQL filters of " + datasource.getAlias() + " ("
			+ datasource.getServerType().getName() + " " + datasource.getServerVersion() + "):");
		for (EnumObjectType type : node.getObjectTypes())
		{
			List<Filter> filters = provider.getFilters(type);
			sb.append("\n  ").append(type).append(": ").append(filters.size()).append(" filter(s)");
			for (Filter filter : filters)
			{
				sb.append("\n    ").append(filter);
			}
		}
		sb.append("\n  shows system objects: ").append(datasource.isShowSystemObjects());
		log(sb.toString());
		viewer.update(node, null);
	}

	/**
	 * The selected datasource node, or the datasource node above the selected folder. Tells the
	 * user and returns null when nothing is selected.
	 */
	private ETExplorerNode getSelectedDatasourceNode()
	{
		Object selected = ((IStructuredSelection) viewer.getSelection()).getFirstElement();
		if (selected == null)
		{
			MessageDialog.openInformation(getShell(), "Database Explorer", "Select a datasource first.");
			return null;
		}
		ETExplorerNode node = (ETExplorerNode) selected;
		return node.getParent() == null ? node : node.getParent();
	}

	/**
	 * Appends a line to the output area and to standard output.
	 */
	private void log(String text)
	{
		System.out.println("[explorer] " + text);
		if (output != null && !output.isDisposed())
		{
			output.append(text + "\n");
		}
	}

	/**
	 * Datasource nodes at the top, their folders below; at most the max node count children per node.
	 */
	private class NodeContentProvider implements ITreeContentProvider
	{
		public Object[] getElements(Object inputElement)
		{
			return roots.toArray();
		}

		public Object[] getChildren(Object parentElement)
		{
			List<ETExplorerNode> children = ((ETExplorerNode) parentElement).getChildren();
			int count = maxNodeCount > 0 ? Math.min(maxNodeCount, children.size()) : children.size();
			return children.subList(0, count).toArray();
		}

		public Object getParent(Object element)
		{
			return ((ETExplorerNode) element).getParent();
		}

		public boolean hasChildren(Object element)
		{
			return getChildren(element).length > 0;
		}
	}

	/**
	 * Datasource nodes show alias, platform and version; folders their label.
	 */
	private static class NodeLabelProvider extends LabelProvider
	{
		public String getText(Object element)
		{
			ETExplorerNode node = (ETExplorerNode) element;
			if (node.getParent() != null)
				return node.getLabel();

			ETHostDatasource datasource = node.getDatasource();
			return datasource.getAlias() + "  [" + datasource.getServerType().getName() + " "
				+ datasource.getServerVersion() + (datasource.isShowSystemObjects() ? "" : ", system objects hidden") + "]";
		}
	}
}
