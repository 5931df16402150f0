package com.lanronia.common.datasource.core.contrib;

import com.lanronia.dbconnection.EnumServerType;

/**
 * The licence check of the host, contributed as a <code>licenseManager</code> element of the
 * <code>com.lanronia.common.datasource.sqlfilter.manager.DatasourceContributors</code> extension point.
 */
public interface IETDatasourceLicenseManager
{
	/**
	 * @return the platforms the user holds a licence for; may be null
	 */
	EnumServerType[] getLicensedPlatforms();
}
