/*
 * Provides a resizable JFace title-area dialog in which the user names an SQL filter template,
 * checks the database types it applies to, and builds its list of predicates with Add, Edit and
 * Remove buttons. The template being built lives in filterTemplateModel, which is also the input
 * of the predicate table, while the checkbox table of database types is fed from the store
 * facade's type. Each widget change funnels through updatePage, which runs isValid and enables OK
 * only when the content passes every check. The controls must exist before open,
 * setDefaultFilterName or initialize are called, since all three read them directly; okPressed
 * copies the checked types into the model before the dialog closes.
 */
package com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.dialog;

import com.lanronia.common.datasource.commons.utils.ArrayFactory;
import com.lanronia.common.datasource.core.model.sqlfilter.ETPropertyEnum;
import com.lanronia.common.datasource.core.model.sqlfilter.IETFilterPredicateModel;
import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.common.datasource.sqlfilter.manager.IHelpContextIds;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.ETDatabaseTypeContentProvider;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.ETDatabaseTypeLabelProvider;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.ETDatabaseTypeModelComparer;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.ETFilterPredicateContentProvider;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.ETFilterPredicateLabelProvider;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.ETFilterStoreFacade;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.ETSQLFilterUtil;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.model.ETDatabaseTypeModel;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.model.ETFilterPredicateModel;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.model.ETFilterTemplateModel;
import com.lanronia.dbconnection.EnumServerType;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * The dialog for registering a new template or editing an exists template.
 * 
 * 
 */

public class ETFilterDialog extends TitleAreaDialog {

	/**
	 * Header texts serve both as the predicate table's column titles and as its column properties;
	 * the index constants tell ETFilterPredicateSorter which column to sort by.
	 */
	public static final String COL_PROPERTY_LABEL = ETMessages.ETFilterDialog_0;
	public static final String COL_OPERATOR_LABEL = ETMessages.ETFilterDialog_1;
	public static final String COL_VALUE_LABEL = ETMessages.ETFilterDialog_2;
	public static final int COL_PROPERTY_INDEX = 0;
	public static final int COL_OPERATOR_INDEX = 1;
	public static final int COL_VALUE_INDEX = 2;

	/**
	 * Ids for the Add, Remove and Edit buttons start above IDialogConstants.CLIENT_ID so they
	 * cannot match OK, Cancel or other standard dialog ids; buttonPressed and getButton dispatch
	 * on them.
	 */
	protected static final int BASE_ID_VALUE = IDialogConstants.CLIENT_ID;
	protected static final int ADD_ID = BASE_ID_VALUE + 1;
	protected static final int REMOVE_ID = BASE_ID_VALUE + 2;
	protected static final int EDIT_ID = BASE_ID_VALUE + 3;

	/**
	 * One listener instance is shared by the name text, both viewers and the predicate table, so
	 * its methods check the event source where that matters.
	 */
	private WidgetListener listener = new WidgetListener();

	private Button editButton, removeButton, addButton, selectAllButton, deselectAllButton;

	private Label filterNameLabel;

	private Text filterNameText;

	private CheckboxTableViewer databaseTypeViewer;

	private TableViewer predicateViewer;

	/**
	 * The template being edited, and at the same time the predicate viewer's input, so replacing
	 * its predicate array shows up after a refresh; initialize swaps in a clone of the caller's
	 * model.
	 */
	private ETFilterTemplateModel filterTemplateModel;

	/**
	 * Supplies the data-source type (an EnumServerType or an IETDatasource) and looks up existing
	 * templates by name for the uniqueness check.
	 */
	private ETFilterStoreFacade filterStoreFacade;

	/**
	 * Constructor
	 * 
	 * @param parentShell
	 *            the parent's <code>Shell</code>
	 * @param model
	 *            the filter store facade
	 */
	public ETFilterDialog(Shell parentShell, ETFilterStoreFacade model) {
		super(parentShell);
		this.setShellStyle(getShellStyle() | SWT.RESIZE | SWT.MAX);
		this.filterStoreFacade = model;
		// A new template starts with the facade's type as its model type and no name until
		// setDefaultFilterName, initialize or typing in the name field sets one.
		this.filterTemplateModel = new ETFilterTemplateModel();
		this.filterTemplateModel.setModelType(this.filterStoreFacade.getFacadeType());
	}

