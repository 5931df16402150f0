package com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.dialog;

import com.lanronia.common.datasource.commons.utils.ArrayFactory;
import com.lanronia.common.datasource.core.model.sqlfilter.ETOperatorEnum;
import com.lanronia.common.datasource.core.model.sqlfilter.ETPropertyEnum;
import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.common.datasource.core.support.thunderbolt.ETTypeTranslator;
import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.common.datasource.sqlfilter.manager.ETSQLFilterManagerPlugin;
import com.lanronia.common.datasource.sqlfilter.manager.IHelpContextIds;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.ETSQLFilterUtil;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.model.ETDatabaseTypeModel;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.model.ETFilterPredicateModel;
import com.lanronia.common.datasource.ui.dialogs.StatusInfo;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbconnection.utils.ETRuntimeException;
import com.lanronia.dbobject.generic.EnumObjectType;
import com.lanronia.dbobject.translator.FactoryTranslator;
import com.lanronia.dbobject.translator.IdentifierTranslator;
import com.lanronia.dbobject.translator.properties.EnumIdentifierProperties;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.StatusDialog;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * Returns a dialog which will contain the widgets for manipulating the custom filter
 * predicate model.
 */
public class ETFilterPredicateDialog extends StatusDialog
{
    //=========================================================================
    // Data Members
    //=========================================================================
    
    /** The logger **/
    private static final Log LOG = ETLogFactory.getLog(ETSQLFilterManagerPlugin.getDefault(),
                                                                                                                                                               ETFilterPredicateDialog.class);
        
    /** The property combobox **/
    private Combo propertyCombo;
    
    /** The operator combobox **/
    private Combo operatorCombo;
    
    /** A composite which contains all the below controls **/
    private Composite inputComposite;
    
    /** The layout for the composite **/
    private StackLayout inputStackLayout;
    
    /** A composite which contains the following controls **/
    private Composite csvTextComposite;  
    
    /** The CSV Text box **/
    private Text csvText;
    
    /** A label to show the status of the CSV entered in the text control **/
    private Label csvStatusLabel;
            
    /** A composite which contains the following controls **/
    private Composite singleLineTextComposite;
    
    /** The single line text box **/
    private Text singleLineText;
    
    /** The array of database properties that are valid for this instance **/
    private ETPropertyEnum[] properties;
    
    /** The model (predicate to edit) **/
    private ETFilterPredicateModel model;
    
    /** The hint that will be used to determine the number of lines the text should be **/
    private int numLinesHint = 5;
    
    /** The predicate text that is being modified by the dialog **/
    private String predicateText = "";
    
    /** The status of this dialog **/
    private StatusInfo status = new StatusInfo( IStatus.ERROR, "Error" );
        
    //=========================================================================
    // Constructors
    //=========================================================================

   /**
    * Creates a dialog with an optional predicate to modify based off the database type
    * models that have been checked by the user
    * 
    * @param shell The parent shell
    * @param serverType The type of server the predicate should support
    * @param typeModels The viewer whose checked models are used to deduce which
    *                   ETIdentifierProperties to display.
    * @param model The possible model to preload into the dialog for modification.
    */
   public ETFilterPredicateDialog(Shell shell,
                                  EnumServerType serverType,
                                  CheckboxTableViewer typeModels, 
                                  ETFilterPredicateModel model)
   {
       // Only the checked rows of the viewer are passed on, cast to a typed array; unchecked
       // database types contribute no properties.
       this(shell, serverType, ArrayFactory.castable(typeModels.getCheckedElements(), ETDatabaseTypeModel.class), model);  
   }
   
   /**
    * Creates a dialog with an optional predicate to modify based off the database type
    * models that have been checked by the user
    * 
    * @param shell The parent shell
    * @param serverType The type of server the predicate should support
    * @param typeModels The models that are used to deduce which ETIdentifierProperties
    *                   to display.
    * @param model The possible model to preload into the dialog for modification.
    */
    public ETFilterPredicateDialog(Shell shell,
                                                       EnumServerType serverType,
                                                       ETDatabaseTypeModel[] typeModels,
                                                       ETFilterPredicateModel model)
   {
       // Unresolved type models are dropped rather than passed as nulls, because extractProperties
       // throws on any null element.
       this(shell, serverType, extractElementTypes(typeModels, true), model);
   }
    
