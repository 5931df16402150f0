package com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.model;

import com.lanronia.common.datasource.commons.utils.ArrayFactory;
import com.lanronia.common.datasource.core.model.sqlfilter.IETDatabaseTypeModel;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

/**
 * Built-in filter template for system objects; its name cannot be changed and it has no predicates.
 */
public class ETSystemObjectsFilterTemplateModel extends ETFilterTemplateModel {

	public ETSystemObjectsFilterTemplateModel() {
		super();
		// never change this name
		super.setName(ETMessages.ETSystemObjectsFilterTemplateModel_0);
		setEnabled(true);
	}

	public ETSystemObjectsFilterTemplateModel(Object type) {
		this();
		// 1. set server type
		this.setModelType(type);
		// 2. set other attributes and defaults
		setDefaults();
		setEnabled(true);
	}

	public ETSystemObjectsFilterTemplateModel(ETFilterTemplateModel toCopy) {
		super(toCopy);
		// The copy constructor of the super class calls the ignored setName, so the fixed name is
		// set again here.
		super.setName(ETMessages.ETSystemObjectsFilterTemplateModel_0);
	}

	public Object clone() {
		return new ETSystemObjectsFilterTemplateModel(this);
	}

	/**
	 * Delegates to the super class.
	 * 
	 * @see com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.model.ETFilterTemplateModel#setModelType(java.lang.Object)
	 */
	public void setModelType(Object modelType) {
		super.setModelType(modelType);
		
	}

	/**
	 * Do nothing
	 * 
	 * @see com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.model.ETFilterTemplateModel#setName(java.lang.String)
	 */
	public void setName(String aString) {
		// do nothing.
		// cannot set the name
	}

	/**
	 * Do nothing
	 */
	public void setPredicates(ETFilterPredicateModel[] predicates) {
		// do nothing
		// cannot set predicates
	}

	public boolean isSystemObjectFilter() {
		return true;
	}

	public void makeValid() {
		saveProblem = false;
		
		if (serverType == null && datasource == null) {
			// do not know server type
			// prevent NullPointerException, that should never happen.
			throw new IllegalStateException();
		}
		if (databaseTypes == null) {
			// must have databaseTypes to have empty list of databaseTypes
			saveProblem = true;
			databaseTypes = new ETDatabaseTypeModel[0];
		}
		// Unlike the base class, any predicates at all count as a problem and are cleared; this
		// filter has none.
		if (predicates == null || predicates.length > 0) {
			saveProblem = true;
			predicates = new ETFilterPredicateModel[0];
		}
		if (deleted == null) {
			// assume not deleted
			saveProblem = true;
			deleted = Boolean.FALSE;
		}
		if (templateEnabled == null) {
			// assume not enabled
			saveProblem = true;
			templateEnabled = Boolean.FALSE;
		}
		if (StringUtils.isBlank(templateName)) {
			// cannot have null templateName
			// do not know name
			// prevent NullPointerException, that should never happen.
			throw new IllegalStateException();
		}

		// normally, there should be no issues from this point on.
		
		if (databaseTypes.length > 0) {
			ArrayList dbs = new ArrayList(databaseTypes.length);
			for (int i = 0; i < databaseTypes.length; i++) {
				IETDatabaseTypeModel dbType = databaseTypes[i];
				// Unlike the base class, a null entry here throws NullPointerException rather than
				// being dropped.
				if (dbType.getModel() == null) {
					// does not know model
					saveProblem = true;
				} else {
					try {
						dbType.getId();
					} catch (NullPointerException e) {
						saveProblem = true;
						continue; // don't add
					}

					try {
						dbType.isEnabled();
					} catch (NullPointerException e) {
						// did not set it.
						dbType.setEnabled(false); // assume disabled?
						saveProblem = true;
					}
					dbs.add(dbType);
				}
			}
			databaseTypes = ArrayFactory.castable(dbs.toArray(), ETDatabaseTypeModel.class);
		}
	}
}
