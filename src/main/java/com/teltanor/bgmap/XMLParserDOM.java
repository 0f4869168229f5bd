package com.teltanor.bgmap;

import com.selmeza.ars.App;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * DOM helpers for the feeds.
 */
public class XMLParserDOM {

	/**
	 * Returns the parsed document, or null when the text does not parse.
	 */
	public static Document XMLfromString(String xml) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			App.w("xml does not parse", e);
			return null;
		}
	}

	/**
	 * Returns the text of the first descendant element with the given name, "" when there is none.
	 */
	public static String getValue(Element item, String name) {
		NodeList nodes = item.getElementsByTagName(name);
		if (nodes.getLength() == 0) {
			return "";
		}
		return nodes.item(0).getTextContent();
	}

	/**
	 * Returns the attribute of the first descendant element with the given name, "" when there is
	 * none.
	 */
	public static String getAttribute(Element item, String name, String attribute) {
		NodeList nodes = item.getElementsByTagName(name);
		if (nodes.getLength() == 0) {
			return "";
		}
		return ((Element) nodes.item(0)).getAttribute(attribute);
	}

	/**
	 * Serialises the node with its children as XML text, "" for null.
	 */
	public static String nodeToString(Node node) {
		if (node == null) {
			return "";
		}
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(node), new StreamResult(writer));
			return writer.toString();
		} catch (Exception e) {
			App.w("node does not serialise", e);
			return "";
		}
	}
}