	protected Control createContents(Composite parent) {
		// super.createContents builds the dialog area and the button bar, so by the time
		// addListeners runs the viewers and the select-all buttons it wires up already exist.
		Control contents = super.createContents(parent);
		addListeners();
		return contents;
	}

	/**
	 * Creates and returns the contents of the upper part of this dialog (above the button bar)
	 * 
	 * @param parent
	 *            composite the parent composite to contain the dialog area
	 * @return composite - the dialog area control
	 */
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		// The main grid has three columns: the database-type list on the left spans two rows, and
		// the right composite holds the name row, the predicate table and the column of Add, Edit
		// and Remove buttons.
		Composite mainComposite = new Composite(composite, SWT.NONE);
		GridLayout compositeLayout = new GridLayout();
		compositeLayout.numColumns = 3;
		mainComposite.setLayout(compositeLayout);
		GridData ld = new GridData(GridData.FILL_BOTH);
		mainComposite.setLayoutData(ld);
		this.setTitle(ETMessages.ETFilterDialog_5);
		this.setMessage(ETMessages.ETFilterDialog_6);
		createDBCheckboxTableViewer(mainComposite);
		Composite rightComposite = new Composite(mainComposite, SWT.NONE);
		ld = new GridData(GridData.FILL_BOTH);
		ld.verticalSpan = 2;
		rightComposite.setLayoutData(ld);
		compositeLayout = new GridLayout();
		compositeLayout.numColumns = 3;
		rightComposite.setLayout(compositeLayout);
		filterNameLabel = new Label(rightComposite, SWT.NONE);
		ld = new GridData(GridData.FILL, GridData.CENTER, false, false);
		filterNameLabel.setLayoutData(ld);
		filterNameLabel.setText(ETMessages.ETFilterDialog_3);
		filterNameText = new Text(rightComposite, SWT.BORDER);
		ld = new GridData(GridData.FILL, GridData.CENTER, false, false);
		ld.horizontalSpan = 2;
		filterNameText.setLayoutData(ld);
		filterNameText.addModifyListener(listener);
		Label predicatesLabel = new Label(rightComposite, SWT.NONE);
		ld = new GridData(GridData.FILL, GridData.CENTER, false, false);
		// With exclude set, the grid layout gives this label no cell, so the predicate table
		// follows the name row directly.
		ld.exclude = true;
		predicatesLabel.setLayoutData(ld);
		predicatesLabel.setText(ETMessages.ETFilterDialog_18);
		predicateViewer = new TableViewer(rightComposite, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
		predicateViewer.setContentProvider(new ETFilterPredicateContentProvider());
		predicateViewer.setLabelProvider(new ETFilterPredicateLabelProvider());
		predicateViewer.addSelectionChangedListener(listener);
		predicateViewer.addDoubleClickListener(listener);
		final Table t = predicateViewer.getTable();
		t.setLinesVisible(true);
		t.setHeaderVisible(true);
		ld = new GridData(GridData.FILL_BOTH);
		ld.horizontalSpan = 2;
		ld.verticalSpan = 2;
		ld.widthHint = 300;
		t.setLayoutData(ld);
		t.addTraverseListener(listener);
		t.addKeyListener(listener);
		TableColumn col = new TableColumn(t, SWT.LEFT);
		col.setWidth(100);
		col.setText(COL_PROPERTY_LABEL);
		// Each header click installs a new sorter with the current direction and then flips it, so
		// the first click sorts ascending, the second descending, and so on; each column keeps its
		// own flag.
		col.addSelectionListener(new SelectionAdapter() {
			private boolean ascend = true;

			public void widgetSelected(SelectionEvent e) {
				predicateViewer.setSorter(new ETFilterPredicateSorter(COL_PROPERTY_INDEX, ascend));
				ascend = !ascend;
			}
		});
		col = new TableColumn(t, SWT.LEFT);
		col.setWidth(100);
		col.setText(COL_OPERATOR_LABEL);
		col.addSelectionListener(new SelectionAdapter() {
			private boolean ascend = true;

			public void widgetSelected(SelectionEvent e) {
				predicateViewer.setSorter(new ETFilterPredicateSorter(COL_OPERATOR_INDEX, ascend));
				ascend = !ascend;
			}
		});
		col = new TableColumn(t, SWT.LEFT);
		col.setWidth(100);
		col.setText(COL_VALUE_LABEL);
		col.addSelectionListener(new SelectionAdapter() {
			private boolean ascend = true;

			public void widgetSelected(SelectionEvent e) {
				predicateViewer.setSorter(new ETFilterPredicateSorter(COL_VALUE_INDEX, ascend));
				ascend = !ascend;
			}
		});
		Composite buttonComposite = new Composite(rightComposite, SWT.NONE);
		buttonComposite.setLayout(new GridLayout());
		addButton = new Button(buttonComposite, SWT.PUSH);
		addButton.setLayoutData(new GridData());
		addButton.setText(ETMessages.ETFilterDialog_11);
		setPushButton(addButton, ADD_ID);
		// Edit and Remove start disabled and are enabled only by selectionChanged once predicate
		// rows are selected.
		editButton = new Button(buttonComposite, SWT.NONE);
		editButton.setEnabled(false);
		editButton.setLayoutData(new GridData());
		editButton.setText(ETMessages.ETFilterDialog_13);
		setPushButton(editButton, EDIT_ID);
		removeButton = new Button(buttonComposite, SWT.PUSH);
		removeButton.setEnabled(false);
		removeButton.setLayoutData(new GridData());
		removeButton.setText(ETMessages.ETFilterDialog_12);
		setPushButton(removeButton, REMOVE_ID);
		predicateViewer
				.setColumnProperties(new String[] { COL_PROPERTY_LABEL, COL_OPERATOR_LABEL, COL_VALUE_LABEL });
		// Shows the new, empty template; initialize resets the input when an existing template is
		// edited.
		predicateViewer.setInput(filterTemplateModel);
		filterNameText.setFocus();
		applyDialogFont(composite);
		PlatformUI.getWorkbench().getHelpSystem()
				.setHelp(parent, IHelpContextIds.FILTER_DIALOG);
		return composite;
	}

