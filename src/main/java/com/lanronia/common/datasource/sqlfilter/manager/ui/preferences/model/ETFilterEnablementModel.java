/*
 * Records whether one filter template is enabled for a given scope, which may be any object. The
 * three-argument constructor chains to the empty one, then fills scope, template and flag through
 * the setters; the empty one leaves template and scope null and enablement true.
 */
package com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.model;

import com.lanronia.common.datasource.core.model.sqlfilter.IETFilterEnablementModel;
import com.lanronia.common.datasource.core.model.sqlfilter.IETFilterTemplateModel;

public class ETFilterEnablementModel implements IETFilterEnablementModel {

	private Boolean isEnabled = Boolean.TRUE;
	private IETFilterTemplateModel model = null;
	private Object scope = null;

	public ETFilterEnablementModel() {
		super();
	}

	public ETFilterEnablementModel(Object scope, IETFilterTemplateModel filterModel, boolean isEnabled) {
		this();
		setScope(scope);
		setFilterModel(filterModel);
		setEnabled(isEnabled);
	}

	public boolean isEnabled() {
		return isEnabled.booleanValue();
	}

	public void setEnabled(boolean b) {
		isEnabled = b ? Boolean.TRUE : Boolean.FALSE;
	}

	public void setFilterModel(IETFilterTemplateModel filterModel) {
		this.model = filterModel;
	}

	public IETFilterTemplateModel getFilterModel() {
		return model;
	}

	public void setScope(Object scope) {
		this.scope = scope;
	}

	public Object getScope() {
		return scope;
	}

	/**
	 * Needs both template and scope set, or it throws NullPointerException; a template named
	 * Tables, enabled, with scope db1 gives Tables[true](db1).
	 */
	public String toString() {
		return new StringBuffer().append(getFilterModel().getName()).append("[").append(isEnabled.toString()).append("](") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				.append(scope.toString()).append(")").toString(); //$NON-NLS-1$
	}

}
