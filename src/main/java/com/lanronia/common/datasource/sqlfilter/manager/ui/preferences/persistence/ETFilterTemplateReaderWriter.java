/*
 * Converts SQL filter templates between XML text and ETFilterTemplateModel objects, in both
 * directions. parseModels reads from a Reader with a DOM parser that is set not to load external
 * entities or DTDs. It hands each element child of every "filters" element to
 * parseModelFromElement, which builds the model together with its database types and predicates.
 * Templates that raise ImportException are logged and skipped. stringValue goes the other way: it
 * builds a new document under one "filters" root and calls populateNode for each model, so the
 * reader and writer must keep the shared attribute and element name constants matched.
 */
package com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.persistence;

import com.lanronia.common.datasource.commons.utils.ArrayFactory;
import com.lanronia.common.datasource.core.model.sqlfilter.ETOperatorEnum;
import com.lanronia.common.datasource.core.model.sqlfilter.ETPropertyEnum;
import com.lanronia.common.datasource.core.model.sqlfilter.IETDatabaseTypeModel;
import com.lanronia.common.datasource.core.model.sqlfilter.IETFilterPredicateModel;
import com.lanronia.common.datasource.core.model.sqlfilter.IETFilterTemplateModel;
import com.lanronia.common.datasource.core.support.IETConfigurationElement;
import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.common.datasource.sqlfilter.manager.ETSQLFilterManagerPlugin;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.ETDatabaseTypeContentProvider;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.model.ETDatabaseTypeModel;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.model.ETFilterPredicateModel;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.model.ETFilterTemplateModel;
import com.lanronia.common.datasource.sqlfilter.manager.ui.preferences.model.ETSystemObjectsFilterTemplateModel;
import com.lanronia.common.datasource.ui.preferences.support.persistence.ImportException;
import com.lanronia.common.datasource.ui.preferences.support.persistence.XMLUtils;
import com.lanronia.dbconnection.EnumServerType;

import java.io.IOException;
import java.io.Reader;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.eclipse.core.runtime.Assert;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Holds only static helpers; the private constructor stops anyone from creating an instance.
 */
public final class ETFilterTemplateReaderWriter
{
	/**
	 * Shared by parsing and lookup code for warnings about skipped templates and debug traces of
	 * imported templates.
	 */
	private static Log log = ETLogFactory.getLog(
					ETSQLFilterManagerPlugin.getDefault(),
					ETFilterTemplateReaderWriter.class);
	
	/**
	 * Root element name that stringValue writes and parseModels searches for anywhere in the
	 * document.
	 */
	private static final String FILTERS_ROOT = "filters";
	public static final String TEMPLATE_ELEMENT 		= "template";
	public static final String ID_ATTRIBUTE					= "id";	
	public static final String NAME_ATTRIBUTE 			= "name";
	public static final String ENABLED_ATTRIBUTE		= "enabled";
	public static final String DELETED_ATTRIBUTE		= "deleted";
	public static final String DESCRIPTION_ATTRIBUTE= "description";
	public static final String SYSTEMOBJECTS_ATTRIBUTE = "systemobjects";
	public static final String DBTYPE_ELEMENT 			= "dbtype";
	/**
	 * Holds the database type id, which is resolved by name through ETDatabaseTypeContentProvider
	 * when read back.
	 */
	public static final String DBTYPE_ID_ATTRIBUTE  = "type";
	/**
	 * Uses the same name as ENABLED_ATTRIBUTE but is read from the dbtype element, not the
	 * template.
	 */
	public static final String DBTYPE_ENABLED_ATTRIBUTE = "enabled";
	public static final String PREDICATE_ELEMENT 		= "predicate";
	public static final String PRED_PROPERTY_ATTRIBUTE = "property";
	public static final String PRED_OPERATOR_ATTRIBUTE = "operator";
	public static final String PRED_VALUE_ATTRIBUTE 	= "value";
	
	private ETFilterTemplateReaderWriter(){}
	
