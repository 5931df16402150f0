/*
 * Hides datasource tree nodes whose label matches any of a set of patterns. setPatterns turns each
 * pattern into a StringMatcher once, and select tests a node's label against those matchers.
 * Elements that are not datasource nodes, or that have no label, are always shown.
 */
package com.lanronia.common.datasource.sqlfilter.manager.ui;

import com.lanronia.common.datasource.commons.utils.StringMatcher;
import com.lanronia.common.datasource.core.model.tree.IETDatasourceNode;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class ETNamePatternFilter 
    extends ViewerFilter
{
    /**
     * Both arrays start empty, so select shows everything until setPatterns is called. The two
     * arrays are kept index-aligned.
     */
    private String[] fPatterns = new String[0];
    private StringMatcher[] fMatchers = new StringMatcher[0];

    public ETNamePatternFilter() {
	    super();
    }

    public boolean select(final Viewer viewer, final Object parentElement,
        final Object element) 
    {
    	String label = null;
    	
    	if (element instanceof IETDatasourceNode) 
    	{
    		IETDatasourceNode node = (IETDatasourceNode)element;
    		label = node.getLabel();
    	}

    	if (label != null) 
    	{
    		StringMatcher[] matchers= getMatchers();
    		for (int i= 0; i < matchers.length; i++) 
            {
    			if (matchers[i].match(label)) {
    				// The first matching pattern hides the element, so the order of the patterns
    				// does not change the result.
    				return false;
                }
    		}
    	}

    	return true;
    }

    /**
     * A null array throws NullPointerException at patterns.length. The array is stored as given,
     * so getPatterns returns the caller's own array.
     */
    public void setPatterns(String[] patterns) 
	{
    	fPatterns= patterns;
    	fMatchers= new StringMatcher[patterns.length];
    	for (int i= 0; i < patterns.length; i++) {
    		fMatchers[i] = new StringMatcher(patterns[i], true, false);
        }
    }

	public String[] getPatterns() 
    {
		return fPatterns;
	}

	private StringMatcher[] getMatchers() 
	{
		return fMatchers;
	}
}
