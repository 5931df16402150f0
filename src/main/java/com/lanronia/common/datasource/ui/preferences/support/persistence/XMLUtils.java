package com.lanronia.common.datasource.ui.preferences.support.persistence;

import java.io.IOException;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * DOM helpers for the persisted settings.
 */
public final class XMLUtils
{
	private XMLUtils()
	{
		super();
	}

	/**
	 * @return a new empty document
	 */
	public static Document newDocument() throws ParserConfigurationException
	{
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
	}

	/**
	 * Serialises a document as UTF-8 XML without indentation, so no whitespace text appears
	 * between elements when it is read back.
	 * 
	 * @param document the document
	 * @return the XML text
	 * @throws IOException if the document cannot be serialised
	 */
	public static String stringValue(Document document) throws IOException
	{
		try
		{
			// A transformer with no stylesheet copies the document unchanged.
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "no"); //$NON-NLS-1$
			// Only declares UTF-8 in the XML header. The result is a Java string, so whoever turns
			// it into bytes must use UTF-8 to match.
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8"); //$NON-NLS-1$
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(document), new StreamResult(writer));
			return writer.toString();
		}
		catch (TransformerException e)
		{
			// Wrapped as the cause, so callers handle a single checked exception type.
			throw new IOException(e);
		}
	}
}
