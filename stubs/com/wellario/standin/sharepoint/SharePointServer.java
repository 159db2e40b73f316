// Stand-in for a SharePoint server's web services as the app calls them: a small HTTP server on localhost holding
// webs, lists, fields, items and files in memory (a DOM seeded from an XML data file). It answers the SOAP 1.2
// calls Lists.asmx GetListCollection/GetListAndView/GetListItems/UpdateListItems, Webs.asmx GetWebCollection and
// Copy.asmx GetItem/CopyIntoItems, the GET sign-in probe and file GETs (sent chunked, without Content-Length);
// every request needs Basic auth (401 otherwise); errors are SOAP Faults. Updates and uploads change the data, so
// later reads show them.
// Seed: <Web Title Url="" User Password> holding <Web Title Url="/sub"> and <List ID Title Name ServerTemplate
// BaseType RootFolder?> with <Field Name DisplayName Type .../> (as GetListAndView sends them), <row ows_ID=".."
// .../> (as GetListItems sends them) and <File Url="/server/relative/path">text</File>.
package com.wellario.standin.sharepoint;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

public class SharePointServer {
    static final String SP = "http://schemas.microsoft.com/sharepoint/soap/";

    private final HttpServer server;
    private final Element site;

    public static SharePointServer start(int port, InputStream seed) throws Exception {
        return new SharePointServer(port, parse(seed));
    }

    /** Runs the stand-in on its own: port, seed file (e.g. 8093 src/test/resources/sharepoint/site.xml). */
    public static void main(String[] args) throws Exception {
        start(Integer.parseInt(args[0]), new java.io.FileInputStream(args[1]));
    }

