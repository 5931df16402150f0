package com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.dialog;

import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.model.ETFilterPredicateModel;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

/**
 * This is a viewer sorter used by the table.
 */
public class ETFilterPredicateSorter extends ViewerSorter
{

    /** Used to sort based off the properties **/
    public static final int BY_PROPERTY = 0;

    /** Used to sort off the operators **/
    public static final int BY_OPERATOR = 1;

    /** Used to sort off the values **/
    public static final int BY_VALUE = 2;

    /** The sorting criteria **/
    private int sortBy;

    /** If true then ascending sort order otherwise descending.  **/
    private boolean ascending;

    /**
     * Creates the objects.
     * 
     * @param sortBy The criteria to use to sort the models.
     * @param ascending If true then the items are sorted in an ascending fashion.
     */
    public ETFilterPredicateSorter(int sortBy, boolean ascending)
    {
        this.sortBy = sortBy;
        this.ascending = ascending;
    }

    /*
     * @see org.eclipse.jface.viewers.ViewerSorter#compare(org.eclipse.jface.viewers.Viewer,
     *      java.lang.Object, java.lang.Object)
     */
    @Override
    public int compare(Viewer viewer, Object e1, Object e2)
    {
        ETFilterPredicateModel predicate1 = null;
        ETFilterPredicateModel predicate2 = null;

        // Descending order swaps the operands rather than negating the result, so the comparisons
        // themselves stay the same.
        if (ascending)
        {
            predicate1 = (ETFilterPredicateModel)e1;
            predicate2 = (ETFilterPredicateModel)e2;
        }
        else
        {
            predicate1 = (ETFilterPredicateModel)e2;
            predicate2 = (ETFilterPredicateModel)e1;
        }

        switch (sortBy)
        {
        case BY_PROPERTY:
            // The superclass compares the objects' label text through the viewer, not the enum
            // values themselves.
            return super.compare(viewer, predicate1.getProperty(), predicate2.getProperty());
        case BY_OPERATOR:
            return super.compare(viewer, predicate1.getOperator(), predicate2.getOperator());
        case BY_VALUE:
            return super.compare(viewer, predicate1.getValue(), predicate2.getValue());
        default:
            // An unknown sort criterion gives -1 for every pair, which is not a consistent
            // ordering.
            return -1;
        }
    }
}
