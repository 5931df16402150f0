package com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.model;

import com.lanronia.common.datasource.commons.utils.ArrayFactory;
import com.lanronia.common.datasource.core.model.sqlfilter.ETPropertyEnum;
import com.lanronia.common.datasource.core.model.sqlfilter.IETDatabaseTypeModel;
import com.lanronia.common.datasource.core.model.sqlfilter.IETFilterPredicateModel;
import com.lanronia.common.datasource.core.model.sqlfilter.IETFilterTemplateModel;
import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.ETDatabaseTypeContentProvider;
import com.lanronia.dbconnection.EnumServerType;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

public class ETFilterTemplateModel implements Cloneable, IETFilterTemplateModel {

	protected String id = ""; //$NON-NLS-1$

	protected String templateName = ""; //$NON-NLS-1$

	protected Boolean templateEnabled = Boolean.FALSE;

	protected String description = ""; //$NON-NLS-1$

	/**
	 * A new template starts marked deleted and disabled; the copy constructor and makeValid
	 * overwrite these.
	 */
	protected Boolean deleted = Boolean.TRUE;

	protected IETDatabaseTypeModel[] databaseTypes = new ETDatabaseTypeModel[0];

	protected IETFilterPredicateModel[] predicates = new ETFilterPredicateModel[0];

	protected EnumServerType serverType = null;

	protected IETDatasource datasource = null;

	protected boolean saveProblem = false;

	public ETFilterTemplateModel() {
		super();
	}

	/**
	 * constructs a filter template model with fresh arrays and strings copied from the given model.
	 */
	public ETFilterTemplateModel(IETFilterTemplateModel model) {
		// Throws NullPointerException if the source has a null name, description or id.
		setName(new String(model.getName()));
		setEnabled(model.isEnabled());
		// Passing the source's model type keeps only one of datasource or server type, the
		// datasource taking precedence.
		setModelType(model.getModelType());
		IETFilterPredicateModel[] ps = model.getPredicates();
		// Copies array slots only, so the predicate and database type objects stay shared with the
		// source. Every element must be of the concrete class or ArrayStoreException is thrown.
		ETFilterPredicateModel[] predicatesCopy = new ETFilterPredicateModel[ps.length];
		System.arraycopy(ps, 0, predicatesCopy, 0, ps.length);

		setPredicates(predicatesCopy);

		IETDatabaseTypeModel[] dbs = model.getDatabaseTypes();
		ETDatabaseTypeModel[] databaseTypesCopy = new ETDatabaseTypeModel[dbs.length];
		System.arraycopy(dbs, 0, databaseTypesCopy, 0, dbs.length);
		setDatabaseTypes(databaseTypesCopy);

		setDeleted(model.isDeleted());
		setDescription(new String(model.getDescription()));
		setId(new String(model.getId()));
	}

	public Object clone() {
		return new ETFilterTemplateModel(this);
	}

	public String toString() {
		// only template name
		if (getName() == null) {
			return super.toString();
		}
		return getName();
	}