	/**
	 * Parses models from a stream.
	 * 
	 * @param modelType The type of filter template to be loaded, type is set 
	 * 					on the ETFilterTemplateModel as the model type.
	 * @param stream
	 * @return an array of Template Models
	 * @throws Exception
	 */
	public static ETFilterTemplateModel[] parseModels(
			Object modelType,
			Reader stream) throws Exception
	{
		ArrayList modelList = new ArrayList();
		InputSource source = new InputSource(stream);
				
		// Stays null when modelType is neither a datasource nor an EnumServerType, and that null
		// is passed on to every database type lookup; modelType itself is kept unchanged for
		// setModelType.
		EnumServerType serverType = null;
		if (modelType instanceof IETDatasource)
		{
			serverType = ((IETDatasource)modelType).getServerType();
		}
		else if (modelType instanceof EnumServerType)
		{
			serverType = (EnumServerType)modelType;
		}
		
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// do not resolve external entities or DTDs from imported files
			factory.setFeature(
					"http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature(
					"http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature(
					"http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// An IOException from the reader is not caught here and leaves through the declared
			// Exception; only parser configuration and SAX errors are wrapped below.
			Document document = factory.newDocumentBuilder().parse(source);
			// Matches every "filters" element in the whole document in document order, so several
			// or nested roots each contribute their own direct children.
			NodeList filtersElements = document.getElementsByTagName(
																FILTERS_ROOT);
			for (int i = 0; i < filtersElements.getLength(); i++)
			{
				Element filters = (Element)filtersElements.item(i);	
		
				// Only direct children are taken, and any element child is treated as a template
				// whatever its tag name.
				NodeList templates = filters.getChildNodes();
				for (int j = 0; j < templates.getLength(); j++)
				{
					// whitespace, comments and other non-element children are skipped
					if (!(templates.item(j) instanceof Element))
					{
						continue;
					}
					Element template = (Element)templates.item(j);
					try
					{
						// An ImportException, such as a missing name, drops only this template;
						// the loop continues with its siblings.
						ETFilterTemplateModel model = parseModelFromElement(
																serverType,
																template);
						// Set after parsing so every returned model carries the same object the
						// caller passed in.
						model.setModelType(modelType);
						modelList.add(model);
					}
					catch (ImportException e)
					{
						log.warn(e, e);
					}
				}
			}
		}
		catch (ParserConfigurationException ex)
		{
			throw new Exception(ex);
		}
		catch (SAXException ex)
		{
			throw new Exception(ex);
		}
		
		// Models are returned in the order their elements appear in the document.
		return ArrayFactory.castable(
						modelList.toArray(), ETFilterTemplateModel.class);
	}
	
	/**
	 * Creates a string representation of the array of models.
	 * 
	 * @param models the array of models to be stringified.
	 */
	public static String stringValue(
			ETFilterTemplateModel[] models)
	{
		try
		{
			Document document = XMLUtils.newDocument();
			Element filtersElement = document.createElement(FILTERS_ROOT);
			document.appendChild(filtersElement);
			
			// A null array is treated as empty, which yields a document holding only the empty
			// filters root.
			if ( models == null )
			{
				models = new ETFilterTemplateModel[0];
			}
			for ( int i=0; i < models.length; i++)
			{
				ETFilterTemplateModel model = models[i];
				// makeValid runs on the caller's own model objects before they are written, so the
				// models may change as a side effect.
				model.makeValid();
				populateNode(model, document, filtersElement);
			}
			
			return XMLUtils.stringValue(document);
		}
		catch (ParserConfigurationException ex)
		{
			// Assert.isTrue(false) throws Eclipse's AssertionFailedException, so these failures
			// surface as runtime errors and are not returned as null.
			Assert.isTrue(false);
		}
		catch (IOException ex)
		{
			Assert.isTrue(false);
		}
		return null;
	}
	
