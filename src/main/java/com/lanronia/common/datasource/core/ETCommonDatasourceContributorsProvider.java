package com.lanronia.common.datasource.core;

import com.lanronia.common.datasource.core.contrib.IETDatasourceExplorerContrib;
import com.lanronia.common.datasource.core.contrib.IETDatasourceLicenseManager;
import com.lanronia.common.datasource.core.contrib.IETFilterContentMapProvider;
import com.lanronia.common.datasource.core.support.ETConfigurationElement;
import com.lanronia.common.datasource.core.support.ETContentFilter;
import com.lanronia.common.datasource.core.support.ETContentVersion;
import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.common.datasource.core.support.ETSystemObjectMap;
import com.lanronia.common.datasource.core.support.IETContentFilter;
import com.lanronia.common.datasource.core.support.IETSystemObjectMap;
import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.common.datasource.sqlfilter.manager.ETSQLFilterManagerPlugin;
import com.lanronia.dbconnection.EnumServerType;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.logging.Log;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Singleton that hands out the contributions of other plug-ins to the
 * <code>com.lanronia.common.datasource.sqlfilter.manager.DatasourceContributors</code> extension point,
 * each created once, and the explorer content configuration this plug-in ships in
 * <code>explorer-content.xml</code>.
 */
public final class ETCommonDatasourceContributorsProvider
{
	private static final String ID = "com.lanronia.common.datasource.sqlfilter.manager.DatasourceContributors"; //$NON-NLS-1$
	private static final String LICENSE_MANAGER_ELEMENT = "licenseManager"; //$NON-NLS-1$
	private static final String DATASOURCE_EXPLORER_ELEMENT = "datasourceExplorer"; //$NON-NLS-1$
	private static final String CONTENT_MAP_PROVIDER_ELEMENT = "contentMapProvider"; //$NON-NLS-1$
	private static final String CLASS_ATTRIBUTE = "class"; //$NON-NLS-1$

	private static final String CONTENT_FILE = "explorer-content.xml"; //$NON-NLS-1$
	private static final String PLATFORM_ELEMENT = "platform"; //$NON-NLS-1$
	private static final String NAME_ATTRIBUTE = "name"; //$NON-NLS-1$
	private static final String ID_ATTRIBUTE = "id"; //$NON-NLS-1$
	private static final String DISPLAY_TEXT_ATTRIBUTE = "displayText"; //$NON-NLS-1$
	private static final String IMAGE_ID_ATTRIBUTE = "imageID"; //$NON-NLS-1$
	private static final String ELEMENT_TYPE_ATTRIBUTE = "elementType"; //$NON-NLS-1$
	private static final String IS_FILTERABLE_ATTRIBUTE = "isFilterable"; //$NON-NLS-1$
	private static final String IS_LAST_NODE_ATTRIBUTE = "isLastNode"; //$NON-NLS-1$
	private static final String DEFAULT_VERSION = "default"; //$NON-NLS-1$

	/**
	 * Created when the class loads. Contributions and content are still loaded only on first use.
	 */
	private static final ETCommonDatasourceContributorsProvider contributorsProvider = new ETCommonDatasourceContributorsProvider();

	private static Log log = ETLogFactory.getLog(ETSQLFilterManagerPlugin.getDefault(), ETCommonDatasourceContributorsProvider.class);

	/**
	 * The created contributions by element name.
	 */
	private Map<String, List<?>> contributions = new HashMap<String, List<?>>();

	/**
	 * The explorer content configuration by platform, read on first use.
	 */
	private Map<EnumServerType, IETSystemObjectMap> providerConfigs;

	private ETCommonDatasourceContributorsProvider()
	{
	}

	public static ETCommonDatasourceContributorsProvider getContributorsProvider()
	{
		return contributorsProvider;
	}

	/**
	 * @return the contributed licence manager, or null if none is contributed
	 */
	public IETDatasourceLicenseManager getDatasourceLicenseManager()
	{
		List<IETDatasourceLicenseManager> managers = getContributions(LICENSE_MANAGER_ELEMENT, IETDatasourceLicenseManager.class);
		// Only the first contribution is used. Further licenseManager elements are still created,
		// but ignored.
		return managers.isEmpty() ? null : managers.get(0);
	}

	/**
	 * @return the contributed database explorer, or null if none is contributed
	 */
	public IETDatasourceExplorerContrib getDatasourceExplorer()
	{
		List<IETDatasourceExplorerContrib> explorers = getContributions(DATASOURCE_EXPLORER_ELEMENT, IETDatasourceExplorerContrib.class);
		// As with the licence manager, only the first explorer contribution counts.
		return explorers.isEmpty() ? null : explorers.get(0);
	}

	/**
	 * @return the contributed content map providers; never null
	 */
	public List<IETFilterContentMapProvider> getContentMapProvider()
	{
		// Callers get the cached list itself, so changing it changes what later calls return.
		return getContributions(CONTENT_MAP_PROVIDER_ELEMENT, IETFilterContentMapProvider.class);
	}

