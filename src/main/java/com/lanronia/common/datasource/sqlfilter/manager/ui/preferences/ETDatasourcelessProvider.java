package com.lanronia.common.datasource.sqlfilter.manager.ui.preferences;

import com.lanronia.common.datasource.core.ETCommonDatasourceContributorsProvider;
import com.lanronia.common.datasource.core.contrib.IETFilterContentMapProvider;
import com.lanronia.common.datasource.core.support.ETContentProvider;
import com.lanronia.common.datasource.core.support.ETDummyDatasource;
import com.lanronia.common.datasource.core.support.IETContentFilter;
import com.lanronia.common.datasource.core.support.IETContentVersion;
import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.common.datasource.core.support.IETSystemObjectMap;
import com.lanronia.dbconnection.EnumServerType;

/**
 * A filter content provider with no data source
 */
public class ETDatasourcelessProvider extends ETContentProvider implements IETFilterContentMapProvider {
	private boolean initialized = false;
	private EnumServerType serverTypeEnum;

	/**
	 * constructor
	 */
	public ETDatasourcelessProvider(EnumServerType serverTypeEnum) {
		this.serverTypeEnum = serverTypeEnum;
		initialize();
	}	
	
	public IETDatasource getDatasource() {
		// A new dummy datasource is built on every call; nothing about it is kept between calls.
		IETDatasource datasource = new ETDummyDatasource(serverTypeEnum.getClassName());
		datasource.setServerType(this.serverTypeEnum);
		return datasource;
	}
	
	@Override
	public void initialize() {
		if (isInitialized()) {
			return;
		}
		doInitialize();
	}
	
	private void doInitialize() {
	
		// Every early return below leaves initialized false. This covers a missing server type,
		// config map or "default" content version.
		if (serverTypeEnum == null) {
			return;
		}		
		IETSystemObjectMap configMap = ETCommonDatasourceContributorsProvider.getContributorsProvider().getProviderConfig(getDatasource().getServerType());
		if (configMap == null) {
			return;
		}
		this.setSystemObjectMap(configMap);
		
		IETContentVersion contentVersion = null;
		// Only the content version stored under the "default" key is loaded into the content maps.
		String propertyKey = "default";
		
		if (getSystemObjectMap() != null) {
			contentVersion = getSystemObjectMap().get(propertyKey);
		}
		
		if (contentVersion == null) {
			return;
		}

		for (IETContentFilter filter : contentVersion.getValues()) {
			if (filter != null) {
				// Each filter's entries are merged into the content map named after that filter.
				// Filters with the same name share one map, and later filters overwrite duplicate
				// keys.
				getContentMap(filter.getFilterName()).putAll(filter);
			}
		}
		this.initialized = true;
	}
	
	/**
	 * Return false as this method is not supported.
	 * @return false This method is not supported.
	 */
	public boolean isConnected() {
		return false;
	}

	/**
	 * Return false as this method is not supported.
	 * @return false This method is not supported.
	 */
	public boolean isConnecting() {
		return false;
	}

	/**
	 * Connect method not supported for this class as there is no connection.
	 * @return an {@link UnsupportedOperationException}.
	 */
	public Throwable connect() {
		// Returns the exception instead of throwing it, so callers must inspect the result.
		return unsupportedOperationException();
	}

	/**
	 * Disconnect method not supported for this class as there is no connection.
	 */
	public void disconnect() {
	}

	/**
	 * The content type for this filter.
	 * @return the content type for this filter.
	 */
	public String getContentType() {
		return this.serverTypeEnum != null ? this.serverTypeEnum.getClassName() : null;
	}

	/**
	 * Unlike initialize, this reloads even when already initialized, adding onto the existing
	 * content maps.
	 */
	public void reinitialize() {
		doInitialize();		
	}
	
	public boolean isInitialized() {
		return this.initialized;
	}
	
	@Override
	public void setServerType(EnumServerType serverType) {
		this.serverTypeEnum = serverType;
	}
	
	public EnumServerType getServerType() {
		return this.serverTypeEnum;
	}
	
	private UnsupportedOperationException unsupportedOperationException() {
		return new UnsupportedOperationException("This method is not supported");
	}

    public String getAlias() {
        return null;
    }

    public void dispose() {
    }

    public String getUniqueIdentifier() {
        return null;
    }
}
