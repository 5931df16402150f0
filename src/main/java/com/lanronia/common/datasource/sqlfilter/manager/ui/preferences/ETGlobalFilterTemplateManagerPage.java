package com.lanronia.common.datasource.sqlfilter.manager.ui.preferences;

import com.lanronia.common.datasource.commons.utils.ArrayFactory;
import com.lanronia.common.datasource.core.model.sqlfilter.IFilterStore;
import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.common.datasource.sqlfilter.manager.IHelpContextIds;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.dialog.ETFilterDialog;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.model.ETFilterEnablementModel;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.model.ETFilterTemplateModel;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.persistence.ETFilterTemplateReaderWriter;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.validation.FilterBlockingManager;
import com.lanronia.common.datasource.ui.ETWorkbenchUtil;
import com.lanronia.common.datasource.ui.dialogs.ETStringPersistenceFileDialog;
import com.lanronia.dbconnection.EnumServerType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ListSelectionDialog;

/**
 * This class represents a tabbed <code>Composite</code> object which contains 
 * a <code>CheckboxTableViewer</code> instance and a button bar which provides 
 * buttons to manipulate the underlying <code>IFilterStore</code> instance
 * associated with the tabbed <code>Composite</code> object.<br>
 * <br>
 * Instances of this class are keyed either by an <code>IETDatasource</code> 
 * instance or by an <code>EnumServerType</code> for 
 * the underlying <code>IFilterStore</code> instance.<br>
 */
public class ETGlobalFilterTemplateManagerPage {
	/**
	 * Button ids are the keys of buttonMap and the data stored on each button, and buttonPressed
	 * switches on them, so every id must be distinct; an id missing from that switch does nothing
	 * when its button is pressed.
	 */
	protected static final int ADD_ID = 11265;
	protected static final int EDIT_ID = 11266;
	protected static final int REMOVE_ID = 11267;
	protected static final int IMPORT_ID = 11268;
	protected static final int EXPORT_ID = 11269;
	protected static final int SELECT_ALL_ID = 11270;
	protected static final int DESELECT_ALL_ID = 11271;

	// Listener and disposed state fields
	protected WidgetListener listener = new WidgetListener();
	/**
	 * Set by dispose(); updateButtons() checks it so tab-folder selection events arriving after
	 * disposal do not touch buttons that are no longer in the map.
	 */
	protected boolean disposedState = false;
	
	// Parent tabfolder and tabitem fields
	protected TabFolder parentTabFolder;
	protected TabItem tabItem;
	
	// Datasource and filter store fields
	protected ETFilterStoreFacade filterStoreFacade;
	/**
	 * Either the server type or the datasource, whichever constructor ran; it is both the facade
	 * key and the viewer input.
	 */
	protected Object keyObject;
	protected IETDatasource pageDatasource;
	protected EnumServerType pageServerTypeEnum;
	
	// Buttons
	protected Map<Integer, Button> buttonMap = new HashMap<Integer, Button>();
	private FontMetrics fontMetrics;
	protected Composite buttonBar;
	
	// Viewer
	protected CheckboxTableViewer checkboxTableViewer;
	
	// String resources for import and export
	private String importErrorTitle = ETMessages.ETGlobalFilterTemplateManagerPage_5;
	private String importErrorMessage = ETMessages.ETGlobalFilterTemplateManagerPage_6;
	private String exportErrorTitle = ETMessages.ETGlobalFilterTemplateManagerPage_7;
	private String exportDialogTitle = ETMessages.ETGlobalFilterTemplateManagerPage_8;
	private String exportDefaultFileName = "sqlfilter.xml"; //$NON-NLS-1$
	private String xmlFileExtension = "*.xml"; //$NON-NLS-1$

	/**
	 * Leaves every field unset; a caller using this constructor must set keyObject before asking
	 * for a facade, and set the facade before building any controls.
	 */
	protected ETGlobalFilterTemplateManagerPage() {

	}

	/**
	 * Constructs an instance of this class
	 * @param pageServerTypeEnum the <code>EnumServerType</code> instance associated with this object.
	 * @param store the <code>IFilterStore</code> instance associated with this object. 
	 */
	public ETGlobalFilterTemplateManagerPage(EnumServerType pageServerTypeEnum, IFilterStore store) {
		super();
		
		// Assign fields
		this.pageDatasource = null;
		this.pageServerTypeEnum = pageServerTypeEnum;
		// keyObject must be assigned before getNewFilterStoreFacade, which reads it to key the
		// facade.
		this.keyObject = pageServerTypeEnum;
		this.filterStoreFacade = getNewFilterStoreFacade(store);
	}

