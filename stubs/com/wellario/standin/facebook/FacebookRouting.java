// Stand-in network route for graph.facebook.com / graph-video.facebook.com (and any *.facebook.com): a JVM-wide
// URLStreamHandlerFactory that sends those https URLs to the local Graph stand-in's http address, unchanged otherwise.
// Set up by whoever starts the app or the tests; the project's URLs stay as they are.
package com.wellario.standin.facebook;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class FacebookRouting {

    static final String TARGET_PROPERTY = "facebook.standin.url";

    /** Routes *.facebook.com to baseUrl (e.g. "http://127.0.0.1:1234"). Safe to call again with a new address. */
    public static void routeTo(String baseUrl) throws IOException {
        System.setProperty(TARGET_PROPERTY, baseUrl);
        if (System.getProperty(TARGET_PROPERTY + ".installed") != null) {
            return;
        }
        final URL httpsDefault = new URL("https://localhost/");
        try {
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    String target = System.getProperty(TARGET_PROPERTY);
                    if (target != null && u.getHost().endsWith("facebook.com")) {
                        return new URL(target + u.getFile()).openConnection();
                    }
                    return new URL(httpsDefault, u.toExternalForm()).openConnection();
                }
            });
        } catch (Error alreadySet) {
            // another class loader of this JVM installed it; it reads the same property
        }
        System.setProperty(TARGET_PROPERTY + ".installed", "true");
    }
}