    SharePointServer(int port, Document seed) throws IOException {
        site = seed.getDocumentElement();
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    static Document parse(InputStream in) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(in);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            String expected = "Basic " + Base64.getEncoder().encodeToString(
                    (site.getAttribute("User") + ":" + site.getAttribute("Password")).getBytes(StandardCharsets.UTF_8));
            if (!expected.equals(auth)) {
                exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"SharePoint\"");
                send(exchange, 401, "text/plain", "401 UNAUTHORIZED".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String path = exchange.getRequestURI().getPath();
            if (!exchange.getRequestMethod().equals("POST")) {
                Element file = findFile(path);
                // A GET for a path that is not a seeded file still answers 200 with a line of
                // text, whereas SharePoint answers 404 for a file that does not exist.
                send(exchange, 200, file != null ? "application/octet-stream" : "text/plain",
                        file != null ? bytes(file) : ("SharePoint services at " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Element body = child(parse(exchange.getRequestBody()).getDocumentElement(), "Body");
            Element call = firstElement(body);
            int services = path.indexOf("/_vti_bin/");
            Element web = findWeb(services < 0 ? "" : path.substring(0, services));
            String method = call.getLocalName();
            String result;
            try {
                result = answer(method, call, web, exchange);
            } catch (IllegalArgumentException fault) {
                // Faults here carry only the Reason text, whereas SharePoint's faults also hold a
                // detail element with errorstring and errorcode.
                send(exchange, 500, "application/soap+xml; charset=utf-8", envelope("<soap:Fault><soap:Code><soap:Value>soap:Receiver"
                        + "</soap:Value></soap:Code><soap:Reason><soap:Text xml:lang=\"en\">" + esc(fault.getMessage())
                        + "</soap:Text></soap:Reason></soap:Fault>"));
                return;
            }
            send(exchange, 200, "application/soap+xml; charset=utf-8", envelope("<" + method + "Response xmlns=\"" + SP + "\">" + result
                    + "</" + method + "Response>"));
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private String answer(String method, Element call, Element web, HttpExchange exchange) {
        if (web == null)
            throw new IllegalArgumentException("The site does not exist.");
        StringBuilder out = new StringBuilder("<" + method + "Result>");
        switch (method) {
            case "GetWebCollection":
                out.append("<Webs>");
                for (Element w : children(web, "Web"))
                    out.append("<Web Title=\"").append(esc(w.getAttribute("Title"))).append("\" Url=\"http://")
                            .append(esc(exchange.getRequestHeaders().getFirst("Host") + w.getAttribute("Url"))).append("\"/>");
                return out.append("</Webs></").append(method).append("Result>").toString();
            case "GetListCollection":
                out.append("<Lists>");
                for (Element l : children(web, "List"))
                    out.append(listElement(l, true));
                return out.append("</Lists></").append(method).append("Result>").toString();
            case "GetListAndView": {
                Element list = findList(web, text(call, "listName"));
                // Only the List with its Fields is sent; SharePoint's ListAndView also holds a
                // View element for the list's default or named view.
                out.append("<ListAndView>").append(listElement(list, false)).append("<Fields>");
                for (Element f : children(list, "Field"))
                    out.append(xml(f));
                return out.append("</Fields></List></ListAndView></").append(method).append("Result>").toString();
            }
            case "GetListItems":
                return out.append(listItems(findList(web, text(call, "listName")), call)).append("</").append(method).append("Result>").toString();
            case "UpdateListItems":
                return out.append(update(findList(web, text(call, "listName")), call)).append("</").append(method).append("Result>").toString();
            case "GetItem": {
                Element file = findFile(URI.create(text(call, "Url")).getPath());
                if (file == null)
                    throw new IllegalArgumentException("The file does not exist.");
                // The Fields result is always empty here, whereas SharePoint's GetItem fills it
                // with the item's field values.
                return out.append("0</GetItemResult><Fields/><Stream>")
                        .append(Base64.getEncoder().encodeToString(bytes(file))).append("</Stream>").toString();
            }
            case "CopyIntoItems":
                return out.append("0</CopyIntoItemsResult><Results>").append(copy(call)).append("</Results>").toString();
            default:
                throw new IllegalArgumentException("Unknown method " + method);
        }
    }

    private String listElement(Element list, boolean close) {
        StringBuilder out = new StringBuilder("<List");
        NamedNodeMap attributes = list.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++)
            out.append(' ').append(attributes.item(i).getNodeName()).append("=\"").append(esc(attributes.item(i).getNodeValue())).append('"');
        out.append(" ItemCount=\"").append(children(list, "row").size()).append('"');
        return out.append(close ? "/>" : ">").toString();
    }

    private String listItems(Element list, Element call) {
        List<Element> rows = children(list, "row");
        Element query = path(call, "query", "Query");
        // Only a single Eq directly under Where is applied, so any other CAML condition that
        // SharePoint evaluates (And, Or, Neq, Contains and the like) leaves every row in the
        // result here.
        Element eq = path(query, "Where", "Eq");
        if (eq != null) {
            String name = "ows_" + child(eq, "FieldRef").getAttribute("Name");
            String value = text(eq, "Value");
            rows.removeIf(r -> !r.getAttribute(name).equals(value));
        }
        // Only the first OrderBy FieldRef is used, and values compare as case-blind text, so "10"
        // sorts before "9"; SharePoint sorts by each FieldRef and by the field's type.
        Element order = path(query, "OrderBy", "FieldRef");
        if (order != null) {
            String name = "ows_" + order.getAttribute("Name");
            int sign = "FALSE".equalsIgnoreCase(order.getAttribute("Ascending")) ? -1 : 1;
            rows.sort((a, b) -> sign * a.getAttribute(name).compareToIgnoreCase(b.getAttribute(name)));
        }
        // Without a usable rowLimit every matching row is sent, and no
        // ListItemCollectionPositionNext is ever given, whereas SharePoint falls back to the
        // view's row limit and pages beyond it.
        String limit = text(call, "rowLimit");
        if (limit != null && limit.trim().matches("\\d+") && rows.size() > Integer.parseInt(limit.trim()))
            rows = rows.subList(0, Integer.parseInt(limit.trim()));
        StringBuilder out = new StringBuilder("<listitems xmlns:s=\"uuid:BDC6E3F0-6DA3-11d1-A2A3-00AA00C14882\" "
                + "xmlns:rs=\"urn:schemas-microsoft-com:rowset\" xmlns:z=\"#RowsetSchema\"><rs:data ItemCount=\"" + rows.size() + "\">");
        for (Element r : rows)
            out.append(row(r));
        return out.append("</rs:data></listitems>").toString();
    }

    private String update(Element list, Element call) {
        StringBuilder out = new StringBuilder("<Results xmlns:z=\"#RowsetSchema\">");
        for (Element m : children(path(call, "updates", "Batch"), "Method")) {
            String cmd = m.getAttribute("Cmd");
            out.append("<Result ID=\"").append(esc(m.getAttribute("ID") + "," + cmd)).append("\">");
            Element row = null;
            for (Element f : children(m, "Field"))
                if (f.getAttribute("Name").equals("ID"))
                    row = findRow(list, f.getTextContent().trim());
            if (cmd.equals("New")) {
                row = newRow(list);
            } else if (row == null) {
                out.append("<ErrorCode>0x81020016</ErrorCode><ErrorText>Item does not exist. It may have been deleted by another user.</ErrorText></Result>");
                continue;
            }
            if (cmd.equals("Delete")) {
                list.removeChild(row);
                out.append("<ErrorCode>0x00000000</ErrorCode></Result>");
                continue;
            }
            for (Element f : children(m, "Field"))
                if (writable(list, f.getAttribute("Name")))
                    row.setAttribute("ows_" + f.getAttribute("Name"), f.getTextContent());
            stamp(row, false);
            out.append("<ErrorCode>0x00000000</ErrorCode>").append(row(row)).append("</Result>");
        }
        return out.append("</Results>").toString();
    }

    private String copy(Element call) {
        // Only the first DestinationUrls entry is read and the request's Fields are ignored,
        // whereas SharePoint copies to every destination, applies those fields and answers one
        // CopyResult for each.
        String url = text(path(call, "DestinationUrls"), "string");
        String path = URI.create(url.replace(" ", "%20")).getPath();
        Element library = null;
        for (Element l : allOf("List"))
            if (l.hasAttribute("RootFolder") && path.startsWith(l.getAttribute("RootFolder") + "/"))
                library = l;
        if (library == null)
            return "<CopyResult ErrorCode=\"DestinationInvalid\" ErrorMessage=\"No library at " + esc(path) + "\" DestinationUrl=\"" + esc(url) + "\"/>";
        Element old = findFile(path);
        if (old != null)
            old.getParentNode().removeChild(old);
        Element file = (Element) library.appendChild(library.getOwnerDocument().createElement("File"));
        file.setAttribute("Url", path);
        file.setAttribute("Encoding", "base64");
        file.setTextContent(text(call, "Stream").replaceAll("\\s", ""));
        Element row = null;
        for (Element r : children(library, "row"))
            if (r.getAttribute("ows_FileRef").endsWith(";#" + path.substring(1)))
                row = r;
        if (row == null) {
            row = newRow(library);
            String id = row.getAttribute("ows_ID") + ";#";
            row.setAttribute("ows_FileRef", id + path.substring(1));
            row.setAttribute("ows_FileLeafRef", id + path.substring(path.lastIndexOf('/') + 1));
            row.setAttribute("ows_FSObjType", id + "0");
        }
        stamp(row, false);
        return "<CopyResult ErrorCode=\"Success\" DestinationUrl=\"" + esc(url) + "\"/>";
    }

    private Element newRow(Element list) {
        int id = 0;
        for (Element r : children(list, "row"))
            id = Math.max(id, Integer.parseInt(r.getAttribute("ows_ID")));
        Element row = (Element) list.appendChild(list.getOwnerDocument().createElement("row"));
        row.setAttribute("ows_ID", String.valueOf(id + 1));
        stamp(row, true);
        return row;
    }

    private void stamp(Element row, boolean created) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        // The author and editor lookup id is always 1 here, while SharePoint writes the id of the
        // user who made the change.
        String user = "1;#" + site.getAttribute("User");
        if (created) {
            row.setAttribute("ows_Created", now);
            row.setAttribute("ows_Author", user);
            row.setAttribute("ows__UIVersionString", "1.0");
        }
        row.setAttribute("ows_Modified", now);
        row.setAttribute("ows_Editor", user);
    }

    private boolean writable(Element list, String name) {
        for (Element f : children(list, "Field"))
            if (f.getAttribute("Name").equals(name))
                return !"TRUE".equals(f.getAttribute("ReadOnly"));
        return false;
    }

    private Element findWeb(String path) {
        for (Element w : allOf("Web"))
            if (w.getAttribute("Url").equals(path))
                return w;
        return site.getAttribute("Url").equals(path) ? site : null;
    }

    private Element findList(Element web, String name) {
        for (Element l : children(web, "List"))
            if (name != null && (name.equalsIgnoreCase(l.getAttribute("Name")) || name.equalsIgnoreCase(l.getAttribute("ID"))
                    || name.equalsIgnoreCase(l.getAttribute("Title"))))
                return l;
        throw new IllegalArgumentException("List does not exist. The page you selected contains a list that does not exist.");
    }

    private Element findRow(Element list, String id) {
        for (Element r : children(list, "row"))
            if (r.getAttribute("ows_ID").equals(id))
                return r;
        return null;
    }

    private Element findFile(String path) {
        for (Element f : allOf("File"))
            if (f.getAttribute("Url").equals(path))
                return f;
        return null;
    }

    private static byte[] bytes(Element file) {
        return "base64".equals(file.getAttribute("Encoding")) ? Base64.getMimeDecoder().decode(file.getTextContent())
                : file.getTextContent().getBytes(StandardCharsets.UTF_8);
    }

    private List<Element> allOf(String tag) {
        List<Element> all = new ArrayList<>();
        for (int i = 0; i < site.getElementsByTagName(tag).getLength(); i++)
            all.add((Element) site.getElementsByTagName(tag).item(i));
        return all;
    }

    static List<Element> children(Element parent, String name) {
        List<Element> all = new ArrayList<>();
        for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && name.equals(localName(n)))
                all.add((Element) n);
        return all;
    }

    static Element child(Element parent, String name) {
        List<Element> all = children(parent, name);
        return all.isEmpty() ? null : all.get(0);
    }

    static Element path(Element parent, String... names) {
        for (String name : names)
            parent = child(parent, name);
        return parent;
    }

    static Element firstElement(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element)
                return (Element) n;
        return null;
    }

    static String text(Element parent, String name) {
        Element e = child(parent, name);
        return e == null ? null : e.getTextContent();
    }

    static String localName(Node n) {
        return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
    }

    static String row(Element row) {
        return xml(row).replaceFirst("^<row", "<z:row").replaceFirst("</row>$", "</z:row>");
    }

    static String xml(Element e) {
        StringBuilder out = new StringBuilder("<").append(e.getNodeName());
        NamedNodeMap attributes = e.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++)
            out.append(' ').append(attributes.item(i).getNodeName()).append("=\"").append(esc(attributes.item(i).getNodeValue())).append('"');
        out.append('>');
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
            out.append(n instanceof Element ? xml((Element) n) : esc(n.getTextContent()));
        return out.append("</").append(e.getNodeName()).append('>').toString();
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static byte[] envelope(String body) {
        return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\">"
                + "<soap:Body>" + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, type.equals("application/octet-stream") ? 0 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
