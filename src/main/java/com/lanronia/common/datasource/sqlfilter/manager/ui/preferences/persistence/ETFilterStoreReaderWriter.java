package com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.persistence;

import com.lanronia.common.datasource.commons.utils.ArrayFactory;
import com.lanronia.common.datasource.core.ETDatasourceManager;
import com.lanronia.common.datasource.core.model.sqlfilter.IETFilterTemplateModel;
import com.lanronia.common.datasource.core.model.sqlfilter.IFilterStore;
import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.common.datasource.sqlfilter.manager.ETSQLFilterManagerPlugin;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.ETFilterStore;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.model.ETFilterEnablementModel;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.model.ETFilterTemplateModel;
import com.lanronia.common.datasource.ui.preferences.support.persistence.ImportException;
import com.lanronia.common.datasource.ui.preferences.support.persistence.ReaderWriterException;
import com.lanronia.common.datasource.ui.preferences.support.persistence.XMLUtils;
import com.lanronia.dbconnection.EnumServerType;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.logging.Log;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Allows to read/write an IFilterStore from/to a XML Document
 */
public final class ETFilterStoreReaderWriter {

  /**
   * Debug logger shared by the skip paths below; it is obtained once, when the class is first
   * initialized.
   */
  private static Log log = ETLogFactory.getLog(ETSQLFilterManagerPlugin.getDefault(), ETFilterStoreReaderWriter.class);

  /**
   * These names form the saved format. DATASOURCE_ELEMENT and USE_SPECIFIC_DATASOURCE_ELEMENT are
   * both "datasource" with an "id" attribute; they are kept apart only because each loader
   * searches beneath its own section element.
   */
  public static final String FILTERS_ROOT = "filters";
  public static final String GLOBAL_TEMPLATE_ELEMENT = "globaltemplates";
  public static final String SERVERTYPE_ELEMENT = "server";
  public static final String SERVERTYPENAME_ATTRIBUTE = "name";
  public static final String DATASOURCE_TEMPLATE_ELEMENT = "datasourcetemplates";
  public static final String DATASOURCE_ELEMENT = "datasource";
  public static final String DATASOURCEID_ATTRIBUTE = "id";
  public static final String ENABLEMENTS_ROOT_ELEMENT = "enablementtemplates";
  public static final String USE_SPECIFIC_ELEMENT = "usedatasourcespecific";
  public static final String USE_SPECIFIC_ATTRIBUTE = "usecustomsettings";
  public static final String USE_SPECIFIC_DATASOURCE_ELEMENT = "datasource";
  public static final String USE_SPECIFIC_DATASOURCE_ID = "id";

  /**
   * Node ids are plain strings, written and read back unchanged in the nodeid attribute.
   */
  public static final String USE_NODE_SPECIFIC_ELEMENT = "usenodespecific";
  public static final String USE_NODE_SPECIFIC_ATTRIBUTE = "usecustomnodesettings";
  public static final String USE_SPECIFIC_NODE_ELEMENT = "node";
  public static final String USE_SPECIFIC_NODE_ID = "nodeid";

  private ETFilterStoreReaderWriter() {
    //Suppresses default constructor, ensuring non-instantiability.
  }

