/*
 * Converts one ETFilterEnablementModel to and from an "enablement" DOM element, which records a
 * filter template, the scope it applies to, and whether it is enabled. populateDocument writes the
 * enabled flag, template name, platform and system-objects flag, plus a data source id or a node
 * id depending on the scope's type. parseModelFromElement reads those attributes back and resolves
 * the template through the given IFilterStore, so the store must already hold its templates before
 * enablements are parsed. Both methods are static and share only the attribute-name constants.
 */
package com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.persistence;

import com.lanronia.common.datasource.core.ETDatasourceManager;
import com.lanronia.common.datasource.core.model.sqlfilter.IETFilterTemplateModel;
import com.lanronia.common.datasource.core.model.sqlfilter.IFilterStore;
import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.model.ETFilterEnablementModel;
import com.lanronia.common.datasource.ui.preferences.support.persistence.ReaderWriterException;
import com.lanronia.dbconnection.EnumServerType;

import java.text.MessageFormat;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Allows to read/write ETFilterEnablementModel from/to XML DOM nodes
 */
public final class ETFilterEnablementReaderWriter {

  /**
   * These attribute names are the saved format: parseModelFromElement reads exactly the names
   * populateDocument writes, so renaming one stops previously saved data from loading.
   */
  public static final String ENABLEMENT_TEMPLATE_ELEMENT = "enablement";
  public static final String ENABLED_ATTRIBUTE = "isenabled";
  public static final String TEMPLATENAME_ATTRIBUTE = "templatename";
  public static final String DATASOURCEID_ATTRIBUTE = "datasourceid";
  public static final String NODEID_ATTRIBUTE = "nodeid";
  public static final String SYSTEMOBJECTSFILTER_ATTRIBUTE = "systemobjectsfilter";
  public static final String PLATFORM_ATTRIBUTE = "platform";

  private ETFilterEnablementReaderWriter() {
    //Suppresses default constructor, ensuring non-instantiability.
  }

  /**
   * Append enablement template to node.
   */
  public static void populateDocument(ETFilterEnablementModel model, Document document, Node parent) {
    // A model without a filter template, or whose template has no name, writes nothing, so no
    // partial element is appended to parent.
    if ( null == model.getFilterModel() || null == model.getFilterModel().getName() )
      return;
    Element enablementElement = document.createElement(ENABLEMENT_TEMPLATE_ELEMENT);
    parent.appendChild(enablementElement);
    NamedNodeMap attributes = enablementElement.getAttributes();

    Attr isEnabled = document.createAttribute(ENABLED_ATTRIBUTE);
    isEnabled.setValue(Boolean.toString(model.isEnabled()));
    attributes.setNamedItem(isEnabled);

    Attr templateName = document.createAttribute(TEMPLATENAME_ATTRIBUTE);
    templateName.setValue(model.getFilterModel().getName());
    attributes.setNamedItem(templateName);

    // The scope's type decides the extra attribute. A data source writes its unique identifier,
    // and a server type writes none because platform already carries it. Any other scope, such as
    // a node id string, is written through toString. On load, an element with neither attribute
    // gets the platform type as its scope.
    if ( model.getScope() instanceof IETDatasource ) {
      Attr datasourceId = document.createAttribute(DATASOURCEID_ATTRIBUTE);
      datasourceId.setValue(((IETDatasource)model.getScope()).getUniqueIdentifier());
      attributes.setNamedItem(datasourceId);
    } else if ( !(model.getScope() instanceof EnumServerType) ) {
      Attr nodeId = document.createAttribute(NODEID_ATTRIBUTE);
      nodeId.setValue(model.getScope().toString());
      attributes.setNamedItem(nodeId);
    }

    Attr platform = document.createAttribute(PLATFORM_ATTRIBUTE);
    // Platform is the template's own server type class name, which EnumServerType.get turns back
    // into the type when parsing.
    platform.setValue(model.getFilterModel().getServerType().getClassName());
    attributes.setNamedItem(platform);

    Attr systemObjectsFilter = document.createAttribute(SYSTEMOBJECTSFILTER_ATTRIBUTE);
    systemObjectsFilter.setValue(Boolean.toString(model.getFilterModel().isSystemObjectFilter()));
    attributes.setNamedItem(systemObjectsFilter);
  }

  /**
   * Parse an ETFilterEnablementModel from <tt>element</tt>.
   */
  public static ETFilterEnablementModel parseModelFromElement(Element element, IFilterStore store) throws ReaderWriterException {
    ETFilterEnablementModel model = new ETFilterEnablementModel();
    // Boolean.valueOf yields true only for "true" in any letter case; when the attribute is
    // absent, the model keeps its default.
    if ( element.hasAttribute(ENABLED_ATTRIBUTE) )
      model.setEnabled(Boolean.valueOf(element.getAttribute(ENABLED_ATTRIBUTE)));
    EnumServerType type = null;
    String nodeId = null;
    IETDatasource datasource = null;
    // A data source id that is not registered fails the whole element instead of falling back to a
    // wider scope. The type taken from the data source is replaced below by the platform
    // attribute, which every parsed element must have.
    if ( element.hasAttribute(DATASOURCEID_ATTRIBUTE) ) {
      String id = element.getAttribute(DATASOURCEID_ATTRIBUTE);
      datasource = ETDatasourceManager.getInstance().getDatasource(id);
      if ( null == datasource )
        throw new ReaderWriterException(MessageFormat.format("Data source id [{0}] is not a registered data source", id));
      type = datasource.getServerType();
    } else if ( element.hasAttribute(NODEID_ATTRIBUTE) ) {
      nodeId = element.getAttribute(NODEID_ATTRIBUTE);
    }
    if ( element.hasAttribute(PLATFORM_ATTRIBUTE) ) {
      String platform = element.getAttribute(PLATFORM_ATTRIBUTE);
      try {
        // A runtime failure of the platform lookup is rewrapped, so callers only ever see
        // ReaderWriterException from this method.
        type = EnumServerType.get(platform);
      } catch ( RuntimeException exc ) {
        throw new ReaderWriterException(exc);
      }
      IETFilterTemplateModel filterModel = null;
      String name = element.getAttribute(TEMPLATENAME_ATTRIBUTE);
      boolean systemObjectsFilter = Boolean.valueOf(element.getAttribute(SYSTEMOBJECTSFILTER_ATTRIBUTE));
      // With the system-objects flag set, the template name is not used; the store's
      // system-objects filter for the type is taken instead.
      if ( systemObjectsFilter ) {
        filterModel = store.getSystemObjectsFilter(type);
      } else {
        filterModel = store.findByName(type, name);
      }
      if ( null == filterModel ) {
        throw new ReaderWriterException(MessageFormat.format("[{0}] does not point to any known sql filter template", name));
      }
      model.setFilterModel(filterModel);
      // Scope precedence is node id, then data source, then server type. Only one of the two id
      // attributes is read above, so at most one of nodeId and datasource is set.
      if ( nodeId != null ) {
        model.setScope(nodeId);
      } else if ( datasource != null ) {
        model.setScope(datasource);
      } else {
        model.setScope(type);
      }
    } else {
      // A missing platform attribute makes the element invalid, even when a data source id was
      // present.
      throw new ReaderWriterException(MessageFormat.format("{0} is an invalid enablement template", element.toString()));
    }
    return model;
  }

}
