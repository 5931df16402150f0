/*
 * Provides a combo-box cell editor whose items are the identifier properties supported, for one
 * server type and version, by the element types checked in a companion CheckboxTableViewer. It
 * listens to that viewer's check changes and to the results of check-all and uncheck-all actions,
 * keeps the set of checked element types, and rebuilds the item list after each change. Each
 * rebuild merges the supported properties in first-seen order and renumbers two maps that getItem
 * and getIndex use.
 */
package com.lanronia.common.datasource.sqlfilter.manager.ui.preferences;

import com.lanronia.common.datasource.commons.utils.ArrayFactory;
import com.lanronia.common.datasource.core.model.sqlfilter.ETPropertyEnum;
import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.common.datasource.core.support.thunderbolt.ETTypeTranslator;
import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.common.datasource.sqlfilter.manager.ETSQLFilterManagerPlugin;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.model.ETDatabaseTypeModel;
import com.lanronia.common.datasource.ui.actions.ETCheckboxTableViewerAllCheckedFalseAction;
import com.lanronia.common.datasource.ui.actions.ETCheckboxTableViewerAllCheckedTrueAction;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbconnection.ServerVersion;
import com.lanronia.dbconnection.utils.ETRuntimeException;
import com.lanronia.dbobject.generic.EnumObjectType;
import com.lanronia.dbobject.translator.FactoryTranslator;
import com.lanronia.dbobject.translator.IdentifierTranslator;
import com.lanronia.dbobject.translator.properties.EnumIdentifierProperties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Composite;

/**
 * This class creates the ComboBoxCellEditor for the filter properties columns
 */