	/**
	 * Keys the page by the datasource and takes the server type from it, so the datasource must
	 * not be null.
	 */
	public ETGlobalFilterTemplateManagerPage(IETDatasource pageDatasource, IFilterStore store) {
		super();
		
		// Assign fields
		this.pageDatasource = pageDatasource;
		// Same order rule as the other constructor: the key is set before the facade is built from
		// it.
		this.keyObject = this.pageDatasource;
		this.pageServerTypeEnum = this.pageDatasource.getServerType();
		this.filterStoreFacade = getNewFilterStoreFacade(store);
	}
	
	protected void buttonPressed(int buttonId) {

		// Delegate based on ID
		switch(buttonId) {
			case ADD_ID:  {
				this.addPressed();
				break;
			}
			case EDIT_ID:  {
				this.editPressed();
				break;
			}
			case REMOVE_ID:  {
				this.removePressed();
				break;
			}
			case IMPORT_ID:  {
				this.importPressed();
				break;
			}
			case EXPORT_ID:  {
				this.exportPressed();
				break;
			}
			case SELECT_ALL_ID: {
				this.selectAllPressed();
				break;
			}
			case DESELECT_ALL_ID: {
				this.deselectAllPressed();
				break;
			}
		}
	}
	
	/**
	 * Returns button of the specified id
	 * @param id the button id of the desired <code>Button</code> object
	 * @return a <code>Button</code> object of the specified id
	 */
	protected Button getButton(int id) {
		// Returns null for an id that createButton never registered, or for any id once dispose()
		// has cleared the map.
		return this.buttonMap.get(new Integer(id));
	}

	/**
	 * Opens the filter dialog for a new filter; on OK the new model is added to the store and
	 * enabled, on any other exit nothing changes.
	 */
	protected void addPressed() {

		// Create and configure a filter dialog
		ETFilterDialog sqlDialog = new ETFilterDialog(this.getShell(), this.filterStoreFacade);
		sqlDialog.create();
		sqlDialog.setBlockOnOpen(true);
		//Provide a default name for the filter dialog
		sqlDialog.setDefaultFilterName();
		
		// Open the sql filter dialog to let the user create the model
		if (sqlDialog.open() == Window.OK) {
			ETFilterTemplateModel newModel = sqlDialog.getETFilterTemplateModel();
			newModel.setEnabled(true);

			// Add and activate the model
			this.filterStoreFacade.add(newModel, true);
			
			// Refresh the page
			this.refreshPage();
		}
	}
	
	/**
	 * Edits one filter by taking it out of the store, letting the dialog work on it, and then
	 * adding back either the edited model or the original one.
	 */
	protected void editPressed() {

		// Test for valid input
		IStructuredSelection itemSelection = (IStructuredSelection)checkboxTableViewer.getSelection();
		// Editing needs exactly one selected row; zero or several selected rows only show a
		// warning.
		if (itemSelection.isEmpty() || itemSelection.size() > 1) {
			MessageDialog.openWarning(this.getShell(), ETMessages.ETGlobalFilterTemplateManagerPage_0, ETMessages.ETGlobalFilterTemplateManagerPage_1);
			return;
		}
		
		// Fetch selected model
		ETFilterTemplateModel selectedModel = (ETFilterTemplateModel)itemSelection.getFirstElement();
				
		// If the selected model is a system object filter, warn the user and do nothing
		if (selectedModel.isSystemObjectFilter()) {
			// System object filters can never be edited; the warning is shown and the store is
			// left as it is.
			MessageDialog.openWarning(this.getShell(), ETMessages.ETGlobalFilterTemplateManagerPage_0, ETMessages.ETGlobalFilterTemplateManagerPage_12);
			return;
		}
		
		// Track the enabled state of the selected model
		boolean isEnabled = this.filterStoreFacade.isEnabled(selectedModel);
		
		// Save the ETFilterEnablementModel objects for the selected model
		ETFilterEnablementModel[] enablements = this.filterStoreFacade.getEnablements(selectedModel);
		
		// Delete the selected model
		this.filterStoreFacade.delete(selectedModel);
			
		// Create and configure a filter dialog
		ETFilterDialog sqlDialog = new ETFilterDialog(this.getShell(), this.filterStoreFacade);
		sqlDialog.create();
		sqlDialog.setBlockOnOpen(true);
		
		// Initialize the filter dialog with the selected filter model
		sqlDialog.initialize(selectedModel);
		
		// Open the sql filter dialog to let the user edit the selected model
		// OK picks up the edited model, Cancel restores the selected model
		int exitAction = sqlDialog.open();
		// Only OK and CANCEL give a model to add back. Any other return code leaves this null, so
		// the filter deleted above is not re-added and its saved enablements are not restored.
		ETFilterTemplateModel newModel = null;
		
		if (exitAction == Window.OK) {
			// Pick up the edited model
			newModel = sqlDialog.getETFilterTemplateModel();
		} else if (Window.CANCEL == exitAction) {
			// Pick up the selected model
			newModel = selectedModel;
		}
		
		// The enablement state and the enablement records were read before the delete, so they can
		// be put back here onto whichever model survives.
		if (newModel != null) {
			// Add the edited model to the filter store with the correct activation state
			this.filterStoreFacade.add(newModel, isEnabled);
			
			// Add the ETFilterEnablementModel objects back into the model under question
			for (int n = 0; n < enablements.length; n++) {
				// Each saved enablement is pointed at the surviving model before it is added again
				// under its own scope.
				ETFilterEnablementModel enablement = enablements[n];
				enablement.setFilterModel(newModel);
				this.filterStoreFacade.getFilterStore().addEnablement(enablement.getScope(), enablement);
			}
		}
		
		// Refresh the page
		this.refreshPage();
	}