  /**
   * Parses the passed in XML string and populates an IFilterStore
   * @param filterData the XML string
   * @return IFilterStore
   * @throws ReaderWriterException Re-thrown from any of the parser configuration,
   * SAX, or IO errors reported.
   */
  public static IFilterStore parseString(final String filterData) throws ReaderWriterException {
      if (filterData == null) {
          throw new ReaderWriterException("null string");
      }
      // Leading and trailing whitespace is trimmed before parsing, so input made only of
      // whitespace is rejected as empty and never reaches the parser.
      final String trimCfgData = filterData.trim();
      if (trimCfgData.length() == 0) {
          throw new ReaderWriterException("empty string");
      }
      final StringReader stringReader = new StringReader(trimCfgData);
      final InputSource inputSource = new InputSource(stringReader);
      IFilterStore filterStore = new ETFilterStore();
      try {
          // A new factory is created for each call, so the features set here apply only to this
          // parse.
          final DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
          // Do not resolve external entities
          docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
          docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
          // Entity references stay as reference nodes instead of being replaced by their text in
          // the tree.
          docBuilderFactory.setExpandEntityReferences(false);
          final DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
          final Document filterDoc = docBuilder.parse(inputSource);
          // getElementsByTagName searches the whole document, so sections are found at any depth,
          // and repeated sections are all merged into the same store. Templates are loaded before
          // enablements because enablement parsing looks up templates in filterStore; moving the
          // enablement pass earlier would leave enablements unable to find their templates.
          NodeList documentGlobalFilters = filterDoc.getElementsByTagName(GLOBAL_TEMPLATE_ELEMENT);
          for ( int i = 0; i < documentGlobalFilters.getLength(); i++ ) {
            loadGlobalFilters(filterDoc, documentGlobalFilters.item(i), filterStore);
          }

          NodeList documentDatasourceFilters = filterDoc.getElementsByTagName(DATASOURCE_TEMPLATE_ELEMENT);
          for ( int i = 0; i < documentDatasourceFilters.getLength(); i++ ) {
            loadDatasourceFilters(filterDoc, documentDatasourceFilters.item(i), filterStore);
          }

          NodeList documentEnablements = filterDoc.getElementsByTagName(ENABLEMENTS_ROOT_ELEMENT);
          for ( int i = 0; i < documentEnablements.getLength(); i++ ) {
            loadEnablementModels(filterDoc, documentEnablements.item(i), filterStore);
          }

          NodeList documentUseSpecific = filterDoc.getElementsByTagName(USE_SPECIFIC_ELEMENT);
          for ( int i = 0; i < documentUseSpecific.getLength(); i++ ) {
            loadDatasourceSpecificProperty(filterDoc, documentUseSpecific.item(i), filterStore);
          }

          NodeList documentUseNodeSpecific = filterDoc.getElementsByTagName(USE_NODE_SPECIFIC_ELEMENT);
          for ( int i = 0; i < documentUseNodeSpecific.getLength(); i++ ) {
            loadNodeSpecificProperty(filterDoc, documentUseNodeSpecific.item(i), filterStore);
          }
      } catch (ParserConfigurationException pce) {
          throw new ReaderWriterException(pce);
      } catch (SAXException se) {
          throw new ReaderWriterException(se);
      } catch (IOException ioe) {
          throw new ReaderWriterException(ioe);
      }
      return filterStore;
  }

  /**
   * Reads the usedatasourcespecific section, where each datasource child carries an id and a
   * usecustomsettings flag. Ids not registered with ETDatasourceManager are logged and skipped.
   * The flag is true only for "true" in any letter case.
   */
  private static void loadDatasourceSpecificProperty(Document document, Node node, IFilterStore store) {
    Element rootDatasourcesElement = (Element)node;
    NodeList datasourceElements = rootDatasourcesElement.getElementsByTagName(USE_SPECIFIC_DATASOURCE_ELEMENT);
    for ( int i = 0; i < datasourceElements.getLength(); i++ ) {
      Element datasourceElement = (Element)datasourceElements.item(i);
      String id = datasourceElement.getAttribute(USE_SPECIFIC_DATASOURCE_ID);
      IETDatasource datasource = ETDatasourceManager.getInstance().getDatasource(id);
      if ( null == datasource ) {
        log.debug(id + " not a registered data source");
        continue;
      }
      String useSpecific = datasourceElement.getAttribute(USE_SPECIFIC_ATTRIBUTE);
      store.setDatasourceSpecificSetting(datasource, Boolean.valueOf(useSpecific));
    }
  }

  /**
   * Node flags need no registry lookup, so every node entry is stored, keyed by its id string
   * exactly as written.
   */
  private static void loadNodeSpecificProperty(Document document, Node node, IFilterStore store) {
    Element rootNodesElement = (Element)node;
    NodeList nodeElements = rootNodesElement.getElementsByTagName(USE_SPECIFIC_NODE_ELEMENT);
    for ( int i = 0; i < nodeElements.getLength(); i++ ) {
      Element nodeElement = (Element)nodeElements.item(i);
      String id = nodeElement.getAttribute(USE_SPECIFIC_NODE_ID);
      String useSpecific = nodeElement.getAttribute(USE_NODE_SPECIFIC_ATTRIBUTE);
      store.setNodeSpecificSetting(id, Boolean.valueOf(useSpecific));
    }
  }