@SuppressWarnings("unchecked")
public class ETPropertiesComboBoxCellEditor extends ComboBoxCellEditor implements
		ICheckStateListener, IPropertyChangeListener {
	private static Log log = ETLogFactory.getLog(ETSQLFilterManagerPlugin.getDefault(), ETPropertiesComboBoxCellEditor.class);

	private CheckboxTableViewer viewer;
	/**
	 * Element types of the checked rows, in the order they were checked; each rebuild walks them
	 * in this order.
	 */
	private Collection<ETElementTypeEnum> typeSet = new LinkedHashSet<ETElementTypeEnum>();
	private EnumServerType serverType;
	/**
	 * Stays null when the source is a bare EnumServerType; getServerVersion then picks a fixed
	 * version for the type.
	 */
	private String serverVersion;
	/**
	 * Properties offered by the current item list; the set drops duplicates, so a property
	 * supported by several types appears once.
	 */
	private Collection<EnumIdentifierProperties> requestedProperties = new LinkedHashSet<EnumIdentifierProperties>();
	/**
	 * propertyIndexMap and indexPropertyMap are inverse maps between a property and its position
	 * in the combo, both rebuilt from scratch on every rebuild.
	 */
	private Map<EnumIdentifierProperties, Integer> propertyIndexMap = new LinkedHashMap<EnumIdentifierProperties, Integer>();
	private Map<Integer, EnumIdentifierProperties> indexPropertyMap = new LinkedHashMap<Integer, EnumIdentifierProperties>();
	/**
	 * Shared collection from ETSQLFilterUtil holding every identifier property except Type and
	 * Parent; it is the upper bound for the item list.
	 */
	private Collection allIdentifierProperties;


	public ETPropertiesComboBoxCellEditor(Composite parent, Object source,
			CheckboxTableViewer viewer) {
		// init must run first because the rebuild inside setViewer needs the server type and
		// version, and create(parent) must come before setViewer because that rebuild fills the
		// combo control and sets its row count.
		init(source);

		create(parent);
		setViewer(viewer);
	}

	private void init(Object source) {
		this.allIdentifierProperties = ETSQLFilterUtil
				.getAllIdentifierProperties();

		if (source instanceof EnumServerType) {
			this.serverType = (EnumServerType) source;
		} else if (source instanceof IETDatasource) {
			IETDatasource ds = (IETDatasource) source;
			this.serverType = ds.getServerType();
			this.serverVersion = ds.getServerVersion();
		} else {
			throw new IllegalArgumentException(source.toString()
					+ " is not a recognized server source"); //$NON-NLS-1$
		}
	}

	@Override
	public void checkStateChanged(CheckStateChangedEvent event) {
		ETDatabaseTypeModel model = (ETDatabaseTypeModel) event.getElement();
		if (event.getChecked())
			typeSet.add(model.getModel().getElementType());
		else
			typeSet.remove(model.getModel().getElementType());

		createItems();
	}

	public void setViewer(CheckboxTableViewer viewer) {
		this.viewer = viewer;
		this.viewer.addCheckStateListener(this);
		addCheckedItemsFromViewer();
		createItems();
	}

	private void addCheckedItemsFromViewer() {
		ETDatabaseTypeModel[] models = ArrayFactory.castable(viewer.getCheckedElements(), ETDatabaseTypeModel.class);

		for (int i = 0; i < models.length; ++i) {
			ETDatabaseTypeModel model = models[i];
			typeSet.add(model.getModel().getElementType());
		}

	}

	private void createItems() {
		resetProperties();
		propertyIndexMap.clear();
		indexPropertyMap.clear();
		for (ETElementTypeEnum type : typeSet) {
			// Stops asking further types once every property is already requested, since no other
			// type can add more.
			if (allPropertiesSet())
				break;

			setProperties(type);
		}

		List<String> items = new ArrayList<String>();
		int index = 0;
		// Positions follow first insertion: if the first type supports p1 and p2 and the second
		// supports p2 and p3, the items are p1 at 0, p2 at 1 and p3 at 2. With no checked types
		// the list is empty.
		for (EnumIdentifierProperties prop : requestedProperties) {
			Integer i = new Integer(index);
			propertyIndexMap.put(prop, i);
			indexPropertyMap.put(i, prop);
			items.add(prop.toString());

			++index;
		}

		setItems(ArrayFactory.castable(items.toArray(), String.class));

		adjustVisibleItemCount();
	}

	/**
	 * Clears the requested properties list
	 */
	private void resetProperties() {
		requestedProperties.clear();
	}

	/**
	 * Determines if we have all available properties
	 */
	private boolean allPropertiesSet() {
		// requestedProperties only ever receives members of allIdentifierProperties, so equal
		// sizes mean every property is present.
		if (requestedProperties.size() == allIdentifierProperties.size()) {
			return true;
		}

		return false;
	}

	/**
	 * Set all supported EnumIdentifierProperties based on the given type and
	 * server source
	 */
	private void setProperties(ETElementTypeEnum type) {
		try {
			EnumObjectType objectType = ETTypeTranslator
					.toEnumObjectType(type);
			IdentifierTranslator translator = FactoryTranslator.create(this.getServerType(), this.getServerVersion(), objectType)
					.getIdentifierTranslator();
			for (Iterator iter = allIdentifierProperties.iterator(); iter
					.hasNext();) {

				EnumIdentifierProperties prop = (EnumIdentifierProperties) iter
						.next();

				if (translator.isPropertySupported(prop)) {
					this.addRequestedIdentifierProperty(prop);
				}
			}
		} catch (ETRuntimeException ex) {
			// If mapping the type or creating its translator fails with ETRuntimeException, the
			// error is logged and this type adds nothing, while the remaining types are still
			// asked.
			log.error(ex,ex);
		}
	}

	/**
	 * Adds a requested property
	 */
	private void addRequestedIdentifierProperty(EnumIdentifierProperties property) {
		requestedProperties.add(property);
	}

	/**
	 * Sets the number of rows to display in a drop-down list
	 */
	private void adjustVisibleItemCount() {
		
		try {
			CCombo combo = (CCombo) getControl();
			// Uses the count of all possible properties rather than of the current items, which
			// gives enough rows for any item list.
			combo.setVisibleItemCount(allIdentifierProperties.size());
		}catch(ClassCastException cce) {
			log.error("ComboBoxCellEditor no longer uses CCombo as its control", cce); //$NON-NLS-1$
		}
	}

	private EnumServerType getServerType() {
		return this.serverType;
	}

	private ServerVersion getServerVersion() {
		if (serverVersion == null) {
			// A source given only as a server type carries no version, so a fixed version is
			// chosen for each type value, and any other value gets 1.0; for a datasource, its
			// version string is parsed instead.
			switch (serverType.getValue()) {
			case 1:
				return ServerVersion.V8_1;
			case 2:
				return ServerVersion.V10_0;
			case 3:
				return ServerVersion.V8_1;
			case 4:
				return ServerVersion.V8_0;
			case 5:
				return ServerVersion.V12_52;
			case 6:
				return ServerVersion.V5_0_3;
			case 11:
				return ServerVersion.V8_0;
			case 13:
				return ServerVersion.V2_0;
			default:
				return new ServerVersion(1,0);
			}
		} else {
			return new ServerVersion(serverVersion);
		}

	}

	/**
	 * Returns the ETPropertyEnum for the given integer index
	 */
	public ETPropertyEnum getItem(Integer index) {
		// Negative indexes and positions past the current items give NONE. An index only holds for
		// the latest rebuild: after a check change, the same position can name another property.
		if (index.intValue() < 0)
			return ETPropertyEnum.NONE;
		
		EnumIdentifierProperties prop = indexPropertyMap
				.get(index);
		
		if(prop == null) return ETPropertyEnum.NONE;
		
		return ETPropertyEnum.getEnum(prop);
	}

	/**
	 * Returns the integer index for the given ETPropertyEnum
	 */
	public Integer getIndex(ETPropertyEnum prop) {
		// null, NONE and any property not in the current items all map to -1.
		if (prop == null)
			return new Integer(-1);
		if (prop == ETPropertyEnum.NONE)
			return new Integer(-1);
		Integer index = propertyIndexMap.get(ETPropertyEnum
				.getProperty(prop));
		if (index == null)
			return new Integer(-1);

		return index;
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// Only RESULT events from the check-all and uncheck-all actions are handled; any other
		// property or source is ignored.
		if (event.getProperty() == IAction.RESULT) {
			// if the result comes from a check all, we need to re-add the checked elements to
			// create the item list
			if (event.getSource() instanceof ETCheckboxTableViewerAllCheckedTrueAction) {
				addCheckedItemsFromViewer();
				createItems();
			} else if (event.getSource() instanceof ETCheckboxTableViewerAllCheckedFalseAction) {
				// if the result comes from a uncheck all, then we reset the list, and thus
				// we need to clear the type set and rebuild (it will just clear everything)

				typeSet.clear();
				createItems();
			}
		}
	}
}