	/**
	 * Deletes every selected filter after the user confirms; the Delete key also comes here.
	 */
	protected void removePressed() {
		
		// Test for valid input
		IStructuredSelection itemSelection = (IStructuredSelection)checkboxTableViewer.getSelection();
		// An empty selection returns without any prompt.
		if (itemSelection.isEmpty()) {
			return;
		}
		
		// If any of the selected items are system object filters, do not delete any of them
		if (isSystemObjectsFilterInSelection(itemSelection)) {
			// The check covers the whole selection: if one selected filter is a system object
			// filter, none of them is deleted.
			MessageDialog.openWarning(this.getShell(), ETMessages.ETGlobalFilterTemplateManagerPage_0, ETMessages.ETGlobalFilterTemplateManagerPage_2);
			return;
		}
		
		// Prompt user to confirm selections to delete
		if (MessageDialog.openQuestion(this.getShell(), ETMessages.ETGlobalFilterTemplateManagerPage_4,
				ETMessages.ETGlobalFilterTemplateManagerPage_3)) {

			// Loop through selected filter models
			Iterator<?> iter = itemSelection.toList().iterator();
			while(iter.hasNext()) {
				
				// Fetch the model
				ETFilterTemplateModel removalModel = (ETFilterTemplateModel)iter.next();

				// Delete the model from the filter store
				this.filterStoreFacade.delete(removalModel);
			}
			
			// Refresh the page
			this.refreshPage();
		}
	}

