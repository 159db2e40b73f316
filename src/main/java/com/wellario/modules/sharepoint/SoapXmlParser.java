/*
 * Turns an XML string into a ksoap2 tree with SAX, parsing at once in the constructor; getResult
 * then returns the root, or null when parsing failed. A stack holds the open elements, and depth
 * indexes its top. startElement pushes a SoapObject with the element's attributes, and non-blank
 * text replaces the top with a SoapPrimitive of the same name. endElement pops the top into its
 * parent as a nested object or a named property, or makes it the result at depth 0. For example,
 * <a><b>x</b></a> yields an object a with property b valued x.
 */
package com.wellario.modules.sharepoint;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.AttributeInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SoapXmlParser extends DefaultHandler {
	String xml;
	private Object result = null;
	ArrayList elementStack = new ArrayList();
	/**
	 * -1 means no element is open; otherwise it is the index of the top of elementStack.
	 */
	int depth = -1;
	
	public SoapXmlParser( String xml ) {
		this.xml = xml;
		parse();
	}

    private void parse() {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		SAXParser parser;
		try {
				parser = factory.newSAXParser();
				byte[] xmlByte = xml.getBytes();
				parser.parse(new ByteArrayInputStream( xmlByte ), this);
			} catch (ParserConfigurationException e) {
					Log.e("SPParserXMLtoSOAPObject", "ParserConfig error");
			} catch (SAXException e) {
					Log.e("SPParserXMLtoSOAPObject", "SAXException : xml not well formed");
			} catch (IOException e) {
					Log.e("SPParserXMLtoSOAPObject", "IO error");
			}
	}	
	
	
	public Object getResult() {
		return result;
	}

	@Override
	public InputSource resolveEntity(String publicId, String systemId) {
		// external entities are never loaded
		return new InputSource(new StringReader(""));
	}

	public void characters(char[] ch, int start, int length) {
		String s = new String(ch, start, length);
		// Whitespace between tags, such as indentation, is ignored so that it never turns a
		// container into a primitive.
		if (s.trim().length() == 0) return;
		if (elementStack.size() >= depth) {
			AttributeContainer element = (AttributeContainer) elementStack.get(depth);
			if (element != null) { // text content turns the element into a primitive value; later parts of the text are appended
				SoapPrimitive elementChild = element instanceof SoapPrimitive ? new SoapPrimitive("", ((SoapPrimitive) element).getName(), element + s )
						: new SoapPrimitive("", ((SoapObject) element).getName(), s );
				// The attributes are copied because the new primitive replaces the object that
				// held them.
				for (int x=0; x<element.getAttributeCount(); x++) {
					AttributeInfo att = new AttributeInfo();
					element.getAttributeInfo( x, att );
					elementChild.addAttribute( att );
				}
				elementStack.remove(depth);
				elementStack.add(elementChild);
			}
		}
	}

	public void endElement(String uri, String localName, String name) {
		if (elementStack.size() >= depth) {
			Object child = elementStack.get(depth);
			
			// A child is attached to the element just below it on the stack; the element at depth
			// 0 is the document root.
			if (depth -1 >= 0) {
				if (child instanceof SoapObject) {
					SoapObject childElement = (SoapObject) child;
					SoapObject parent = (SoapObject) elementStack.get(depth - 1);
					if (parent != null)
						parent.addSoapObject(childElement);
				}
				else if (child instanceof SoapPrimitive) {
					SoapPrimitive childString = (SoapPrimitive) child;
					SoapObject parent = (SoapObject) elementStack.get(depth - 1);
					if (parent != null) {
						parent.addProperty(childString.getName(), childString);
					}
				}
			}
			else
				result = elementStack.get(depth);

			elementStack.remove(depth);
			depth--;
		}
	}

	public void startElement(String uri, String localName, String name, Attributes attributes) {
		depth++;
		SoapObject e = new SoapObject("", name );
		for( int x=0; x< attributes.getLength(); x++ ) {
			// Attributes are stored under their qualified names, on an element created with an
			// empty namespace.
			e.addAttribute(  attributes.getQName(x), attributes.getValue(x) );
		}
		elementStack.add(e);
	}
}
