package com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.model;

import com.lanronia.common.datasource.commons.icons.ETIconManager;
import com.lanronia.common.datasource.commons.icons.ETSharedImageEnum;
import com.lanronia.common.datasource.core.model.sqlfilter.IETDatabaseTypeModel;
import com.lanronia.common.datasource.core.support.IETConfigurationElement;

import org.eclipse.swt.graphics.Image;

/**
 * Applies to preference pages
 */
public class ETDatabaseTypeModel implements IETDatabaseTypeModel {

	/**
	 * Never null once the constructor returns; getModel, equals and hashCode rely on it.
	 */
	private IETConfigurationElement contentElement;

	private Boolean isEnabled = Boolean.TRUE;

	public ETDatabaseTypeModel(IETConfigurationElement element) {
		super();
		if (element == null) {
			throw new IllegalArgumentException("ETDatabaseTypeModel cannot have a null content element"); //$NON-NLS-1$
		}
		contentElement = element;
	}

	public String getId() {
		// just use the element id
		return contentElement.getElementID();
	}

	public String getDisplayText() {
		return contentElement.getDisplayText();
	}

	public String getImageId() {
		return contentElement.getImageID();
	}

	public Image getImage() {
		return getCachedImage(ETSharedImageEnum.getEnum(getImageId()));
	}

	/**
	 * @see com.lanronia.common.datasource.core.model.sqlfilter.IETEnabled#isEnabled()
	 */
	public boolean isEnabled() {
		// Enablement is held as a Boolean but every setter stores TRUE or FALSE, so this does not
		// unbox null.
		return isEnabled.booleanValue();
	}

	/**
	 * @see com.lanronia.common.datasource.core.model.sqlfilter.IETEnabled#setEnabled(boolean)
	 */
	public void setEnabled(boolean b) {
		isEnabled = b ? Boolean.TRUE : Boolean.FALSE;
	}

	/**
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 * In the case that equals is overriden, whoever overrides must also override
	 * hashcode(). This is neccesary because of the hashing when using these in
	 * collections
	 * 
	 * @see com.lanronia.common.datasource.core.model.sqlfilter.IETEnabled#isEnabled()
	 * @see com.lanronia.common.datasource.core.model.sqlfilter.IETEnabled#setEnabled(boolean)
	 * @see com.lanronia.common.datasource.core.model.sqlfilter.IETDatabaseTypeModel#getModel()
	 */
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ETDatabaseTypeModel)) {
			return false;
		}
		ETDatabaseTypeModel other = (ETDatabaseTypeModel) o;

		// do not compare the model ids.

		// include enablement (correctness) as well as model value
		if (isEnabled() != other.isEnabled()) {
			return false;
		}
		// Enablement is compared but left out of hashCode; this is consistent because equal
		// objects still share a model hash.
		return getModel().equals(other.getModel());
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// Toggling enablement does not change the hash, so an instance can stay in a hashed set
		// while being enabled or disabled.
		return getModel().hashCode();
	}

	public IETConfigurationElement getModel() {
		return contentElement;
	}

	private Image getCachedImage(ETSharedImageEnum type) {
		return ETIconManager.getSharedCachedImage(type);
	}

	public String toString() {
		// The constructor rejects null, so this branch is only reachable if the field is reset
		// some other way.
		if (contentElement == null) {
			return new StringBuffer().append(super.toString()).append('(').append(isEnabled()).append(')').toString();
		}
		return new StringBuffer().append(contentElement.getElementID()).append('(').append(isEnabled()).append(')').toString();
	}

}