	/**
	 * @param serverType a platform
	 * @return the explorer content configuration of the platform, or null if it has none
	 */
	public synchronized IETSystemObjectMap getProviderConfig(EnumServerType serverType)
	{
		// Read once, under the instance lock. A failed read leaves an empty map, not null, so the
		// file is not read again.
		if (providerConfigs == null)
		{
			providerConfigs = readProviderConfigs();
		}
		// A platform with no platform element in the file gives null.
		return providerConfigs.get(serverType);
	}

	/**
	 * Creates the classes of the elements of the given name on first use. A class that cannot be
	 * created or is not of the given type is logged and left out.
	 */
	@SuppressWarnings("unchecked")
	private synchronized <T> List<T> getContributions(String elementName, Class<T> type)
	{
		// Cached by element name only. The same element name must always be asked for with the
		// same type, or the unchecked cast fails later, where the list is used.
		List<T> created = (List<T>) contributions.get(elementName);
		// Built once per element name. An empty result is cached too, so failed creations are not
		// retried.
		if (created == null)
		{
			created = new ArrayList<T>();
			for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(ID))
			{
				if (element.getName().equals(elementName))
				{
					try
					{
						// Class.cast turns a class of the wrong type into a ClassCastException
						// here, which is logged below, instead of a failure later in a caller.
						created.add(type.cast(element.createExecutableExtension(CLASS_ATTRIBUTE)));
					}
					catch (CoreException e)
					{
						log.error("Cannot create the " + elementName + " contribution " + element.getAttribute(CLASS_ATTRIBUTE), e); //$NON-NLS-1$ //$NON-NLS-2$
					}
					catch (ClassCastException e)
					{
						log.error("The " + elementName + " contribution is not a " + type.getName(), e); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
			}
			contributions.put(elementName, created);
		}
		return created;
	}

	/**
	 * Reads the content data file: each platform element gives the platform one "default" content
	 * version with one content filter, named after the platform's class name, that holds every
	 * element of the platform by id. A file that cannot be read is logged and gives no platform a
	 * configuration.
	 */
	private Map<EnumServerType, IETSystemObjectMap> readProviderConfigs()
	{
		Map<EnumServerType, IETSystemObjectMap> configs = new HashMap<EnumServerType, IETSystemObjectMap>();
		// The name is relative to this class's package, so the file must sit beside this class.
		try (InputStream in = ETCommonDatasourceContributorsProvider.class.getResourceAsStream(CONTENT_FILE))
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
			factory.setExpandEntityReferences(false);
			// Finds platform elements at any depth, in document order.
			NodeList platforms = factory.newDocumentBuilder().parse(in).getElementsByTagName(PLATFORM_ELEMENT);
			for (int i = 0; i < platforms.getLength(); i++)
			{
				Element platform = (Element) platforms.item(i);
				// The name attribute both names the filter and selects the platform through
				// EnumServerType.get.
				String className = platform.getAttribute(NAME_ATTRIBUTE);
				ETContentFilter filter = new ETContentFilter(className);
				// Only direct children are roots. readElement descends into the rest.
				for (Element root : getChildElements(platform))
				{
					readElement(root, filter);
				}
				IETSystemObjectMap config = new ETSystemObjectMap();
				// Every platform gets exactly one version, under the key "default", holding
				// exactly one filter.
				config.put(DEFAULT_VERSION, new ETContentVersion(Collections.<IETContentFilter>singletonList(filter)));
				// A later platform element for the same platform replaces the earlier one.
				configs.put(EnumServerType.get(className), config);
			}
		}
		catch (ParserConfigurationException | SAXException | IOException e)
		{
			log.error("Cannot read the explorer content configuration " + CONTENT_FILE, e); //$NON-NLS-1$
		}
		return configs;
	}

	/**
	 * Creates the configuration element of an XML element and, recursively, of its children, and
	 * puts each into the filter by id. An unknown element type reads as NOTFOUND.
	 */
	private ETConfigurationElement readElement(Element xmlElement, ETContentFilter filter)
	{
		ETElementTypeEnum elementType = ETElementTypeEnum.getEnum(xmlElement.getAttribute(ELEMENT_TYPE_ATTRIBUTE));
		ETConfigurationElement element = new ETConfigurationElement(
				xmlElement.getAttribute(ID_ATTRIBUTE),
				xmlElement.getAttribute(DISPLAY_TEXT_ATTRIBUTE),
				xmlElement.getAttribute(IMAGE_ID_ATTRIBUTE),
				elementType == null ? ETElementTypeEnum.NOTFOUND : elementType,
				xmlElement.getAttribute(IS_FILTERABLE_ATTRIBUTE),
				xmlElement.getAttribute(IS_LAST_NODE_ATTRIBUTE));
		for (Element child : getChildElements(xmlElement))
		{
			// Children are read, and put into the filter, before their parent.
			element.addChild(readElement(child, filter));
		}
		// Every element of the platform, at any depth, goes into the same filter under its id.
		filter.put(element.getElementID(), element);
		return element;
	}

	private static List<Element> getChildElements(Element parent)
	{
		List<Element> children = new ArrayList<Element>();
		// Walks direct children only, skipping text, comments and other non-element nodes such as
		// whitespace between tags.
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling())
		{
			if (node instanceof Element)
			{
				children.add((Element) node);
			}
		}
		return children;
	}
}