  /**
   * Each server element names an EnumServerType, and every child of it is parsed as one template
   * for that type. A system-objects template is set as that type's system-objects filter; any
   * other template is added to the type's filters. A template that raises ImportException is
   * logged and skipped, and the remaining children still load.
   */
  private static void loadGlobalFilters(Document document, Node node, IFilterStore store) {
    Element rootServersElement = (Element)node;
    NodeList serverElements = rootServersElement.getElementsByTagName(SERVERTYPE_ELEMENT);
    for ( int i = 0; i < serverElements.getLength(); i++ ) {
      Element serverElement = (Element)serverElements.item(i);
      String serverName = serverElement.getAttribute(SERVERTYPENAME_ATTRIBUTE);
      EnumServerType type = EnumServerType.get(serverName);
      NodeList filterTemplateElements = serverElement.getChildNodes();
      for ( int j = 0; j < filterTemplateElements.getLength(); j++ ) {
        Element filterTemplateElement = (Element)filterTemplateElements.item(j);
        try {
          ETFilterTemplateModel filterTemplate = ETFilterTemplateReaderWriter.parseModelFromElement(type, filterTemplateElement);
          // Here the template's model type is set to the server type, whereas
          // loadDatasourceFilters sets it to the data source.
          filterTemplate.setModelType(type);
          if ( filterTemplate.isSystemObjectFilter() ) {
            store.setSystemObjectsFilter(type, filterTemplate);
          } else {
            store.addFilter(type, filterTemplate);
          }
        } catch ( ImportException exc ) {
          log.debug("Unable to load sql filter\n" + filterTemplateElement, exc);
        }
      }
    }
  }

  /**
   * Works like loadGlobalFilters but is keyed by data source: an unregistered id skips the whole
   * datasource element, and each template is parsed with that data source's server type. Because
   * the search stays under this section element, the usedatasourcespecific entries, also named
   * "datasource", are not picked up here.
   */
  private static void loadDatasourceFilters(Document document, Node node, IFilterStore store) {
    Element rootDatasourcesElement = (Element)node;
    NodeList datasourceElements = rootDatasourcesElement.getElementsByTagName(DATASOURCE_ELEMENT);
    for ( int i = 0; i < datasourceElements.getLength(); i++ ) {
      Element datasourceElement = (Element)datasourceElements.item(i);
      String dataSourceId = datasourceElement.getAttribute(DATASOURCEID_ATTRIBUTE);
      IETDatasource datasource = ETDatasourceManager.getInstance().getDatasource(dataSourceId);
      if ( null == datasource ) {
        log.debug(dataSourceId + " not a registered data source");
        continue;
      }
      NodeList filterTemplateElements = datasourceElement.getChildNodes();
      for ( int j = 0; j < filterTemplateElements.getLength(); j++ ) {
        Element filterTemplateElement = (Element)filterTemplateElements.item(j);
        try {
          ETFilterTemplateModel filterTemplate = ETFilterTemplateReaderWriter.parseModelFromElement(datasource.getServerType(), filterTemplateElement);
          filterTemplate.setModelType(datasource);
          if ( filterTemplate.isSystemObjectFilter() ) {
            store.setSystemObjectsFilter(datasource, filterTemplate);
          } else {
            store.addFilter(datasource, filterTemplate);
          }
        } catch ( ImportException exc ) {
          log.debug("Unable to load sql filter\n" + filterTemplateElement, exc);
        }
      }
    }
  }

  /**
   * Returns a XML document string containing the descriptions of the passed-in IFilterStore
   * instance.
   * @return String a XML document descripting the passed-in IFilterStore instance
   * @throws ReaderWriterException Thrown if an FactoryConfigurationError,
   * ParserConfigurationException or IOException occurs.
   */
  public static String stringValue(final IFilterStore fs) throws ReaderWriterException {
    try {
        final Document filterDoc = getDocument(fs);
        // XMLUtils.stringValue renders the document built by getDocument, and its IOException is
        // wrapped like the other failures.
        return XMLUtils.stringValue(filterDoc);
    } catch (ParserConfigurationException pce) {
        throw new ReaderWriterException(pce);
    } catch (FactoryConfigurationError fce) {
        throw new ReaderWriterException(fce);
    } catch (IOException ioe) {
        throw new ReaderWriterException(ioe);
    }
  }

