// Stand-in for the web server that hosts a content page's data (the "url" setting of ContentView pages):
// a small HTTP server on localhost that serves the files of one folder (GET /<name>; 404 when missing).
package com.wellario.standin.content;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class FileServer {

    private final HttpServer server;
    private final File root;
    /** Delay before each answer, so that a client's loading state can be seen. */
    public volatile int delayMillis;

    public FileServer(int port, File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** http://localhost:port/ */
    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Thread.sleep(delayMillis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        File file = new File(root, exchange.getRequestURI().getPath().substring(1));
        byte[] body = file.isFile() && file.getCanonicalPath().startsWith(root.getCanonicalPath())
                ? Files.readAllBytes(file.toPath()) : null;
        exchange.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
