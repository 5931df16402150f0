package com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.dialog;

import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.model.ETFilterPredicateModel;
import com.lanronia.common.datasource.ui.dialogs.ETLengthValidator;

import java.text.MessageFormat;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Creates the input dialogs used to edit a filter predicate value.
 */
public final class ETFilterPredicateDialogFactory
{
    //=========================================================================
    // Defined Constants
    //=========================================================================

    /** The title to use for the dialog **/
    private static final String TITLE  = ETMessages.ETFilterPredicateDialogFactory_0;
    
    /** The message to use for the dialog **/
    private static final String MESSAGE = ETMessages.ETFilterPredicateDialogFactory_1;
    
    /** The message to use for the CSV dialog **/
    private static final String CSV_MESSAGE = ETMessages.ETFilterPredicateDialogFactory_2;
    //=========================================================================
    // Constructor
    //=========================================================================

    /**
     * Creates a ETFilterPredicateDialogFactory.
     */
    private ETFilterPredicateDialogFactory() 
    {        
    }
    
    //=========================================================================
    // Public Methods
    //=========================================================================

    /**
     * Returns an InputDialog for editing the predicate using the given input parameters.  The resulting 
     * dialog depends on the supplied predicate operator.
     * 
     * 
     * @param parentShell The parent shell
     * @param predicateModel The predicate to modify 
     * 
     * @return An InputDialog which has the appropriate layout based off the operator.
     */
    public static InputDialog getPredicateEditor(Shell parentShell, ETFilterPredicateModel predicateModel)
    {
        // Selection is by the base operator's numeric value, so every operator sharing that base
        // gets the same editor.
        switch ( predicateModel.getOperator().getBaseOperator().getValue() )
        {
            // Base operator value 4 gets the CSV editor with its own prompt; every other value
            // falls through to a plain input dialog.
            case 4: // multi-value operator, edited as CSV
                // Both dialogs use a length validator and start with the predicate's current
                // value.
                return new ETCSVEditorDialog(parentShell,
                                                                        MessageFormat.format(TITLE, predicateModel.getOperator().getName()),
                                                                        MessageFormat.format(CSV_MESSAGE, predicateModel.getProperty()),
                                                                        predicateModel.getValue(),
                                                                        new ETLengthValidator() );
            default:
                return new InputDialog(parentShell,
                                                         MessageFormat.format(TITLE, predicateModel.getOperator().getName()),
                                                         MessageFormat.format(MESSAGE, predicateModel.getProperty()),
                                                         predicateModel.getValue(),
                                                         new ETLengthValidator() );
        }
    }
}
