package com.lanronia.common.datasource.core.support;

import java.util.Map;

/**
 * The explorer content configuration of a platform: its content versions by key, the one in use
 * under "default".
 */
public interface IETSystemObjectMap extends Map<String, IETContentVersion>
{
}
