// Stand-in for ksoap2-android's org.ksoap2.serialization.SoapSerializationEnvelope (not served): writes the
// request SoapObject as a SOAP envelope and reads the reply's Body into SoapObjects/SoapPrimitives or a SoapFault.
package org.ksoap2.serialization;

import org.ksoap2.SoapFault;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapSerializationEnvelope {
    public final String envelopeNamespace;
    /** this stand-in never writes type attributes */
    public boolean dotNet, implicitTypes;
    /**
     * Stored but never read by write; in ksoap2 it adds id and root attributes.
     */
    boolean addAdornments = true;
    Object bodyOut;
    Object bodyIn;

    public SoapSerializationEnvelope(int version) {
        envelopeNamespace = version == 120 ? "http://www.w3.org/2003/05/soap-envelope" : "http://schemas.xmlsoap.org/soap/envelope/";
    }

    public void setOutputSoapObject(Object request) {
        bodyOut = request;
    }

    public void setAddAdornments(boolean adornments) {
        addAdornments = adornments;
    }

    /** null, the only child of the Body element, or a Vector of its children */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault)
            throw (SoapFault) bodyIn;
        return bodyIn;
    }

    /**
     * ksoap2 writes to an XmlSerializer instead of returning a string; here only the request's
     * name, namespace, attributes and properties are written.
     */
    public String write() {
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"")
                .append(envelopeNamespace).append("\"><soap:Body>");
        SoapObject request = (SoapObject) bodyOut;
        writeElement(out, request.name, request, request.namespace);
        return out.append("</soap:Body></soap:Envelope>").toString();
    }

    static void writeElement(StringBuilder out, String name, Object value, String namespace) {
        out.append('<').append(name);
        if (namespace != null && namespace.length() > 0)
            out.append(" xmlns=\"").append(escape(namespace)).append('"');
        if (value instanceof AttributeContainer)
            for (AttributeInfo info : ((AttributeContainer) value).attributes)
                if (info.value != null)
                    out.append(' ').append(info.name).append("=\"").append(escape(info.value.toString())).append('"');
        if (value instanceof SoapObject) {
            SoapObject object = (SoapObject) value;
            out.append('>');
            for (int i = 0; i < object.properties.size(); i++)
                writeElement(out, object.propertyNames.get(i), object.properties.get(i), null);
        } else {
            String text = value == null ? null : value.toString();
            if (text == null) {
                out.append("/>");
                return;
            }
            out.append('>').append(escape(text));
        }
        out.append("</").append(name).append('>');
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * Parses raw bytes through DOM and wraps any failure in XmlPullParserException; ksoap2 reads
     * from an XmlPullParser instead.
     */
    public void parse(byte[] reply) throws XmlPullParserException {
        Element envelope;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            envelope = factory.newDocumentBuilder().parse(new ByteArrayInputStream(reply)).getDocumentElement();
        } catch (Exception e) {
            throw new XmlPullParserException(e.getMessage());
        }
        Element body = firstChild(envelope, "Body");
        Element response = body == null ? null : firstChild(body, null);
        bodyIn = null;
        if (response == null)
            return;
        if ("Fault".equals(localName(response))) {
            Element reason = firstChild(response, "Reason");
            Element text = reason != null ? firstChild(reason, "Text") : firstChild(response, "faultstring");
            // Keeps only the fault text; ksoap2's SoapFault also carries fault code, actor and
            // detail.
            bodyIn = new SoapFault(text != null ? text.getTextContent() : "SoapFault");
            return;
        }
        ArrayList<Object> children = new ArrayList<Object>();
        for (Node n = response.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element)
                children.add(read((Element) n));
        bodyIn = children.isEmpty() ? null : children.size() == 1 ? children.get(0) : new Vector<Object>(children);
    }

    static Object read(Element element) {
        String name = localName(element);
        boolean hasChildElements = firstChild(element, null) != null;
        String text = element.getTextContent();
        AttributeContainer result = !hasChildElements && text.trim().length() > 0
                ? new SoapPrimitive(element.getNamespaceURI(), name, text)
                : new SoapObject(element.getNamespaceURI(), name);
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node attribute = attributes.item(i);
            String attributeName = attribute.getNodeName();
            if (!attributeName.equals("xmlns") && !attributeName.startsWith("xmlns:"))
                result.addAttribute(localName(attribute), attribute.getNodeValue());
        }
        if (result instanceof SoapObject)
            for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling())
                if (n instanceof Element) {
                    Object child = read((Element) n);
                    ((SoapObject) result).addProperty(localName(n), child);
                }
        return result;
    }

    static String localName(Node node) {
        return node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
    }

    static Element firstChild(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && (localName == null || localName.equals(localName(n))))
                return (Element) n;
        return null;
    }
}