   /**
    * Creates a dialog with an optional predicate to modify based off the database type
    * models that have been checked by the user
    * 
    * @param shell The parent shell
    * @param serverType The type of server the predicate should support
    * @param elementTypes The element types that describes the type of database
    *                   to display.
    * @param model The possible model to preload into the dialog for modification.
    */
   public ETFilterPredicateDialog(Shell shell,
                                  EnumServerType serverType,
                                  ETElementTypeEnum[] elementTypes, 
                                  ETFilterPredicateModel model)
   {
	   super(shell);
	   this.model = model;
       // Properties are computed once, here, so the property combo never changes while the dialog
       // is open.
       properties = extractProperties( elementTypes, serverType );
       // A null model means a new predicate is being created, otherwise an existing one is edited;
       // the title wording follows that.
       String actionStr = model == null ? ETMessages.ETFilterPredicateDialog_4 : ETMessages.ETFilterPredicateDialog_5;
	   setTitle(MessageFormat.format(ETMessages.ETFilterPredicateDialog_6, actionStr));
	   
   }
   
    //=========================================================================
    // Public Methods
    //=========================================================================

   /**
    * @return the model containing a filter predicate model from the results of this dialog
    */
   public ETFilterPredicateModel getModel() { return this.model; }
   
	/**
     * The Ok button has been pressed.  Check to see if all conditions will be fulfilled
     * before having the frame work close the dialog.
     * 
     * @see org.eclipse.jface.dialogs.Dialog#okPressed()
     */
    @Override
    protected void okPressed() 
    {
        // A new model is created before validation, so getModel returns a non-null value after OK
        // even when validation then fails.
        if ( model == null )
        {
            model = new ETFilterPredicateModel();
        }
        
        // Validation is re-run here because the status may be stale if no listener fired since the
        // last edit.
        validate();
        IStatus status = getStatus();
        if ( status.getSeverity() != IStatus.OK )
        {
            ErrorDialog.openError( getShell(), 
                                                    getShell().getText(), 
                                                    ETMessages.ETFilterPredicateDialog_7, 
                                                    status );
        }
        else
        {
            // The combo is read-only and validate has selected a matching index, so
            // getSelectionIndex is not -1 when status is OK.
            String propertyStr = propertyCombo.getItem( propertyCombo.getSelectionIndex() );
            ETPropertyEnum propEnum = null;
            // Properties are matched by display name, so two enum constants sharing a name would
            // resolve to the first one in the enum list.
            for (ETPropertyEnum p : (List<ETPropertyEnum>) ETPropertyEnum.getEnumList()) 
            {
                if (p.getName().equals(propertyStr)) 
                {
                    propEnum = p;
                    break;
                }
            }
            Assert.isNotNull( propEnum, MessageFormat.format(ETMessages.ETFilterPredicateDialog_8, propertyStr ) );
            model.setProperty( propEnum );
    
            // Operators are matched by alias, which is the text initializeWidgetContent put into
            // the combo.
            String operStr = operatorCombo.getItem( operatorCombo.getSelectionIndex() );
            ETOperatorEnum operEnum = null;
            for (ETOperatorEnum candidateOperEnum : (List<ETOperatorEnum>) ETOperatorEnum.getEnumList()) 
            {
                if (candidateOperEnum.getAlias().equals(operStr)) 
                {
                    operEnum = candidateOperEnum;
                    break;
                }
            }       
            Assert.isNotNull( operEnum, MessageFormat.format(ETMessages.ETFilterPredicateDialog_9, operStr ) );
            model.setOperator( operEnum );
            
            // The value is taken from whichever input is currently shown; the hidden input's text
            // is ignored.
            if ( inputStackLayout.topControl == singleLineTextComposite )
            {
                model.setValue( singleLineText.getText() );    
            }
            else
            {
                // Multi-line CSV input is stored as one comma-joined string, e.g. "a\nb\n" becomes
                // "a,b".
                model.setValue( toCSV(csvText.getText()) );
            }
            Assert.isTrue( !StringUtils.isEmpty(model.getValue()), ETMessages.ETFilterPredicateDialog_10 );
            
            boolean valid = true;
            // Each failing check fills the same message template again, so only the first
            // substitution's placeholder is filled.
            String errMsg = ETMessages.ETFilterPredicateDialog_11;
            if ( model.getProperty() == null )
            {
                valid = false;
                errMsg = MessageFormat.format(errMsg, ETMessages.ETFilterPredicateDialog_12);
            }
            if ( model.getOperator() == null )
            {
                valid = false;
                errMsg = MessageFormat.format(errMsg, ETMessages.ETFilterPredicateDialog_13);
            }
            if ( StringUtils.isEmpty(model.getValue()) )
            {
                valid = false;
                errMsg = MessageFormat.format(errMsg, ETMessages.ETFilterPredicateDialog_14);
            }
            
            if ( !valid )
            {
                ErrorDialog.openError(getShell(), 
                                                       getShell().getText(), 
                                                       ETMessages.ETFilterPredicateDialog_7, 
                                                       new StatusInfo( IStatus.ERROR, errMsg ));
            }
            else
            {
                // The dialog closes only when property, operator and a non-empty value are all
                // set.
                super.okPressed(); // close the dialog
            }
       }
    }
    
