// Stand-in for the SeattleClouds backend at App.serverName (sign-in and registration service, previewer sign-in,
// device help page, app sync): a small HTTPS server on localhost keeping users and app files in memory. Its
// certificate (CN=localhost) is made by the JDK's keytool at the first start and trusted JVM-wide from then on.
//   POST /login (email, password)  and  POST /register (email, passwordnew, name, surname, dob, phone, loyaltyid)
//   GET  /previewer/login?username&password  and  GET /previewer/facebook?id&name&email
//        -> {"success": true|false, "message": text}
//   GET  [/hosts/<host>]/devicehelp{android|kindle}.html -> the help page
//   GET  /sync?since=<version> -> {"version": n, "files": [names changed after that version]};  GET /sync/<name> -> file
package com.wellario.standin.seattleclouds;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class SeattleCloudsServer {

    static final String KEYSTORE_PROPERTY = "seattleclouds.standin.keystore";
    private final HttpsServer server;
    private final Map<String, String> users = new ConcurrentHashMap<>();      // e-mail or user name -> password as sent
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, Integer> versions = new ConcurrentHashMap<>();
    private int version;
    /** Delay before each sync file is sent, to let a sync be cancelled midway. */
    public volatile int fileDelayMillis;

    public SeattleCloudsServer(int port) throws IOException {
        server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls()));
        server.createContext("/", this::handle);
        server.start();
    }

    /** A self-signed localhost key made with keytool (one a JVM, kept in a system property for every class loader),
     *  and the JVM's https connections made to trust it. */
    private static synchronized SSLContext tls() throws IOException {
        char[] password = "standin".toCharArray();
        try {
            File store = new File(System.getProperty(KEYSTORE_PROPERTY, ""));
            if (!store.isFile()) {
                store = File.createTempFile("standin", ".p12");
                store.delete();
                store.deleteOnExit();
                new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair",
                        "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", "standin", "-alias", "localhost",
                        "-keyalg", "RSA", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-validity", "3650")
                        .inheritIO().start().waitFor();
                System.setProperty(KEYSTORE_PROPERTY, store.getPath());
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keys.load(in, password);
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, password);
            TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagers.init(keys);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
            return tls;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        }
    }

    /** host:port, the value for App.serverName. */
    public String address() {
        return "localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void addUser(String name, String password) {
        users.put(name, password);
    }

    public synchronized void putFile(String name, String content) {
        files.put(name, content.getBytes(StandardCharsets.UTF_8));
        versions.put(name, ++version);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parse(exchange.getRequestURI().getRawQuery());
        form.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String user = form.containsKey("email") ? form.get("email") : form.get("username");
        int code = 200;
        String type = "application/json";
        byte[] body;
        if (path.equals("/login") || path.equals("/previewer/login")) {
            boolean ok = user != null && form.get("password") != null && form.get("password").equals(users.get(user));
            body = answer(ok, ok ? "Signed in as " + user : "Wrong user name or password");
        } else if (path.equals("/register")) {
            boolean ok = user != null && form.get("passwordnew") != null && users.putIfAbsent(user, form.get("passwordnew")) == null;
            body = answer(ok, ok ? "Your account has been created" : "This e-mail address is already registered");
        } else if (path.equals("/previewer/facebook")) {
            boolean ok = form.get("id") != null && !form.get("id").isEmpty();
            body = answer(ok, ok ? "Signed in as " + form.get("name") : "Facebook sign-in failed");
        } else if (path.matches("(/hosts/[^/]+)?/devicehelp(android|kindle)\\.html")) {
            type = "text/html";
            body = "<html><body><h1>SeattleClouds previewer help</h1></body></html>".getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/sync")) {
            int since = Integer.parseInt(form.getOrDefault("since", "0"));
            StringBuilder names = new StringBuilder();
            synchronized (this) {
                versions.forEach((name, v) -> {
                    if (v > since) names.append(names.length() > 0 ? "," : "").append('"').append(name).append('"');
                });
                body = ("{\"version\":" + version + ",\"files\":[" + names + "]}").getBytes(StandardCharsets.UTF_8);
            }
        } else if (path.startsWith("/sync/") && files.containsKey(path.substring(6))) {
            try {
                Thread.sleep(fileDelayMillis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            type = "application/octet-stream";
            body = files.get(path.substring(6));
        } else {
            code = 404;
            type = "text/plain";
            body = "Not found".getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] answer(boolean success, String message) {
        return ("{\"success\":" + success + ",\"message\":\"" + message.replace("\"", "\\\"") + "\"}").getBytes(StandardCharsets.UTF_8);
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> map = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }
}
