package com.lanronia.common.datasource.core.support;

import java.util.HashMap;

/**
 * A system object map backed by a hash map.
 */
public class ETSystemObjectMap extends HashMap<String, IETContentVersion> implements IETSystemObjectMap
{
	/**
	 * Adds nothing to HashMap, so the order in which version keys iterate is unspecified.
	 */
	private static final long serialVersionUID = 1L;
}
