/*
 * Stands in for the hosting product: its licence service. Not part of the SQL filter plug-in.
 */
package com.lanronia.common.datasource.host;

import com.lanronia.common.datasource.core.contrib.IETDatasourceLicenseManager;
import com.lanronia.dbconnection.EnumServerType;

/**
 * The licence check of the host stand-in. It always refuses: no platform is ever licensed, and no
 * setting, argument or property changes that.
 */
public class ETHostLicenseManager implements IETDatasourceLicenseManager
{
	public EnumServerType[] getLicensedPlatforms()
	{
		return new EnumServerType[0];
	}
}