	/**
	 * Creates and appends to node the elements that specifies the
	 * specified model.
	 * 
	 * @param model The model to add in this append.
	 * @param document the document instance
	 * @param node the node to append to.
	 */
	public static void populateNode(
			IETFilterTemplateModel model,
			Document document,
			org.w3c.dom.Node node)
	{
		org.w3c.dom.Node templateElement = document.createElement(
																TEMPLATE_ELEMENT);
		// The template element is attached before its attributes and children are added; the
		// attribute map is live, so later additions still show up in the document.
		node.appendChild(templateElement);
		org.w3c.dom.NamedNodeMap templateAttributes = 
											templateElement.getAttributes();
		
		// input id attribute
		if (StringUtils.isNotBlank(model.getId()))
		{
			org.w3c.dom.Attr idAttr = document.createAttribute(ID_ATTRIBUTE);
			idAttr.setValue(model.getId());
			templateAttributes.setNamedItem(idAttr);
		}
		
		// input name attribute
		if (StringUtils.isNotBlank(model.getName()))
		{
			org.w3c.dom.Attr nameAttr = document.createAttribute(NAME_ATTRIBUTE);
			nameAttr.setValue(model.getName());
			templateAttributes.setNamedItem(nameAttr);
		}
	
		// input enabled attribute
		org.w3c.dom.Attr enabledAttr = document.createAttribute(ENABLED_ATTRIBUTE);
		// Enabled is always written as "true" or "false", so a reloaded template keeps its exact
		// state.
		enabledAttr.setValue(Boolean.toString(model.isEnabled()));
		templateAttributes.setNamedItem(enabledAttr);
		
		// input description attribute
		if (StringUtils.isNotBlank(model.getDescription()))
		{
			org.w3c.dom.Attr descriptionAttr = document.createAttribute(
					DESCRIPTION_ATTRIBUTE);
			descriptionAttr.setValue(model.getDescription());
			templateAttributes.setNamedItem(descriptionAttr);
		}
		
		// Written only when true; the reader checks for presence alone, so this keeps absence
		// meaning a plain template.
		if (model.isSystemObjectFilter())
		{
			org.w3c.dom.Attr attr = document.createAttribute(
					SYSTEMOBJECTS_ATTRIBUTE);
			attr.setValue(Boolean.toString(model.isSystemObjectFilter()));
			templateAttributes.setNamedItem(attr);
		}
		
		IETDatabaseTypeModel[] dbTypes = model.getDatabaseTypes();
		// Writes one dbtype element per database type, each with an enabled flag and a type id; a
		// null or empty array writes none.
		if ( dbTypes != null && dbTypes.length > 0 )
		{
			for ( int i = 0; i < dbTypes.length; i++ )
			{
				org.w3c.dom.Node dbTypeElement = document.createElement(
															DBTYPE_ELEMENT);
				templateElement.appendChild(dbTypeElement);
				org.w3c.dom.NamedNodeMap dbTypeAttributes =
													dbTypeElement.getAttributes();
				
				org.w3c.dom.Attr attr = document.createAttribute(
														DBTYPE_ENABLED_ATTRIBUTE);
				attr.setValue(Boolean.toString(dbTypes[i].isEnabled()));
				dbTypeAttributes.setNamedItem(attr);
				
				attr = document.createAttribute(DBTYPE_ID_ATTRIBUTE);
				attr.setValue(dbTypes[i].getId());
				dbTypeAttributes.setNamedItem(attr);
			}
		}
		
		IETFilterPredicateModel[] predicates = model.getPredicates();
		if ( predicates != null && predicates.length > 0 )
		{
			for ( int i = 0; i < predicates.length; i++ )
			{
				org.w3c.dom.Node predicateElement = document.createElement(
																PREDICATE_ELEMENT);
				templateElement.appendChild(predicateElement);
				org.w3c.dom.NamedNodeMap predAttributes = 
												predicateElement.getAttributes();
				
				org.w3c.dom.Attr attr = document.createAttribute(
														PRED_PROPERTY_ATTRIBUTE);
				// Property and operator are stored by enum name and turned back with getEnum on
				// read, while the value is stored as given.
				attr.setValue(predicates[i].getProperty().getName());
				predAttributes.setNamedItem(attr);
				
				attr = document.createAttribute(
															PRED_OPERATOR_ATTRIBUTE);
				attr.setValue(predicates[i].getOperator().getName());
				predAttributes.setNamedItem(attr);
				
				attr = document.createAttribute(PRED_VALUE_ATTRIBUTE);
				attr.setValue(predicates[i].getValue());
				predAttributes.setNamedItem(attr);
			}
		}
	}
	
