// Stand-in for ksoap2-android's org.ksoap2.transport.HttpTransportSE (not served): POSTs the envelope over HTTP
// and hands the reply to the envelope to parse.
package org.ksoap2.transport;

import org.ksoap2.HeaderProperty;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class HttpTransportSE {
    final String url;
    final int timeout;
    HttpURLConnection connection;

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    /** sends the request, parses the reply into the envelope; returns no reply headers */
    public List call(String soapAction, SoapSerializationEnvelope envelope, List headers) throws IOException, XmlPullParserException {
        byte[] request = envelope.write().getBytes("UTF-8");
        HttpURLConnection c = connection = (HttpURLConnection) new URL(url).openConnection();
        c.setConnectTimeout(timeout);
        c.setReadTimeout(timeout);
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        boolean soap12 = envelope.envelopeNamespace.contains("2003");
        c.setRequestProperty("Content-Type", soap12 ? "application/soap+xml; charset=utf-8" : "text/xml; charset=utf-8");
        if (!soap12)
            c.setRequestProperty("SOAPAction", soapAction);
        if (headers != null)
            for (Object h : headers) {
                HeaderProperty header = (HeaderProperty) h;
                if (header.getKey() != null && header.getValue() != null)
                    c.setRequestProperty(header.getKey(), header.getValue());
            }
        OutputStream os = c.getOutputStream();
        os.write(request);
        os.close();
        int status = c.getResponseCode();
        InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; )
                reply.write(buffer, 0, n);
            in.close();
        }
        boolean soapReply = new String(reply.toByteArray(), "UTF-8").contains("Envelope");
        if (status == 401 && !soapReply)
            throw new IOException("401 - UNAUTHORIZED");
        if (!soapReply)
            throw new IOException("HTTP " + status);
        envelope.parse(reply.toByteArray());
        // This is always an empty list here, whereas ksoap2's call returns the HTTP headers of the
        // reply.
        return new ArrayList();
    }

    /** closes the connection */
    public void reset() {
        if (connection != null)
            connection.disconnect();
    }
}