	/**
	 * Create the table used to select data source types that the template will be applied for.
	 * 
	 * @param parent
	 *            the parent composite
	 */
	private void createDBCheckboxTableViewer(Composite parent) {
		Composite subComp = new Composite(parent, SWT.NONE);
		// The list spans one column and two rows of the main grid so it sits beside the whole
		// right-hand area.
		subComp.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true, 1, 2));
		GridLayout gl = new GridLayout();
		gl.horizontalSpacing = 0;
		subComp.setLayout(gl);
		databaseTypeViewer = CheckboxTableViewer.newCheckList(subComp, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		databaseTypeViewer.setContentProvider(new ETDatabaseTypeContentProvider());
		databaseTypeViewer.setLabelProvider(new ETDatabaseTypeLabelProvider());
		databaseTypeViewer.setSorter(new ViewerSorter());
		// The comparer decides when two elements count as equal, which is what lets
		// setCheckedElements in initialize match the template's stored types to the viewer's
		// items.
		databaseTypeViewer.setComparer(new ETDatabaseTypeModelComparer());
		Table table = databaseTypeViewer.getTable();
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.heightHint = 300;
		table.setLayoutData(gridData);
		databaseTypeViewer.setInput(this.filterStoreFacade.getFacadeType());
		databaseTypeViewer.addCheckStateListener(listener);
		databaseTypeViewer.addSelectionChangedListener(listener);
		// Every type starts checked, so the Add button is usable as soon as the dialog opens.
		databaseTypeViewer.setAllChecked(true);
		Composite subsubComp = new Composite(subComp, SWT.NONE);
		GridLayout gl2 = new GridLayout(2, true);
		gl2.marginBottom = 0;
		gl2.marginWidth = 0;
		gl2.verticalSpacing = 0;
		subsubComp.setLayout(gl2);
		subsubComp.setLayoutData(new GridData(GridData.FILL, SWT.BOTTOM, false, false, 2, 1));
		selectAllButton = new Button(subsubComp, SWT.PUSH);
		selectAllButton.setText(ETMessages.ETFilterDialog_20);
		setButtonLayoutData(selectAllButton);
		deselectAllButton = new Button(subsubComp, SWT.PUSH);
		deselectAllButton.setText(ETMessages.ETFilterDialog_21);
		setButtonLayoutData(deselectAllButton);
	}

	/**
	 * Tries the base name first and then appends " 1", " 2" and so on until the facade finds no
	 * template with that name; for example, if the base name and "base 1" are taken, the result is
	 * "base 2". The text is selected so typing replaces it.
	 */
	public void setDefaultFilterName() {
		String name = ETMessages.ETFilterDialog_19;
		int i = 1;
		while (filterStoreFacade.findByName(name) != null)
			name = ETMessages.ETFilterDialog_19 + " " + i++;
		filterNameText.setText(name);
		filterNameText.selectAll();
		this.filterTemplateModel.setName(name);
	}

	/**
	 * Routes the three custom ids to their handlers; every other id, such as OK or Cancel, goes to
	 * the standard Dialog handling.
	 */
	protected void buttonPressed(int buttonId) {
		if (ADD_ID == buttonId) {
			addPressed();
		} else if (REMOVE_ID == buttonId) {
			removePressed();
		} else if (EDIT_ID == buttonId) {
			editPressed();
		} else {
			super.buttonPressed(buttonId);
		}
	}

	/**
	 * Action when the remove button is pressed.
	 */
	private void removePressed() {
		IStructuredSelection selection = (IStructuredSelection) predicateViewer.getSelection();
		if (selection.isEmpty()) {
			return;
		}

		// The predicates are copied into a mutable list so each selected model can be removed,
		// then turned back into a typed array; removal relies on the models' equals to find the
		// entries.
		List predicates = new ArrayList(Arrays.asList(filterTemplateModel.getPredicates()));
		for (Iterator iterator = selection.iterator(); iterator.hasNext();) {
			ETFilterPredicateModel model = (ETFilterPredicateModel) iterator.next();
			predicates.remove(model);
		}
		ETFilterPredicateModel[] newPredicates = ArrayFactory.castable(predicates
				.toArray(), ETFilterPredicateModel.class);
		filterTemplateModel.setPredicates(newPredicates);
		predicateViewer.refresh();
		predicateViewer.getTable().setFocus();
		// Removing rows can leave the table empty, which makes isValid fail and disables OK.
		updatePage();
	}

	/**
	 * Action when the add button is pressed.
	 */
	private void addPressed() {
		// Runs inside SafeRunner so an exception from the predicate dialog or the model update is
		// handled there instead of escaping the SWT event handler.
		SafeRunner.run(new SafeRunnable() {
			public void run() throws Exception {
				// The same predicate dialog is used for editing, where the selected model is
				// passed; here none is passed, and it also receives the server type and the
				// database-type viewer.
				ETFilterPredicateDialog predicateDialog = new ETFilterPredicateDialog(getShell(), getServerType(),
						databaseTypeViewer, null);
				if (predicateDialog.open() != Dialog.OK) {
					return;
				}
				ETFilterPredicateModel model = predicateDialog.getModel();
				// ArrayFactory.add returns a new array with the model appended, and setPredicates
				// stores it on the template, which the refresh then shows.
				ETFilterPredicateModel[] newPredicates = (ETFilterPredicateModel[]) ArrayFactory.add(filterTemplateModel
						.getPredicates(), model);
				filterTemplateModel.setPredicates(newPredicates);
				predicateViewer.refresh();
				predicateViewer.getTable().setFocus();
				updatePage();
			}
		});
	}

	/**
	 * Action when the edit button is pressed.
	 */
	private void editPressed() {
		SafeRunner.run(new SafeRunnable() {
			public void run() throws Exception {
				IStructuredSelection selection = (IStructuredSelection) predicateViewer.getSelection();
				// Exactly one row must be selected; the Edit button is only enabled in that case,
				// but other callers such as the double-click handler can still reach this method,
				// so the check is repeated here.
				if (selection.isEmpty() || selection.size() > 1) {
					MessageDialog.openError(getShell(), ETMessages.ETFilterDialog_7,
							ETMessages.ETFilterDialog_15);
					return;
				}
				ETFilterPredicateModel model = (ETFilterPredicateModel) selection.getFirstElement();
				Assert.isNotNull(getServerType());
				Assert.isNotNull(model);
				ETFilterPredicateDialog predicateDialog = new ETFilterPredicateDialog(getShell(), getServerType(),
						databaseTypeViewer, model);
				if (predicateDialog.open() == Dialog.OK) {
					ETFilterPredicateModel editedModel = predicateDialog.getModel();
					// The edited values are copied into the existing model object, so it keeps its
					// place and identity in the template's array and refresh(model) only has to
					// redraw that one row.
					model.setOperator(editedModel.getOperator());
					model.setProperty(editedModel.getProperty());
					model.setValue(editedModel.getValue());
					predicateViewer.refresh(model);
					updatePage();
				}
				// Focus returns to the table whether the predicate dialog was confirmed or
				// cancelled.
				predicateViewer.getTable().setFocus();
			}
		});
	}

	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(ETMessages.ETFilterDialog_7);
	}

	protected void okPressed() {
		// The checked types are copied into the model before makeValid and saveProblems look at
		// it; the warning only informs the user, and the dialog closes through super.okPressed in
		// both cases.
		updateModel();
		filterTemplateModel.makeValid();
		if (filterTemplateModel.saveProblems()) {
			MessageDialog.openWarning(getShell(), ETMessages.ETFilterDialog_16,
					MessageFormat.format(ETMessages.ETFilterDialog_17, new Object[] { filterTemplateModel
							.getName() }));
		}
		super.okPressed();
	}

	public int open() {
		// Sets the OK button state from the current content, then clears the message isValid may
		// have set, so the dialog opens without an error text even when OK starts disabled.
		updatePage();
		setErrorMessage(null);
		return super.open();
	}

	/**
	 * The three custom buttons are created directly rather than through Dialog.createButton, so
	 * Dialog's own button map does not know them; this override lets getButton return them by id.
	 */
	protected Button getButton(int buttonId) {
		if (ADD_ID == buttonId)
			return addButton;
		if (REMOVE_ID == buttonId)
			return removeButton;
		if (EDIT_ID == buttonId)
			return editButton;
		return super.getButton(buttonId);
	}

	/**
	 * Setup the push button
	 * 
	 * @param button
	 *            button to setup
	 * @param id
	 *            the id of the button
	 */
	private void setPushButton(Button button, int id) {
		// Stores the id as the button's data and reads it back on selection to call buttonPressed,
		// the same routing Dialog gives to buttons it creates itself.
		button.setFont(JFaceResources.getDialogFont());
		button.setData(new Integer(id));
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				buttonPressed(((Integer) event.widget.getData()).intValue());
			}
		});
		setButtonLayoutData(button);
	}

	/**
	 * Confirm whether the content of this dialog is valid.
	 * 
	 * @return <code>true</code> if the input is valid; <code>false</code> otherwise
	 */
	private boolean isValid() {
		// The checks run in a fixed order and the first failure sets its message and returns
		// false, so only one problem is reported at a time: blank name, name already in the store,
		// no type checked, no predicates, an invalid predicate, and finally the model's own check.
		setErrorMessage(null);
		if (StringUtils.isBlank(filterNameText.getText())) {
			setErrorMessage(ETMessages.ETFilterDialog_9);
			return false;
		}
		// Any template in the facade with the same name counts as a conflict, including the one
		// loaded by initialize.
		if (filterStoreFacade.findByName(filterNameText.getText()) != null) {
			setErrorMessage(ETMessages.ETFilterDialog_10);
			return false;
		}
		if (databaseTypeViewer.getCheckedElements().length == 0) {
			setErrorMessage(ETMessages.ETFilterDialog_4);
			return false;
		}
		if (predicateViewer.getTable().getItemCount() == 0) {
			setErrorMessage(ETMessages.ETFilterDialog_8);
			return false;
		}

		if (predicateViewer.getTable().getItemCount() > 0
				&& databaseTypeViewer.getCheckedElements().length > 0) {
			boolean result = true;
			ETPropertyEnum errProperty = null;
			// Each predicate is checked against the checked types, the server type and that server
			// type's default version; the loop stops at the first failure and its property's name
			// goes into the error message.
			ETDatabaseTypeModel[] databaseTypes = createDatabaseTypeModels();
			EnumServerType serverType = getServerType();
			IETFilterPredicateModel[] predicates = ((ETFilterTemplateModel) predicateViewer.getInput())
					.getPredicates();
			for (IETFilterPredicateModel predicate : predicates) {
				ETFilterPredicateModel predicateModel = (ETFilterPredicateModel) predicate;
				if (!ETSQLFilterUtil.isValidPredicate(predicateModel, databaseTypes, serverType,
						ETSQLFilterUtil.getDefaultServerVersion(serverType))) {
					errProperty = predicate.getProperty();
					result = false;
					break;
				}

			}
			if (!result) {
				final String errInfo = MessageFormat.format(ETMessages.ETFilterDialog_22,
						new Object[] { errProperty.getName() });
				setErrorMessage(errInfo);
				return false;
			}
		}

		// The last check is the template model's own isValid, after all widget-based checks have
		// passed.
		if (!getETFilterTemplateModel().isValid()) {
			setErrorMessage(ETMessages.ETFilterDialog_14);
			return false;
		}
		return true;
	}

	/**
	 * The facade type may be an EnumServerType itself or an IETDatasource that carries one; any
	 * other object, or null, yields null.
	 */
	private EnumServerType getServerType() {
		EnumServerType serverType = null;
		Object dsType = this.filterStoreFacade.getFacadeType();
		if (dsType instanceof EnumServerType)
			serverType = (EnumServerType) dsType;
		else if (dsType instanceof IETDatasource)
			serverType = ((IETDatasource) dsType).getServerType();
		return serverType;
	}

	public ETFilterTemplateModel getETFilterTemplateModel() {
		return filterTemplateModel;
	}

	/**
	 * initialize this dialog with the existed template's information if the operation is edit
	 * 
	 * @param model
	 *            the existed template's information
	 */
	public void initialize(ETFilterTemplateModel model) {
		// Returns without effect if the dialog's controls have already been disposed.
		if (filterNameText.isDisposed())
			return;
		if (model.getName() != null)
			filterNameText.setText(model.getName());
		// Checks exactly the types stored in the template, replacing the all-checked default set
		// when the table was created.
		if (model.getDatabaseTypes() != null && model.getDatabaseTypes().length >= 0) {
			databaseTypeViewer.setCheckedElements(model.getDatabaseTypes());
		}
		// Work continues on a clone rather than the passed model; the caller reads the result back
		// through getETFilterTemplateModel.
		filterTemplateModel = (ETFilterTemplateModel) model.clone();
		if (predicateViewer != null && !predicateViewer.getTable().isDisposed()) {
			predicateViewer.setInput(filterTemplateModel);
			// A system filter is shown read-only: the table, the name field and all three
			// predicate buttons are disabled, though the database-type checkboxes stay active.
			if (filterTemplateModel.isSystemObjectFilter()) {
				// The selected filter is a system one
				predicateViewer.getTable().setEnabled(false);
				filterNameText.setEnabled(false);
				addButton.setEnabled(false);
				editButton.setEnabled(false);
				removeButton.setEnabled(false);
			}
		}
	}

	/**
	 * Update the valid state of the input in this dialog.
	 */
	private void updatePage() {
		// getButton with OK_ID falls through the override to the standard dialog button.
		getButton(IDialogConstants.OK_ID).setEnabled(isValid());
	}

	private void updateModel() {
		ETDatabaseTypeModel[] databaseTypeModels = createDatabaseTypeModels();
		filterTemplateModel.setDatabaseTypes(databaseTypeModels);
	}

	/**
	 * Converts the viewer's Object array of checked elements into a typed array; System.arraycopy
	 * would throw ArrayStoreException if a checked element were not an ETDatabaseTypeModel.
	 */
	private ETDatabaseTypeModel[] createDatabaseTypeModels() {
		Object[] objs = databaseTypeViewer.getCheckedElements();
		ETDatabaseTypeModel[] databaseTypeModels = new ETDatabaseTypeModel[objs.length];
		System.arraycopy(objs, 0, databaseTypeModels, 0, objs.length);
		return databaseTypeModels;
	}

	private void addListeners() {
		// This listener runs in addition to WidgetListener on each check change; here Add is
		// enabled again as soon as at least one type is checked.
		databaseTypeViewer.addCheckStateListener(new ICheckStateListener() {
			public void checkStateChanged(CheckStateChangedEvent e) {
				addButton.setEnabled(databaseTypeViewer.getCheckedElements().length != 0);
				updatePage();
			}
		});

		// setAllChecked does not fire check-state events, so the select-all and deselect-all
		// handlers update the Add button and revalidate themselves.
		selectAllButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				databaseTypeViewer.setAllChecked(true);
				addButton.setEnabled(true);
				updatePage();
			}
		});

		deselectAllButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				databaseTypeViewer.setAllChecked(false);
				addButton.setEnabled(false);
				updatePage();
			}
		});
	}

	private class WidgetListener implements ModifyListener, ICheckStateListener, ISelectionChangedListener,
			IDoubleClickListener, TraverseListener, KeyListener {
		/**
		 * Keeps the template's name in step with the text field on every keystroke, then
		 * revalidates.
		 */
		public void modifyText(ModifyEvent e) {
			if (e.getSource() == filterNameText) {
				filterTemplateModel.setName(filterNameText.getText());
			}
			updatePage();
		}

		/**
		 * With no type checked, Add and Edit are disabled; re-enabling Add is left to the listener
		 * installed by addListeners.
		 */
		public void checkStateChanged(CheckStateChangedEvent e) {
			if (databaseTypeViewer.getCheckedElements().length == 0) {
				addButton.setEnabled(false);
				editButton.setEnabled(false);
			}
			updatePage();
		}

		/**
		 * This listener is also registered on the database-type viewer but only reacts to
		 * predicate selections: none disables both buttons, one enables Remove and enables Edit if
		 * any type is checked, several enable Remove only.
		 */
		public void selectionChanged(SelectionChangedEvent e) {
			if (e.getSource() == predicateViewer) {
				IStructuredSelection selection = (IStructuredSelection) predicateViewer.getSelection();
				if (selection.isEmpty()) {
					removeButton.setEnabled(false);
					editButton.setEnabled(false);
				} else if (selection.size() == 1) {
					editButton.setEnabled(databaseTypeViewer.getCheckedElements().length != 0);
					removeButton.setEnabled(true);
				} else if (selection.size() > 1) {
					removeButton.setEnabled(true);
					editButton.setEnabled(false);
				}
			}
		}

		/**
		 * Double-clicking a single predicate row opens it for editing.
		 */
		public void doubleClick(DoubleClickEvent event) {
			if (event.getSource() == predicateViewer) {
				if (((IStructuredSelection) event.getSelection()).size() == 1)
					editPressed();
			}
		}

		public void keyTraversed(TraverseEvent e) {
		}

		/**
		 * The Delete key removes the selected rows; removePressed does nothing when the selection
		 * is empty.
		 */
		public void keyPressed(KeyEvent e) {
			if (e.keyCode == SWT.DEL)
				removePressed();
		}

		public void keyReleased(KeyEvent e) {
		}
	}
}