	/**
	 * Parses the element and returns a ETFilterTemplateModel representing it.
	 * 
	 * @param serverType the server type used to look up database types.
	 * @param element the element to be parsed into a model.
	 * @return the model parsed from the xml node.
	 * @throws ImportException if the element cannot be parsed into a model. 
	 */
	public static ETFilterTemplateModel parseModelFromElement(
					EnumServerType serverType,
					Element element) throws ImportException
	{
		ETFilterTemplateModel model = new ETFilterTemplateModel();
		
		// The name is the only required attribute; every other attribute leaves the model's
		// default when absent.
		if (!element.hasAttribute(NAME_ATTRIBUTE))
		{
			throw new ImportException("XML node does not contain all " + 
																"required elements");
		}
		
		model.setName(element.getAttribute(NAME_ATTRIBUTE));
		log.debug("importing template " + model.getName());
		
		if (element.hasAttribute(ID_ATTRIBUTE))
		{
			model.setId(element.getAttribute(ID_ATTRIBUTE));
		}
		
		if (element.hasAttribute(ENABLED_ATTRIBUTE))
		{
			// Boolean.valueOf gives true only for "true" in any letter case, so enabled="yes" or
			// enabled="1" disables the template.
			model.setEnabled(
					Boolean.valueOf(element.getAttribute(ENABLED_ATTRIBUTE)).booleanValue());
		}
		
		if (element.hasAttribute(DESCRIPTION_ATTRIBUTE))
		{
			model.setDescription(element.getAttribute(DESCRIPTION_ATTRIBUTE));
		}
		
		ETDatabaseTypeContentProvider contentProvider = new ETDatabaseTypeContentProvider();
		// Searches all descendants of the template, not just direct children, so nested dbtype
		// elements are picked up as well.
		NodeList dbTypes = element.getElementsByTagName(DBTYPE_ELEMENT);
		ArrayList list = new ArrayList(dbTypes.getLength());
		for (int i=0; i < dbTypes.getLength(); i++ )
		{
			Element dbType = (Element)dbTypes.item(i);
			// A dbtype without a type attribute is skipped silently, with no log entry.
			if (dbType.hasAttribute(DBTYPE_ID_ATTRIBUTE))
			{
				// The lookup depends on serverType; when it returns null the type is logged at
				// debug level and left out, so a template can load with fewer types than were
				// saved.
				IETConfigurationElement configElement = contentProvider.getElementByName(
						serverType,
						dbType.getAttribute(DBTYPE_ID_ATTRIBUTE));
				if (configElement != null)
				{
					ETDatabaseTypeModel dbModel = 
											new ETDatabaseTypeModel(configElement);
					if (dbType.hasAttribute(DBTYPE_ENABLED_ATTRIBUTE))
					{	
						dbModel.setEnabled(Boolean.valueOf(dbType.getAttribute(DBTYPE_ENABLED_ATTRIBUTE)));
					}
					list.add(dbModel);
				}
				else
				{
					// The Element itself is formatted into the message, so its toString text
					// appears in the log.
					String errorMessage = MessageFormat.format(
							"{0} not available on {1} or is an invalid element", 
								dbType, 
								serverType);
					log.debug(errorMessage);
				}
			}
		}
		ETDatabaseTypeModel[] databaseTypes = 
			ArrayFactory.castable(
				list.toArray(), ETDatabaseTypeModel.class);
		model.setDatabaseTypes(databaseTypes);
		
		// Like the dbtype search, this picks up predicate elements at any depth, and the
		// predicates keep document order.
		NodeList predicates = element.getElementsByTagName(PREDICATE_ELEMENT);
		list = new ArrayList(predicates.getLength());
		for (int i=0; i < predicates.getLength(); i++ )
		{
			Element predicate = (Element)predicates.item(i);
			ETFilterPredicateModel predModel = new ETFilterPredicateModel();
			
			// getAttribute returns an empty string for an absent attribute, and that empty string
			// is what getEnum then receives.
			predModel.setProperty(ETPropertyEnum.getEnum(
						predicate.getAttribute(PRED_PROPERTY_ATTRIBUTE)));
			predModel.setOperator(ETOperatorEnum.getEnum(
						predicate.getAttribute(PRED_OPERATOR_ATTRIBUTE)));
			predModel.setValue(predicate.getAttribute(PRED_VALUE_ATTRIBUTE));
			list.add(predModel);
		}
		
		ETFilterPredicateModel[] predModels = 
			ArrayFactory.castable(
							list.toArray(), ETFilterPredicateModel.class);
		model.setPredicates(predModels);
		
		// Only presence is checked, so systemobjects="false" still wraps the model; the wrapping
		// happens last, so the wrapper receives a fully populated model.
		if (element.hasAttribute(SYSTEMOBJECTS_ATTRIBUTE))
		{
			model = new ETSystemObjectsFilterTemplateModel(model);
		}
		
		return model;
	}
}