	/**
	 * Imports filters from a UTF-8 XML file. Models that are not yet in the store are added
	 * disabled; models already in the store are listed so the user can pick which ones to add
	 * enabled.
	 */
	protected void importPressed() {
	
		// Prompt the user for the location of the input file
		FileDialog fileDialog = new FileDialog(this.getShell());
		fileDialog.setText(this.importErrorTitle);
		fileDialog.setFilterExtensions(new String[] { this.xmlFileExtension });
		String fileName = fileDialog.open();
		
		// If no file name given, simply return
		if (fileName == null) {
			return;
		}
		
		// Create file object reference
		File newFile = new File(fileName);

		// Only import if the "import" file exists
		if (newFile.exists()) {
			// Create a reader for the "import" file
			BufferedReader reader = null;
			try {
				// The file is always read as UTF-8, whatever the platform default encoding is.
				reader = new BufferedReader(new InputStreamReader(new FileInputStream(newFile), "UTF-8")); //$NON-NLS-1$
				
				// Create a ETFilterTemplateModel[] object from the input reader
				ETFilterTemplateModel[] models = ETFilterTemplateReaderWriter.parseModels(this.filterStoreFacade.getFacadeType(), reader);
				
				// A null or empty parse result imports nothing, but the page is still refreshed.
				if (models != null && models.length > 0) {

					// Find duplicates if they exist
					List<ETFilterTemplateModel> nonDuplicateList = new ArrayList<ETFilterTemplateModel>(models.length);
					List<ETFilterTemplateModel> duplicateList = new ArrayList<ETFilterTemplateModel>(models.length);
					
					for (int n = 0; n < models.length; n++) {
						ETFilterTemplateModel curModel = models[n];
						if (!this.filterStoreFacade.contains(curModel)) {
							nonDuplicateList.add(curModel);
						} else {
							duplicateList.add(curModel);
						}
					}
					
					// When duplicates exist, nothing is imported unless the duplicate dialog ends
					// with OK, and that includes the non-duplicate models.
					if (!duplicateList.isEmpty()) {
						ListSelectionDialog dialog = new ListSelectionDialog(this.getShell(), duplicateList, new ArrayContentProvider(), new ETFilterTemplateModelLabelProvider(), ETMessages.ETGlobalFilterTemplateManagerPage_11);
						dialog.create();
						if (dialog.open() == Window.OK) {
							// Register (not activate) the models in the nonDuplicateList
							for (ETFilterTemplateModel curModel : nonDuplicateList) {
								this.filterStoreFacade.add(curModel, false);
							}
							// Register and activate the models in the result of the ListSelectionDialog
							ETFilterTemplateModel[] dupeModels = ArrayFactory.castable(dialog.getResult(), ETFilterTemplateModel.class);
							// Only the duplicates the user ticked are added, and they are added
							// enabled; unticked duplicates are left out.
							if (dupeModels != null) {
								for (int n = 0; n < dupeModels.length; n++) {
									ETFilterTemplateModel curModel = dupeModels[n];
									this.filterStoreFacade.add(curModel, true);
								}
							}
						}
					} else {
						// Register (not activate) the models in the nonDuplicateList
						for (ETFilterTemplateModel curModel : nonDuplicateList) {
							this.filterStoreFacade.add(curModel, false);
						}
					}					
				}
				
			} catch (FileNotFoundException e1) {
				// Error reading from the file
				openReadErrorDialog(e1);
			} catch (Exception e) {
				// Some other execption was thrown
				// Error reading from the file
				openReadErrorDialog(e);
			} finally {
				// Closing the reader can fail, but that failure is ignored so it cannot replace
				// the import result or an error that was already reported.
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e2) {
						// Ignore IOException thrown from closing the reader
					}
				}
			}
		}
		
		// Refresh the page
		this.refreshPage();
	}
	
	/**
	 * Exports only the selected filters, not the checked ones; the dialog title receives the
	 * selection count as its first format argument.
	 */
	protected void exportPressed() {
	
		// Fetch the user selections
		IStructuredSelection itemSelection = (IStructuredSelection)this.checkboxTableViewer.getSelection();

		// Fetch the ETFilterTemplateModel objects and dump as xml
		String xmlString = ETFilterTemplateReaderWriter.stringValue(ArrayFactory.castable(itemSelection.toArray(), ETFilterTemplateModel.class));

		// Create an ETStringPersistenceFileDialog
		ETStringPersistenceFileDialog stringPersistenceDialog = new ETStringPersistenceFileDialog(this.getShell(), SWT.SAVE);
		stringPersistenceDialog.setText(MessageFormat.format(this.exportDialogTitle, new Integer(itemSelection.size())));
		stringPersistenceDialog.setFilterExtensions(new String[] { this.xmlFileExtension });
		stringPersistenceDialog.setFileName(this.exportDefaultFileName);
		stringPersistenceDialog.setErrorTitle(this.exportErrorTitle);
		stringPersistenceDialog.setContents(xmlString);
			
		// Open the dialog
		stringPersistenceDialog.open();
	}
	
	private void selectAllPressed() {
		setAllElements(true);
	}
	
	private void deselectAllPressed() {
		setAllElements(false);
	}
	
	/**
	 * Checks or unchecks every row that is not grayed and enables or disables its filter to match,
	 * so grayed rows always keep their state.
	 */
	protected void setAllElements(boolean setOn) {

		// Fetch the table items and ghosted items
		TableItem[] itemArray = this.checkboxTableViewer.getTable().getItems();
		Object[] ghostedArray = this.checkboxTableViewer.getGrayedElements();
		
		// Loop through the table items and set their check state
		for (TableItem item : itemArray) {

			// Test whether the current item is ghosted
			boolean isGhosted = false;
			for (Object ghostedObject : ghostedArray) {
				// Rows are matched to grayed elements with equals(), so the model's equality
				// decides which rows are skipped.
				if (item.getData().equals(ghostedObject)) {
					isGhosted = true;
					break;
				}
			}

			// If the current object is not ghosted, set its check state and the filterModel state to setOn
			if (!isGhosted) {
				this.checkboxTableViewer.setChecked(item.getData(), setOn);
				
				if (setOn) {
					this.filterStoreFacade.enable((ETFilterTemplateModel)item.getData());
				} else {
					this.filterStoreFacade.disable((ETFilterTemplateModel)item.getData());
				}
			}
		}
		
		// Update button enablement
		this.updateButtons();
	}
	
	private void openReadErrorDialog(Exception e) {
		MessageDialog.openError(this.getShell(), this.importErrorTitle, this.importErrorMessage );
	}

	/**
	 * Before the table exists, dialogs are parented to the active workbench shell.
	 */
	private Shell getShell() {
		if (this.checkboxTableViewer != null) {
			return this.checkboxTableViewer.getControl().getShell();
		}
		return ETWorkbenchUtil.getActiveWorkbenchShell();
	}
	
	/**
	 * Disposes of hosted objects and sets the disposed state of the page to <code>true</code>.
	 */
	public void dispose() {
		// Update the disposed state of this page
		this.disposedState = true;

		// Dispose of the tab item (if it isn't alread disposed)
		if (!this.tabItem.isDisposed()) {
			this.tabItem.dispose();
		}
		
		// Clear the button map
		this.buttonMap.clear();
	}

	/**
	 * Returns the disposed state of this page
	 * @return <code>true</code> if this page or its hosted objects are disposed, 
	 * <code>false</code> otherwise
	 */
	public boolean isDisposed() {
		return this.disposedState;
	}
	
	/**
	 * Constructs the buttons, and the table viewer
	 * @param parent the composite to create the controls in
	 */
	public Composite createContents(Composite parent) {

		// Define local variables
		Font font = parent.getFont();

		// Create outer composite
		Composite outerComposite = new Composite(parent, SWT.NULL);
        // A two-column grid puts the table in the left column and the button bar in the right one.
        outerComposite.setFont(font);     
		GridLayout outerLayout = new GridLayout();
		outerLayout.numColumns = 2;
		outerLayout.marginHeight = 7;
		outerLayout.marginWidth = 7;
		outerComposite.setLayout(outerLayout);
		GridData outerGridData = new GridData(GridData.FILL_BOTH);
		outerComposite.setLayoutData(outerGridData);
	    
		// Create the checkbox table viewer
		this.createTable(outerComposite);
		
		// Create and initialize the button bar
		this.buttonBar = this.createButtonBar(outerComposite);
		// updateButtons() looks up every button by id, so it must run only after all the buttons
		// have been created.
		this.createButtonsForButtonBar(this.buttonBar);
		
		// Update button enablement
		this.updateButtons();
		
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, IHelpContextIds.FILTER_TEMPLATE_PAGE);
		
		// Return the main composite
		return outerComposite;
	}
	
	/**
	 * Constructs the table viewer
	 * @param parent the composite to create the controls in
	 */
	protected void createTable(Composite parent) {
		
		// Table viewer construction
		this.checkboxTableViewer = CheckboxTableViewer.newCheckList(parent, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
		this.checkboxTableViewer.getControl().setFont(parent.getFont());
		this.checkboxTableViewer.setContentProvider(new ETFilterContentProvider(this.filterStoreFacade));
		this.checkboxTableViewer.setLabelProvider(new ETGlobalFilterTemplateManagerLabelProvider());
		// The viewer input is the page key; the content provider is expected to resolve the
		// filters for it through the facade.
		this.checkboxTableViewer.setInput(this.keyObject);
	
		this.checkboxTableViewer.addCheckStateListener(this.listener);
		
		// Provide initial check and ghost state
		updateCheckedElements();
		updateGrayedElements();
		
		// Table layout and set grid data
		Table table = this.checkboxTableViewer.getTable();
		table.setFont(parent.getFont());
	    table.setHeaderVisible(false);
	    table.setLinesVisible(false);
		GridData tableGridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		tableGridData.horizontalSpan = 1;
		tableGridData.heightHint = 300;
		tableGridData.widthHint = 200;
		table.setLayoutData(tableGridData);
	
		// Make sure the table is sorted alphabetically
		this.checkboxTableViewer.setSorter(new ETFilterViewerSorter());
		
	    this.checkboxTableViewer.addSelectionChangedListener(this.listener);
	    this.checkboxTableViewer.addDoubleClickListener(this.listener);
	    
	    this.checkboxTableViewer.getTable().addKeyListener(this.listener);
	}

	/**
	 * Updates button enablement
	 */
	private void updateButtons() {
		
		// Disposal check
		if (this.isDisposed()) {
			return;
		}
		
		// Fetch the user selections and related length
		IStructuredSelection itemSelection = (IStructuredSelection)this.checkboxTableViewer.getSelection();
		int selectionLength = itemSelection.size();
		
		// Business logic
		int checkedSize = this.checkboxTableViewer.getCheckedElements().length;
		// The number of unchecked filters is the store count minus the checked count; for example,
		// 5 filters with 2 checked gives 3, which enables Select All.
		int unCheckedSize = this.filterStoreFacade.getAll().length - checkedSize;
		
		// "Enables" the edit button if there is a single element selected and the add button is enabled
		this.getButton(EDIT_ID).setEnabled(this.getButton(ADD_ID).isEnabled() && selectionLength == 1 && !((ETFilterTemplateModel)itemSelection.getFirstElement()).isSystemObjectFilter());
		this.getButton(EXPORT_ID).setEnabled(this.getButton(ADD_ID).isEnabled() && !(selectionLength <= 0));
		this.getButton(SELECT_ALL_ID).setEnabled(this.getButton(ADD_ID).isEnabled() && unCheckedSize != 0);
		this.getButton(DESELECT_ALL_ID).setEnabled(this.getButton(ADD_ID).isEnabled() && !(checkedSize <= 0));
		
		// Check to see if any of the selected filter models are system object filters
		if (isSystemObjectsFilterInSelection(itemSelection)) {
			this.getButton(REMOVE_ID).setEnabled(false);
		} else {
			this.getButton(REMOVE_ID).setEnabled(!(selectionLength <= 0));
		}
	}
	
	protected void createButtonsForButtonBar(Composite parent) {
		// Add an "Add" button
		Button addButton = this.createButton(parent, ETMessages.ETGlobalFilterTemplatePage_0, ADD_ID);
		// The enabled states set here are only a starting point; createContents() calls
		// updateButtons() right after this and replaces all of them except Add and Import.
		addButton.setEnabled(true);
		
		// Add an "Edit" button
		Button editButton = this.createButton(parent, ETMessages.ETGlobalFilterTemplatePage_1, EDIT_ID);
		editButton.setEnabled(false);
		
		// Add a "Remove" button
		Button removeButton = this.createButton(parent, ETMessages.ETGlobalFilterTemplatePage_2, REMOVE_ID);
		removeButton.setEnabled(false);
		
		// Add an "Import" button
		Button importButton = this.createButton(parent, ETMessages.ETGlobalFilterTemplatePage_3, IMPORT_ID);
		importButton.setEnabled(true);

		// Add an "Export" button
		Button exportButton = this.createButton(parent, ETMessages.ETGlobalFilterTemplatePage_4, EXPORT_ID);
		exportButton.setEnabled(false);

		// Add an "Select All" button
		Button selectAllButton = this.createButton(parent, ETMessages.ETGlobalFilterTemplateManagerPage_SelectAll, SELECT_ALL_ID);
		selectAllButton.setEnabled(true);

		// Add an "Deselect All" button
		Button deselectAllButton = this.createButton(parent, ETMessages.ETGlobalFilterTemplateManagerPage_DeselectAll, DESELECT_ALL_ID);
		deselectAllButton.setEnabled(true);
	}

	/**
	 * Constructs the button bar
	 * @param parent the composite to create the controls in
	 */
	protected Composite createButtonBar(Composite parent) {

		// Create composite
		Composite composite = new Composite(parent, SWT.NULL);

		// Create and set the layout
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		composite.setLayout(layout);

		// Initialize data
		GridData data = new GridData(GridData.VERTICAL_ALIGN_FILL | 
				GridData.GRAB_VERTICAL);
		composite.setLayoutData(data);
		composite.setFont(parent.getFont());

		// Return composite
		return composite;
	}
	
	/**
	 * Constructs a button
	 * @param parent the composite to create the controls in
	 * @param label text to write on the button
	 * @param id value to associate with the button
	 */
	protected Button createButton(Composite parent, String label, int id) {

		// Create the button
		Button button = new Button(parent, SWT.PUSH);
        button.setFont(parent.getFont());
        button.setText(label);
		// The id is stored on the widget so one shared kind of listener can dispatch on it; the
		// map stores the same id so getButton() can find the button.
		button.setData(new Integer(id));
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				buttonPressed(((Integer) event.widget.getData()).intValue());
			}
		});				
		this.setButtonLayoutData(button);
		this.buttonMap.put(new Integer(id), button);

		// Return button
		return button;
	}
	
	public TabItem createTabItem(TabFolder parent, Image image) {
		// Set the parentTabFolder
		this.parentTabFolder = parent;
		
		// Create the tab item
		this.tabItem = new TabItem(this.parentTabFolder, SWT.NULL);
		
		// Configure the tab item
		this.tabItem.setText(getTabText(this.pageServerTypeEnum));
		this.tabItem.setImage(image);
		this.tabItem.setData(this);
		// createContents() is handed the tab folder as its parent, so the page content is built as
		// a child of the folder and then assigned as this tab's control.
		this.tabItem.setControl(this.createContents(this.parentTabFolder));
		// Every page adds its own listener to the shared folder, so a tab change lets each page
		// recompute its buttons.
		this.parentTabFolder.addSelectionListener(this.listener);
		
		// Return the tab item
		return this.tabItem;
	}

	private String getTabText(EnumServerType pageServerTypeEnum) {
		String text = ""; //$NON-NLS-1$
		// A server type value not listed below gives an empty tab label.
		switch(pageServerTypeEnum.getValue()) {
			case 1:  {
				text = ETMessages.DB2_Text;
				break;
			}
			case 2:  {
				text = ETMessages.ORACLE_Text;
				break;
			}
			case 3: {
				text = ETMessages.OS390_Text;
				break;
			}
			case 4:  {
				text = ETMessages.SQLSERVER_Text;
				break;
			}
			case 5:  {
				text = ETMessages.SYBASE_Text;
				break;
			}
			case 11:  {
				text = ETMessages.INTERBASE_Text;
				break;
			}
			case 13:  {
				text = ETMessages.FIREBIRD_Text;
				break;
			}
			case 16:  {
				text = ETMessages.POSTGRESQL_Text;
				break;
			}
		}
		return text;
	}
	
	public TabItem getTabItem() {
		return this.tabItem;
	}
	
	public Control getParent() {
		return this.parentTabFolder;
	}

	private void updateCheckedElements() {
		// This is skipped when the table has not been created or has already been disposed;
		// reload() can reach this point from another thread through syncExec.
		if (checkboxTableViewer == null || checkboxTableViewer.getTable().isDisposed()) {return;}
		
		ETFilterTemplateModel[] models = getModelsFromTable();
		List<ETFilterTemplateModel> activeList = new ArrayList<ETFilterTemplateModel>(models.length);
		for (int n = 0; n < models.length; n++) {
			if (this.filterStoreFacade.isEnabled(models[n])) {
				activeList.add(models[n]);
			}
		}
		this.checkboxTableViewer.setCheckedElements(activeList.toArray());
	}
	
	/**
	 * A filter that FilterBlockingManager blocks is shown grayed, forced to checked, and enabled
	 * both on the model and in the store, so it cannot be turned off from this page.
	 */
	private void updateGrayedElements() {
		TableItem[] tableItems = this.checkboxTableViewer.getTable().getItems();
		for (TableItem row : tableItems) {
			if (row.getData() instanceof ETFilterTemplateModel) {
				ETFilterTemplateModel sqlFilterModel = (ETFilterTemplateModel)row.getData();
				if (FilterBlockingManager.instance().enableFilterBlocking(sqlFilterModel)) {
					row.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));
					row.setGrayed(true);
					this.checkboxTableViewer.setChecked(sqlFilterModel, true);
					sqlFilterModel.setEnabled(true);
					this.filterStoreFacade.enable(sqlFilterModel);
					this.checkboxTableViewer.refresh();
				}
			}
		}
	}
	
	/**
	 * Convenience method
	 * @param itemSelection the <code>ISelection</code> object to test
	 * @return <code>true</code> if any one of the items in the specified <code>ISelection</code> object is a system object
	 * sql filter model, <code>false</code> otherwise.
	 */
	private boolean isSystemObjectsFilterInSelection(IStructuredSelection itemSelection) {
		// Every selected element is cast to ETFilterTemplateModel, so the viewer must only contain
		// such models.
		Iterator<?> iter = itemSelection.toList().iterator();
		while(iter.hasNext()) {
			if (((ETFilterTemplateModel)iter.next()).isSystemObjectFilter()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the models in table order, which is the order set by the sorter, not the store's
	 * order.
	 */
	protected ETFilterTemplateModel[] getModelsFromTable() {
		TableItem[] items = checkboxTableViewer.getTable().getItems();
		ETFilterTemplateModel[] models = new ETFilterTemplateModel[items.length];
		for (int n = 0; n < items.length; n++ ) {
			models[n] = (ETFilterTemplateModel)items[n].getData();
		}
		return models;
	}

	public String toString() {
		return tabItem.getText() + " - " + super.toString(); //$NON-NLS-1$
	}
	
	protected class WidgetListener implements SelectionListener, ISelectionChangedListener, ICheckStateListener, IDoubleClickListener, KeyListener {

		public void  widgetDefaultSelected(SelectionEvent e) {
			// Do nothing
		}

		/**
		 * Only the tab folder's selection events trigger a button update here.
		 */
		public void widgetSelected(SelectionEvent e) {
			if (e.getSource() == (parentTabFolder)) {
				// Update button enabling since this is the only type of
				// event that all pages will receive
				updateButtons();
			}
		}

		public void selectionChanged(SelectionChangedEvent event) {
		
			if (event.getSource() == checkboxTableViewer) {
				updateButtons();
			}
		}
		
		public void checkStateChanged(CheckStateChangedEvent event) {
			// Only ETFilterTemplateModel elements are handled
			if (event.getElement() instanceof ETFilterTemplateModel) {
				ETFilterTemplateModel currentModel = (ETFilterTemplateModel)event.getElement();

				// Disallow de-checking of the ghosted items
				boolean isGhosted = false;
				// Grayed rows are checked again at once, so an attempt to uncheck a blocked filter
				// never reaches the store.
				for (Object ghostedModel : ((CheckboxTableViewer)event.getSource()).getGrayedElements()) {
					if (ghostedModel.equals(currentModel)) {
						isGhosted = true;
						break;
					}
				}
				if (isGhosted) {
					event.getCheckable().setChecked(currentModel, true);
					return;
				}

				// Set the enablement state for the model
				if (event.getChecked()) {
					filterStoreFacade.enable(currentModel);
				} else {
					filterStoreFacade.disable(currentModel);
				}
			}
		}

		public void doubleClick(DoubleClickEvent event) {
			if (event.getSource() == checkboxTableViewer) {
				editPressed();
			}
		}

		public void keyPressed(KeyEvent e) {
			if (e.keyCode == SWT.DEL) {
				removePressed();
			}
		}
		public void keyReleased(KeyEvent e) {
			// Do nothing
		}
		
	}
	
    /**
     * Sets the dialog button's layout data.
     */
    protected GridData setButtonLayoutData(Button button) {

		// The button width is the larger of the standard dialog button width, in dialog units, and
		// the button's preferred width. If an exception occurs, it is ignored and the button gets
		// no layout data.
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);

		try {
			GC gc = new GC(button);
            gc.setFont(JFaceResources.getDialogFont());
			this.fontMetrics = gc.getFontMetrics();
			gc.dispose();
			Point minSize = button.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
			data.widthHint = Math.max(Dialog.convertHorizontalDLUsToPixels(this.fontMetrics, IDialogConstants.BUTTON_WIDTH), minSize.x);
			button.setLayoutData(data);
		} catch (Exception e) {
			// Ignore any exceptions that may occur here
		}

		// Return button data
		return data;
	}
    
    /**
     * Initializes computations of dialog units.
     **/
    protected void initializeDialogUnits(Control control) {
		GC gc = new GC(control);
		gc.setFont(JFaceResources.getDialogFont());
		this.fontMetrics = gc.getFontMetrics();
		gc.dispose();
    }

	/**
	 * Refreshes the <code>CheckboxTableViewer</code> and updates button
	 * enablement.
	 */
	public void refreshPage() {
		// Refresh the checkbox table viewer
		if (this.checkboxTableViewer != null && !this.checkboxTableViewer.getControl().isDisposed()) {
			this.checkboxTableViewer.refresh();

			// Update checked state
			updateCheckedElements();
			
			// Update grayed state
			updateGrayedElements();
			
			// Update the button bar from the new check state
			this.updateButtons();
		}
	}

	/**
	 * Replaces the facade and the viewer content on the UI thread. Off that thread it blocks in
	 * syncExec until the update has run.
	 */
	public void reload(final IFilterStore filterStore) {
		Runnable uiThreadRunner = new Runnable() {

			public void run() {
				filterStoreFacade = getNewFilterStoreFacade(filterStore);
				checkboxTableViewer.setContentProvider(new ETFilterContentProvider(filterStoreFacade));
				checkboxTableViewer.setInput(keyObject);
				updateCheckedElements();
				updateGrayedElements();
			}
		};
		
		if (Display.getCurrent() != null) {
			uiThreadRunner.run();
		} else {
			Display.getDefault().syncExec(uiThreadRunner);
		}
		
	}

	public void setDefaults() {
		this.filterStoreFacade.resetEnablement();
	}

	/**
	 * Reads keyObject, so keyObject must already be set when this is called.
	 */
	protected ETFilterStoreFacade getNewFilterStoreFacade(IFilterStore store) {
		return ETFilterStoreFacade.newInstance(store, this.keyObject);
	}

	private class ETFilterTemplateModelLabelProvider extends LabelProvider {
		public String getText(Object element) {
			return ((ETFilterTemplateModel)element).getName();
		}
	}
	
}
