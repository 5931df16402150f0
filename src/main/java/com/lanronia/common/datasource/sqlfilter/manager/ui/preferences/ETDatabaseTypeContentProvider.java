/*
 * Supplies a table viewer with database type models for one server platform, taken either straight
 * from an EnumServerType input or from an IETDatasource's server type. The models come from the
 * element filter tree content provider, are wrapped in ETDatabaseTypeModel and ordered by display
 * text. Each built array is cached per platform, so getElementByName can find a configuration
 * element by id without querying the tree provider again.
 */
package com.lanronia.common.datasource.sqlfilter.manager.ui.preferences;

import com.lanronia.common.datasource.commons.utils.ArrayFactory;
import com.lanronia.common.datasource.core.support.IETConfigurationElement;
import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.common.datasource.sqlfilter.manager.ui.ETElementFilterDefinition;
import com.lanronia.common.datasource.sqlfilter.manager.ui.dialogs.dbexplorer.ETDBElementFilterTreeContentProvider;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.model.ETDatabaseTypeModel;
import com.lanronia.dbconnection.EnumServerType;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ETDatabaseTypeContentProvider implements IStructuredContentProvider {

	/**
	 * Written by getModels only when it finds elements and read by getElementByName; an empty
	 * result is never stored, so a platform without elements is queried again on every lookup.
	 */
	private Map<EnumServerType, ETDatabaseTypeModel[]> databaseTypes = new HashMap<EnumServerType, ETDatabaseTypeModel[]>();
	private ETDBElementFilterTreeContentProvider treeContentProvider = new ETDBElementFilterTreeContentProvider();

	public Object[] getElements(Object element) {
	    EnumServerType serverType;
	    if(element instanceof EnumServerType) {
	        serverType = (EnumServerType)element;
	    } else if(element instanceof IETDatasource) {
	        IETDatasource datasource = (IETDatasource)element;
	        serverType = datasource.getServerType();
        } else {
            // Any other input yields null rather than an empty array.
            return null;
        }
	    return getModels(serverType);
	}

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.IContentProvider#dispose()
     */
	public void dispose() {
	}
	
    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
     */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	private ETDatabaseTypeModel[] getModels(EnumServerType serverType) {
		// The tree provider is asked with a one-element platform array, and each entry of its
		// result is expected to be an ETElementFilterDefinition.
		Object[] result = treeContentProvider.getElements(new EnumServerType[]{serverType});
		
		if (result.length > 0) {
			ETElementFilterDefinition[] configurationElements = ArrayFactory.castable(result);
			// sorted by display text
			Map<String, ETDatabaseTypeModel> data = new TreeMap<String, ETDatabaseTypeModel>();
			// The TreeMap orders models by display text in String order, which is case-sensitive.
			// Duplicate display text keeps only the last definition: two definitions both shown as
			// "Tables" give one model.
			for (ETElementFilterDefinition filterDefinition : configurationElements) {
				data.put(filterDefinition.getElement().getDisplayText(), new ETDatabaseTypeModel(filterDefinition.getElement()));
			}
			ETDatabaseTypeModel[] databaseTypeModels = data.values().toArray(new ETDatabaseTypeModel[data.size()]);
			databaseTypes.put(serverType, databaseTypeModels);
			return databaseTypeModels;
		}
		
		// A new empty array is returned and nothing is cached.
		return new ETDatabaseTypeModel[0];
	}
	
	public IETConfigurationElement getElementByName(EnumServerType platform, String databaseName) {
		ETDatabaseTypeModel[] databaseTypeModels = databaseTypes.get(platform);
		IETConfigurationElement retVal = null;
		
		// On a cache miss the models are built on demand, which also fills the cache when elements
		// exist.
		if (databaseTypeModels == null) {
			databaseTypeModels = getModels(platform);
		}
		
		// Linear scan comparing each model's id with databaseName using equals, so the match is
		// case-sensitive. The first match wins, and null is returned when nothing matches.
		for (int i = 0; i < databaseTypeModels.length; i++) {
			if (databaseTypeModels[i].getId().equals(databaseName)) {
				retVal = databaseTypeModels[i].getModel();
				break;
			}
		}
		
		return retVal;
	}
}