  /**
   * Every child of an enablementtemplates element is parsed as one enablement and added to the
   * store under the scope the parser resolved. An element that fails has its stack trace printed
   * to standard error and is skipped, so the rest still load.
   */
  private static void loadEnablementModels(Document _document, Node _root, IFilterStore store) {
    NodeList enablements = _root.getChildNodes();
    for (int i=0; i<enablements.getLength(); i++) {
      Element enablement = (Element)enablements.item(i);
      try {
        ETFilterEnablementModel model = ETFilterEnablementReaderWriter.parseModelFromElement(enablement, store);
        store.addEnablement(model.getScope(), model);
      } catch ( ReaderWriterException _exc ) {
        _exc.printStackTrace();
      }
    }
  }

  /**
   * Returns the DOM Document for the passed in IFilterStore instance.
   * @return Document the DOM representation of a IFilterStore instance
   * @throws ParserConfigurationException
   * @throws FactoryConfigurationError
   */
  public static Document getDocument(final IFilterStore fs) throws ParserConfigurationException,
                                                         FactoryConfigurationError {
    // A new empty document is built on each call, so the returned tree is not shared with later
    // calls.
    final DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
    final DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
    Document document = docBuilder.newDocument();
    // Create the root node
    Node filters = document.createElement(FILTERS_ROOT);
    document.appendChild(filters);

    // Both template sections are created up front and removed below if no key filled them, so the
    // output contains only template sections that have content.
    Node globals = document.createElement(GLOBAL_TEMPLATE_ELEMENT);
    filters.appendChild(globals);

    Node datasources = document.createElement(DATASOURCE_TEMPLATE_ELEMENT);
    filters.appendChild(datasources);

    // Keys are sorted by runtime type: data sources go under datasourcetemplates, server types go
    // under globaltemplates, and keys of any other type are not written. A key whose template
    // array is empty still writes its server or datasource element, which keeps that section in
    // the output.
    for ( Object key: fs.keySet() ) {
      if ( key instanceof IETDatasource ) {
        IETDatasource datasource = (IETDatasource)key;
        IETFilterTemplateModel[] filterTemplates = fs.getFilters(datasource);
        toDocument(document, datasources, datasource, filterTemplates);
      }
      if ( key instanceof EnumServerType ) {
        EnumServerType type = (EnumServerType)key;
        IETFilterTemplateModel[] filterTemplates = fs.getFilters(type);
        toDocument(document, globals, type, filterTemplates);
      }
    }
    if (!globals.hasChildNodes()) {
      filters.removeChild(globals);
    }
    if (!datasources.hasChildNodes()) {
      filters.removeChild(datasources);
    }

    // Enablements of every key are flattened into one list and written under a single
    // enablementtemplates element, and only when at least one exists. On load, the grouping by key
    // is rebuilt from the scope stored in each entry.
    Set enablementKeys = fs.enablementKeySet();
    List<Object> enablements = new ArrayList<Object>();
    for ( Object enablementKey: enablementKeys ) {
      enablements.addAll(Arrays.asList(fs.getEnablements(enablementKey)));
    }
    if ( !enablements.isEmpty() ) {
      toDocument(document, filters, ArrayFactory.castable(enablements.toArray(), ETFilterEnablementModel.class));
    }

    // Unlike the template sections, both flag sections are always appended, even when they have no
    // entries.
    Element datasourceSpecific = document.createElement(USE_SPECIFIC_ELEMENT);
    filters.appendChild(datasourceSpecific);
    toDocument(document, datasourceSpecific, ArrayFactory.castable(fs.getDatasourceSpecificKeys().toArray(), IETDatasource.class), fs);

    Element nodeSpecific = document.createElement(USE_NODE_SPECIFIC_ELEMENT);
    filters.appendChild(nodeSpecific);
    toDocument(document, nodeSpecific, fs.getNodeSpecificKeys(), fs);
    return document;
  }