    /**
     * Is used to create a dialog area which is populated with the following controls:
     * <ul>
     *   <li>Property Combo</li>
     *   <li>Operator Combo</li>
     *   <li>Value input widget</li>
     * </ul>
     * Once the dialog area has been constructed then the data sets are loaded into
     * the widgets and the corresponding listeners are added.
     * <p>
     * @param parent The parent composite to contain the dialog area
     *
     * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
     */
    @Override
    protected Control createDialogArea(Composite parent) 
    {
        // A two-column grid holds a label and its combo per row; the input area spans both
        // columns.
        Composite composite = (Composite)super.createDialogArea(parent);
        
        GridLayout mainGridLayout = new GridLayout(2, false);
        mainGridLayout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
        mainGridLayout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
        mainGridLayout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
        mainGridLayout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
        composite.setLayout(mainGridLayout);
        
        Label propLabel = new Label(composite, SWT.NONE);
        propLabel.setText(ETMessages.ETFilterPredicateDialog_0);
        propertyCombo = new Combo(composite, SWT.READ_ONLY);
        propertyCombo.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));
        
        Label operatorLabel = new Label(composite, SWT.NONE);
        operatorLabel.setText(ETMessages.ETFilterPredicateDialog_1);
        operatorCombo = new Combo(composite, SWT.READ_ONLY);
        operatorCombo.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));
        
        // the input panel let's us stack components on top of each other so that only one
        // is visible at a time.
        inputComposite = new Composite(composite, SWT.NONE);
        // The stack layout shows one value editor at a time: single-line text for most operators,
        // multi-line text for IN and NOT IN.
        inputStackLayout = new StackLayout();
        inputComposite.setLayout(inputStackLayout);
        inputComposite.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false, 2, 1));
        
        // create the single line text input
        singleLineTextComposite = new Composite(inputComposite, SWT.NONE);
        GridLayout singleLineTextGridLayout = new GridLayout();
        singleLineTextGridLayout.marginWidth = 0;
        singleLineTextComposite.setLayout(singleLineTextGridLayout);

        Label singleLineInputLabel = new Label(singleLineTextComposite, SWT.NONE);
        singleLineInputLabel.setLayoutData(new GridData(GridData.BEGINNING, GridData.BEGINNING, false, false));
        singleLineInputLabel.setText(ETMessages.ETFilterPredicateDialog_2);
        
        // Both text inputs share this width so the dialog does not resize when the stacked input
        // switches.
        int widthHint = convertHorizontalDLUsToPixels(300);
        singleLineText = new Text(singleLineTextComposite, SWT.BORDER);
        GridData singleLineTextGridData = new GridData(GridData.FILL, 
                                                                       GridData.CENTER, 
                                                                       true, 
                                                                       false);
        singleLineTextGridData.widthHint = widthHint;
        singleLineText.setLayoutData(singleLineTextGridData);
         
        // create the csv text input
        csvTextComposite = new Composite(inputComposite, SWT.NONE);
        GridLayout csvTextGridLayout = new GridLayout();
        csvTextGridLayout.marginWidth = 0;
        csvTextComposite.setLayout(csvTextGridLayout);         
        
        Label csvInputLabel = new Label(csvTextComposite, SWT.NONE);
        csvInputLabel.setLayoutData(new GridData(GridData.BEGINNING, GridData.BEGINNING, false, false));
        csvInputLabel.setText(ETMessages.ETFilterPredicateDialog_2);
         
        csvText = new Text(csvTextComposite, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI);
        GridData csvTextGridData = new GridData(GridData.FILL, 
                                                               GridData.CENTER, 
                                                               true, 
                                                               false);
        // numLinesHint sets the visible height of the multi-line editor, five rows by default.
        csvTextGridData.heightHint = convertHeightInCharsToPixels(numLinesHint);
        csvTextGridData.widthHint = widthHint;
        csvText.setLayoutData(csvTextGridData);
        
        csvStatusLabel = new Label(csvTextComposite, SWT.NONE);
        csvStatusLabel.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));    

        // Content must be loaded before listeners are added, otherwise setText and select would
        // fire validation against half-built state.
        initializeWidgetContent();
        addListeners();
        // This sets the initial status so OK reflects the preloaded or default values.
        validate();
        
        applyDialogFont(composite);
        PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, IHelpContextIds.FILTER_PREDICATE_DIALOG);
        return composite;
     }
    
    //=========================================================================
    // Private Methods
    //=========================================================================
        
    /**
     * Loads the data into widgets.
     */
    private void initializeWidgetContent()
    {     
        // property combovalues
        String[] items = new String[properties.length];
        for ( int i = 0; i < properties.length; i++ )
        {
            items[i] = properties[i].getName();
        }
        propertyCombo.setItems( items );
        if ( items.length > 0 )
        {
            // The first property is preselected so a new predicate starts with a valid property.
            propertyCombo.setText( items[0] );
        }
        // Every item is shown without scrolling the drop-down.
        propertyCombo.setVisibleItemCount( items.length );       

        // operator combo values
        ETOperatorEnum[] operators = ArrayFactory.castable(ETOperatorEnum.getEnumList().toArray());
        String[] operatorItems = new String[operators.length];
        for ( int i = 0; i < operators.length; i++ )
        {
            operatorItems[i] = operators[i].getAlias();
        }
        operatorCombo.setItems( operatorItems );
        if ( operatorItems.length > 0 )
        {
            operatorCombo.setText( operatorItems[0] );
        }
        operatorCombo.setVisibleItemCount( operatorItems.length ); 

        // A new predicate starts with the single-line editor; an existing one picks the editor
        // from its operator.
        if ( model == null )
        {
            // load defaults
            inputStackLayout.topControl = singleLineTextComposite;
        }
        else
        {
            // populate the listboxes
            int numItems = propertyCombo.getItemCount();
            int i = 0;        
            for ( i = 0; i < numItems; i++ )
            {
                // If the model's property is not among the supported properties, the default
                // selection stays and validation still passes on the default.
                if ( propertyCombo.getItem(i).equals(model.getProperty().getName()))
                {
                    propertyCombo.select( i );
                    break;
                }
            }
            numItems = operatorCombo.getItemCount();
            for ( i = 0; i < numItems; i++ )
            {
                if ( operatorCombo.getItem(i).equals(model.getOperator().getAlias()))
                {
                    operatorCombo.select( i );
                    break;
                }
            }
            
            // predicateText must be set before switching editors, because both enable methods copy
            // it into the newly shown text control.
            predicateText = model.getValue();
            // IN and NOT IN hold several values and are edited one value per line.
            if ( model.getOperator().equals(ETOperatorEnum.IN) || model.getOperator().equals(ETOperatorEnum.NOTIN))
            {
                enableCSVInput();
            }
            else
            {
                enableSingleLineTextInput();
            }
        }

    }
    
    /**
     * Add relevant listeners to the controls
     */
    private void addListeners()
    {        
        // Modify listeners keep the dialog status current on every keystroke or selection change.
        propertyCombo.addModifyListener(new ModifyListener(){
            public void modifyText(ModifyEvent e) 
            {
                validate();
            }
        });
        
        operatorCombo.addModifyListener(new ModifyListener(){
            public void modifyText(ModifyEvent e) 
            {
                try 
                {
                    // Here the operator name is compared, whereas initializeWidgetContent compares
                    // the model's operator object; a selection index of -1 makes getItem throw
                    // IllegalArgumentException, which is ignored.
                    String operatorStr = operatorCombo.getItem( operatorCombo.getSelectionIndex() );
                    if (ETOperatorEnum.IN.getName().equals(operatorStr) || 
                       ETOperatorEnum.NOTIN.getName().equals(operatorStr))
                    {
                        enableCSVInput();
                    }
                    else
                    {
                        enableSingleLineTextInput();                        
                    }
                }
                catch (IllegalArgumentException iae) 
                {
                    // No Operation
                }
                validate();
            }
        });
        
        csvText.addModifyListener(new ModifyListener(){
            public void modifyText(ModifyEvent e) 
            {
                // The count label is refreshed before validation so it matches the text being
                // validated.
                updateCSVStatus();
                validate();
                // predicateText tracks the last edited value so it carries over when the operator
                // switches editors.
                predicateText = csvText.getText();
            }
        });
        
        singleLineText.addModifyListener(new ModifyListener(){
            public void modifyText(ModifyEvent e) 
            {
                validate();
                predicateText = singleLineText.getText();
            }
        });
        
        // Focus-lost validation covers combo text changes that raised no modify event.
        operatorCombo.addFocusListener(new FocusListener(){
            public void focusGained(FocusEvent e) 
            {
                // No Operation
            }
            public void focusLost(FocusEvent e) 
            {
                validate();                
            }
        });

        propertyCombo.addFocusListener(new FocusListener(){
            public void focusGained(FocusEvent e) 
            {
                // No Operation
            }
            public void focusLost(FocusEvent e) 
            {
                validate();                
            }
        });        
    }
    
    /**
     * Validates the input.  The property and operator must be items of their combos
     * and the value must not be empty.
     */
    private void validate()
    {        
        // Typed combo text counts only if it exactly matches an item; matching text is then turned
        // into a real selection so okPressed can read getSelectionIndex.
        int index = propertyCombo.indexOf( propertyCombo.getText() );
        if ( index >= 0 )
        {
            propertyCombo.select( index );
            
            index = operatorCombo.indexOf( operatorCombo.getText() );
            if ( index >= 0 )
            {
                operatorCombo.select( index );

                int length = -1;
                if ( inputStackLayout.topControl == singleLineTextComposite )
                {
                    length = singleLineText.getText().length();
                }
                else
                {
                    // The CSV editor is measured after conversion, so a lone trailing line
                    // separator still counts as empty.
                    length = toCSV(csvText.getText()).length();
                }
                if ( length <= 0 )
                {
                    updateStatus( getErrorStatus( "Value is empty" ) );
                }
                else
                {
                    updateStatus( getOkayStatus() );  
                }
            }
            else
            {
                updateStatus( getErrorStatus( "Invalid Operator" ) );
            }
        }
        else
        {
            updateStatus( getErrorStatus( "Invalid Property" ) );
        }        
    }
    
    /**
     * @param message the error message
     * 
     * @return an error status from this dialog
     */
    private IStatus getErrorStatus(String message)
    {
        // The single shared status object is changed in place and returned, so every error status
        // handed out refers to the same instance.
        status.setError( message );
        return status;
    }
    
    /**
     * @return an OK status
     */
    private IStatus getOkayStatus()
    {
        return StatusInfo.OK_STATUS;
    }
    
    /**
     * Forces the input composite to show the single line text widget.
     */
    private void enableSingleLineTextInput()
    {
        // The guard keeps repeated selections of a single-value operator from overwriting what the
        // user typed.
        if ( singleLineTextComposite != inputStackLayout.topControl )
        {
            // Multi-line values are joined into one line, e.g. "x\ny\n" becomes "x,y".
            singleLineText.setText( toCSV(predicateText) );
            inputStackLayout.topControl = singleLineTextComposite; 
            inputComposite.layout();                                 
        }        
    }
    
    /**
     * Converts the item text delimited by system-specific line separators
     * to a comma separated value CSV filter-predicate expression.
     * <p>
     * @param expression A filter-predicate expression, line delimited
     */
    private String toCSV(String expression)
    {
        String line_sep = System.getProperty("line.separator");
        // Null and empty input come back unchanged.
        if (StringUtils.isEmpty(expression))
        {
            return expression;
        }
        // Only one trailing separator is removed, so "a\n\n" becomes "a,".
        if (expression.endsWith(line_sep))
        {
            expression = expression.substring(0, expression.length() - line_sep.length());
        }
        // replaceAll takes a regular expression; the system line separator has no regex
        // metacharacters.
        return expression.replaceAll(line_sep, ",");
    }

    /**
     * Forces the input composite to show the csv text widget, 
     * converting the comma separated value text
     * to line separated item text.
     */
    private void enableCSVInput()
    {
        if ( csvTextComposite != inputStackLayout.topControl )
        {
            // Commas become line breaks with a trailing break, e.g. "a,b" becomes "a\nb\n", which
            // toCSV turns back into "a,b".
            csvText.setText( fromCSV(predicateText) );
            inputStackLayout.topControl = csvTextComposite; 
            inputComposite.layout(); 
        }        
    }
    
    /**
     * Converts the comma separated value CSV to line separated item text.
     * <p>
     * @param expression A filter-predicate CSV expression
     */
    private String fromCSV(String expression)
    {
        String line_sep = System.getProperty("line.separator");
        if (StringUtils.isEmpty(expression))
        {
            return expression;
        }
        // Commas inside a value cannot be kept, because every comma becomes a line break.
        return expression.replaceAll(",", line_sep).concat(line_sep);
    }
    

    /**
     * Updates the text label which displays the number of values entered by the
     * user for the IN operator.
     */
    private void updateCSVStatus()
    {
        String expression = csvText.getText();
        String line_sep = System.getProperty("line.separator");
        // StringTokenizer treats each character of the separator as a delimiter and skips empty
        // tokens, so blank lines are not counted; "a\r\n\r\nb" counts 2.
        StringTokenizer tokenizer = new StringTokenizer(expression, line_sep);
        Integer numTokens = new Integer( tokenizer.countTokens() );  
        String statusText = MessageFormat.format(ETMessages.ETFilterPredicateDialog_3, numTokens);
        csvStatusLabel.setText( statusText );
        // The label is repainted at once so the count follows each keystroke.
        csvStatusLabel.getParent().update();  
    }
    
    /**
     * Given an array of models the corresponding element types are extracted from
     * each type model.
     * 
     * @param typeModels The models used to extract element types from
     * @param supressUnresolvedTypes If true then when a element type cannot be found it 
     *                               is left out otherwise a null element is inserted.
     *                               
     * @return the extracted element types.
     */
    private static ETElementTypeEnum[] extractElementTypes(ETDatabaseTypeModel[] typeModels, 
                                                                                                        boolean supressUnresolvedTypes)
    {
        if (typeModels == null)
        {
            throw new IllegalArgumentException("Argument ETDatabaseTypeModel[] cannot be null");
        }
        
        // The list is sized to the input, since at most one entry is added per model.
        ArrayList<ETElementTypeEnum> checkedElementsList = new ArrayList<ETElementTypeEnum>( typeModels.length );
        for ( int i = 0; i < typeModels.length; i++ )
        {
            ETDatabaseTypeModel typeModel = typeModels[i];
            // A model counts as resolved only if it has an element type other than NOTFOUND.
            if ((typeModel.getModel() != null) && 
                 (typeModel.getModel().getElementType() != null) &&
                 (typeModel.getModel().getElementType() != ETElementTypeEnum.NOTFOUND))
            {
                checkedElementsList.add(checkedElementsList.size(), typeModel.getModel().getElementType() );
            }
            else if ( !supressUnresolvedTypes )
            {
                checkedElementsList.add(checkedElementsList.size(), null );                
            }
        }
               
        if (!supressUnresolvedTypes)
        {
            // When nulls are kept, the output lines up index for index with the input models.
            Assert.isTrue( checkedElementsList.size() == typeModels.length, 
                           "checkedElementsList.size() == typeModels.length fails");
        }
        return checkedElementsList.toArray( new ETElementTypeEnum[checkedElementsList.size()] );
    }
    
    /**
     * Iterates through a list of element types in order to determine which ETIdentifierProperties
     * are supported for each of those element types.  A enum set composed of ETPropertyEnums is
     * constructed once the identifer properties have been translated into ETPropertyEnum types
     * and returned.
     * 
     * @param elementTypes List of element types in which to determine which identifer properties
     *                    are supported
     * @param serverType The database server type, must not be null.
     *                    
     * @return the valid property enums for the supplied element type list
     */
    private static ETPropertyEnum[] extractProperties(ETElementTypeEnum[] elementTypes, 
                                                                                                    EnumServerType serverType)
    {
        
        // A null inside the array is reported later, during the loop, as a NullPointerException.
        if ((elementTypes == null) || (serverType == null))
        {
            throw new IllegalArgumentException("Arguments cannot be null");
        }
        
        Collection<EnumIdentifierProperties> allProps = 
            ETSQLFilterUtil.getAllIdentifierProperties();
        // A LinkedHashSet drops properties shared by several element types and keeps first-seen
        // order, which becomes the combo order.
        Collection<ETPropertyEnum> validProps = 
            new LinkedHashSet<ETPropertyEnum>();
        
        for ( int i = 0; i < elementTypes.length; i++ )
        {
            ETElementTypeEnum elementType = elementTypes[i];
            
            if (elementType == null)
            {
                throw new NullPointerException("Argument ETElementTypeEnum[] contained a null in the array");
            }
            
            // If we have all the properties added then we can short circuit this due
            // to the fact that once one type has all the properties we can't add anymore.            
            if (validProps.size() == allProps.size())
            {
                break;
            }
            
            try
            {
                EnumObjectType objType = ETTypeTranslator.toEnumObjectType( elementType );
                IdentifierTranslator idenTranslator = FactoryTranslator.create(serverType,
                        ETSQLFilterUtil.getDefaultServerVersion(serverType), objType).getIdentifierTranslator();
                
                Iterator<EnumIdentifierProperties> props = allProps.iterator();
                while (props.hasNext()) 
                {
                    EnumIdentifierProperties identProps = props.next();
                    if (idenTranslator.isPropertySupported(identProps))
                    {
                        // Catalog is left out of the filter properties.
                        if (identProps != EnumIdentifierProperties.Catalog)
                        {
                            validProps.add(ETPropertyEnum.getEnum(identProps));
                        }
                    }
                }                
            }
            catch (ETRuntimeException re)
            {
                LOG.debug(re);
            }
            catch (IllegalArgumentException ex)
            {
                LOG.debug(ex);
            }
        }       
        // An empty result is possible, leaving the property combo empty and validation failing
        // with an invalid property.
        return ArrayFactory.castable(validProps.toArray(), ETPropertyEnum.class);
    }
}