	/**
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 * In the case that equals is overriden, whoever overrides must also override
	 * hashcode(). This is neccesary because of the hashing when using these in
	 * collections
	 */
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ETFilterTemplateModel)) {
			return false;
		}
		ETFilterTemplateModel other = (ETFilterTemplateModel) o;

		// name must be same && server type must be same
		if (!other.getName().equals(getName())) {
			return false;
		}
		// Throws NullPointerException when either template has no server type; name and server
		// type must both be set before these go in collections.
		if (!other.getServerType().equals(getServerType())) {
			return false;
		}
		return true;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// Uses only name and server type, matching equals; description, predicates and enablement
		// may change freely.
		return getName().hashCode() + getServerType().hashCode();
	}

	/**
	 * Sets the name.
	 * 
	 * @pre aName != null
	 * 
	 * @param aName
	 *            The name to set
	 */
	public void setName(String aName) {
		templateName = aName;
	}

	/**
	 * @return Returns the name.
	 * @post return != null
	 */
	public String getName() {
		return templateName;
	}

	/**
	 * @return Returns the description.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description
	 *            The description to set.
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @see com.lanronia.common.datasource.core.model.sqlfilter.IETEnabled#setEnabled(boolean)
	 */
	public void setEnabled(boolean b) {
		templateEnabled = b ? Boolean.TRUE : Boolean.FALSE;
	}

	/**
	 * @see com.lanronia.common.datasource.core.model.sqlfilter.IETEnabled#isEnabled()
	 */
	public boolean isEnabled() {
		return templateEnabled.booleanValue();
	}

	/**
	 * @see com.lanronia.common.datasource.core.model.sqlfilter.IETDeleted#isDeleted()
	 */
	public boolean isDeleted() {
		return deleted.booleanValue();
	}

	/**
	 * @see com.lanronia.common.datasource.core.model.sqlfilter.IETDeleted#setDeleted(boolean)
	 */
	public void setDeleted(boolean b) {
		deleted = b ? Boolean.TRUE : Boolean.FALSE;
	}

	/**
	 * @return Returns the id.
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *            The id to set.
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return Returns the databaseTypes.
	 */
	public IETDatabaseTypeModel[] getDatabaseTypes() {
		return databaseTypes;
	}

	/**
	 * @param databaseTypes
	 *            The databaseTypes to set.
	 */
	public void setDatabaseTypes(IETDatabaseTypeModel[] databaseTypes) {
		this.databaseTypes = databaseTypes;
	}

	/**
	 * @return Returns the predicates.
	 */
	public IETFilterPredicateModel[] getPredicates() {
		return predicates;
	}

	/**
	 * @param predicates
	 *            The predicates to set.
	 */
	public void setPredicates(IETFilterPredicateModel[] predicates) {
		this.predicates = predicates;
	}

	/**
	 * @return Returns the serverType.
	 */
	public EnumServerType getServerType() {
		return serverType;
	}

	/**
	 * @see com.lanronia.common.datasource.core.model.sqlfilter.IETSharedFilterTemplateModel#getDatasource()
	 */
	public IETDatasource getDatasource() {
		return datasource;
	}


	/**
	 * @see com.lanronia.common.datasource.core.model.sqlfilter.IETSharedFilterTemplateModel#getModelType()
	 */
	public Object getModelType() {
		// A datasource wins over a server type when both are set.
		if (datasource != null) {
			return datasource;
		}
		if (serverType != null) {
			return serverType;
		}
		return null;
	}

	/**
	 * Accepts either a datasource (whose server type is taken as well) or a server type.
	 */
	public void setModelType(Object modelType) {
		// Any other type, including null, leaves both fields unchanged.
		if (modelType instanceof IETDatasource) {
			datasource = (IETDatasource)modelType;
			// The server type is replaced with the datasource's own, keeping the two consistent.
			serverType = datasource.getServerType();
		}
		if (modelType instanceof EnumServerType) {
			serverType = (EnumServerType)modelType;
		}
	}

	/**
	 * @see com.lanronia.common.datasource.core.model.sqlfilter.IETFilterTemplateModel#isGlobal()
	 */
	public boolean isGlobal() {
		// Global means tied to a server type but to no particular datasource.
		if (datasource == null && serverType != null) {
			return true;
		}
		return false;
	}	
	
	
		
	/**
	 * @return Returns true if the model is valid.
	 */
	public boolean isValid() {
		// the id is not validated
		if (getModelType() == null) {
			return false;
		}
		// Null checks come first so the loops below can read lengths safely.
		if ((getDatabaseTypes() == null) || (getPredicates() == null)) {
			return false;
		}
		if ((deleted == null) || (templateEnabled == null)) {
			return false;
		}
		if (StringUtils.isBlank(getName())) {
			return false;
		}
		if (getDatabaseTypes().length > 0) {
			IETDatabaseTypeModel[] dbs = getDatabaseTypes();
			for (int i = 0; i < dbs.length; i++) {
				IETDatabaseTypeModel dbType = dbs[i];
				if (dbType.getModel() == null) {
					return false;
				}
				try {
					// Called only to see whether it throws NullPointerException, which marks an
					// unset flag.
					dbType.isEnabled();
				} catch (NullPointerException e) {
					// did not set it.
					return false;
				}
				try {
					dbType.getId();
				} catch (NullPointerException e) {
					// did not set the id
					return false;
				}
			}
		}
		if (getPredicates().length > 0) {
			IETFilterPredicateModel[] predicateModels = getPredicates();
			for (int i = 0; i < predicateModels.length; i++) {
				IETFilterPredicateModel predModel = predicateModels[i];
				if (predModel.getProperty() == null) {
					// bad xml data
					return false;
				}
				if (predModel.getOperator() == null) {
					// bad xml data
					return false;
				}
				if (predModel.getValue() == null) {
					// bad xml data
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * may modify the model to make it valid. saveProblems returns true if it had to make
	 * it valid
	 */
	public void makeValid() {
		// Reset first so saveProblems reflects only this run.
		saveProblem = false;
		
		// Missing model type or name cannot be repaired, so these throw instead of defaulting.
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
		if (predicates == null) {
			// must have predicates to have empty list of predicates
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
			// Valid entries are collected into a new list so bad ones can be dropped without
			// shifting the array.
			ArrayList dbs = new ArrayList(databaseTypes.length);
			for (int i = 0; i < databaseTypes.length; i++) {
				IETDatabaseTypeModel dbType = databaseTypes[i];
				// Null entries and entries without a model are dropped, as no add happens on these
				// paths.
				if (dbType == null) {
					saveProblem = true;
				} else if (dbType.getModel() == null) {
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
						// An unset flag is repaired and the entry kept, unlike a failing id which
						// drops it.
						saveProblem = true;
					}
					dbs.add(dbType);
				}
			}
			// The result must hold the concrete database type class to be stored in the field.
			databaseTypes = ArrayFactory.castable(dbs.toArray(), ETDatabaseTypeModel.class);
		}

		if (predicates.length > 0) {
			ArrayList ps = new ArrayList(predicates.length);
			for (int i = 0; i < predicates.length; i++) {
				IETFilterPredicateModel predicateModel = predicates[i];
				// value must be set.
				if (predicateModel.getValue() == null) {
					saveProblem = true;
					// A missing value is repaired in place with an empty string before the other
					// checks.
					predicateModel.setValue(""); //$NON-NLS-1$
				}
				// Entries with no operator, no property or property NONE are dropped.
				if (predicateModel.getOperator() == null) {
					saveProblem = true;
					continue;
				} else if (predicateModel.getProperty() == null) {
					// bad xml data
					saveProblem = true;
					continue;
				} else if (predicateModel.getProperty() == ETPropertyEnum.NONE) {
					saveProblem = true;
					continue;					
				}
				ps.add(predicateModel);
			}
			// Example: three predicates with one NONE property leave a two-element array and
			// saveProblems true.
			predicates = ArrayFactory.castable(ps.toArray(), ETFilterPredicateModel.class);
		}
	}

	/**
	 * @return Returns if the makeValid() method had to make changes to this filter template's
	 * set of configuration values.
	 */
	public boolean saveProblems() {
		return saveProblem;
	}

	public boolean isSystemObjectFilter() {
		return false;
	}

	/**
	 * Sets all database types of the model type, each enabled.
	 * @see #setModelType(Object)
	 * @throws IllegalStateException if the model type has not been set
	 */
	public void setDefaults() {
		
		// Defaults depend on the model type, so setModelType must be called first.
		Object modelType = getModelType();
		if (modelType == null) {
			throw new IllegalStateException("setModelType(Object) has not been properly called"); //$NON-NLS-1$
		}
		
		// all databaseTypes defaulted enabled
		ETDatabaseTypeModel[] dbModel = ArrayFactory.castable(new ETDatabaseTypeContentProvider().getElements(getModelType()), ETDatabaseTypeModel.class);
		for (int i = 0; i < dbModel.length; i++) {
			// The provider's elements are all switched on whatever state they come back in.
			dbModel[i].setEnabled(true);
		}
		setDatabaseTypes(dbModel);
		
		
	}
	
}