  /**
   * Writes one server element named by the type's class name, then each template beneath it.
   * makeValid is invoked on the store's own template objects before each one is written.
   */
  private static void toDocument(Document document, Node node, EnumServerType type, IETFilterTemplateModel[] filterTemplates) {
    Node serverTypeElement = document.createElement(SERVERTYPE_ELEMENT);
    node.appendChild(serverTypeElement);
    NamedNodeMap attributesMap = serverTypeElement.getAttributes();
    Attr nameAttr = document.createAttribute(SERVERTYPENAME_ATTRIBUTE);
    nameAttr.setValue(type.getClassName());
    attributesMap.setNamedItem(nameAttr);
    for ( int i = 0; i < filterTemplates.length; i++ ) {
      IETFilterTemplateModel filterTemplate = filterTemplates[i];
      filterTemplate.makeValid();
      ETFilterTemplateReaderWriter.populateNode(filterTemplate, document, serverTypeElement);
    }
  }

  /**
   * Data source counterpart of the server-type writer: the element carries the data source's
   * unique identifier, which loadDatasourceFilters resolves back through ETDatasourceManager.
   */
  private static void toDocument(Document document, Node node, IETDatasource datasource, IETFilterTemplateModel[] filterTemplates) {
    Node datasourceElement = document.createElement(DATASOURCE_ELEMENT);
    node.appendChild(datasourceElement);
    NamedNodeMap attributesMap = datasourceElement.getAttributes();
    Attr idAttr = document.createAttribute(DATASOURCEID_ATTRIBUTE);
    idAttr.setValue(datasource.getUniqueIdentifier());
    attributesMap.setNamedItem(idAttr);
    for ( int i = 0; i < filterTemplates.length; i++ ) {
      IETFilterTemplateModel filterTemplate = filterTemplates[i];
      filterTemplate.makeValid();
      ETFilterTemplateReaderWriter.populateNode(filterTemplate, document, datasourceElement);
    }
  }

  /**
   * Each enablement is handed to ETFilterEnablementReaderWriter, which writes nothing for one
   * without a named template, so fewer elements than the array length can be written.
   */
  private static void toDocument(Document document, Node node, ETFilterEnablementModel[] enablements) {
    Element enablementsElement = document.createElement(ENABLEMENTS_ROOT_ELEMENT);
    node.appendChild(enablementsElement);
    for ( int i = 0; i < enablements.length; i++ ) {
      ETFilterEnablementModel enablement = enablements[i];
      ETFilterEnablementReaderWriter.populateDocument(enablement, document, enablementsElement);
    }
  }

  /**
   * Writes one datasource entry per key, holding the store's current flag for that data source; on
   * load, its id is resolved again through ETDatasourceManager.
   */
  private static void toDocument(Document document, Node node, IETDatasource[] datasources, IFilterStore store) {
    for ( int i = 0; i < datasources.length; i++ ) {
      IETDatasource datasource = datasources[i];
      Node datasourceElement = document.createElement(USE_SPECIFIC_DATASOURCE_ELEMENT);
      node.appendChild(datasourceElement);
      NamedNodeMap attributesMap = datasourceElement.getAttributes();
      Attr idAttr = document.createAttribute(USE_SPECIFIC_DATASOURCE_ID);
      idAttr.setValue(datasource.getUniqueIdentifier());
      attributesMap.setNamedItem(idAttr);
      Attr booleanAttr = document.createAttribute(USE_SPECIFIC_ATTRIBUTE);
      booleanAttr.setValue(Boolean.toString(store.getDatasourceSpecificSetting(datasource)));
      attributesMap.setNamedItem(booleanAttr);
    }
  }

  /**
   * Node counterpart of the data source flags: one node entry per id with its current flag, read
   * back unchanged by loadNodeSpecificProperty.
   */
  private static void toDocument(Document document, Node node, Set<String> nodeIds, IFilterStore store) {
    for (String nodeId: nodeIds) {
      Node entryElement = document.createElement(USE_SPECIFIC_NODE_ELEMENT);
      node.appendChild(entryElement);
      NamedNodeMap attributesMap = entryElement.getAttributes();
      Attr idAttr = document.createAttribute(USE_SPECIFIC_NODE_ID);
      idAttr.setValue(nodeId);
      attributesMap.setNamedItem(idAttr);
      Attr booleanAttr = document.createAttribute(USE_NODE_SPECIFIC_ATTRIBUTE);
      booleanAttr.setValue(Boolean.toString(store.getNodeSpecificSetting(nodeId)));
      attributesMap.setNamedItem(booleanAttr);
    }
  }

}
