// Stand-in for the app's config servers, which are gone: one small local HTTP server (JDK
// com.sun.net.httpserver) serving the theme, locker-theme, wallpaper and app-picks configs and the
// pictures they name from a data folder, as the app's config services read them; and the weather
// place search and forecast (WeatherService).
package com.lib.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Serves GET requests from the data folder (stubs/server): a path names a file below it. A .txt
 * config gets "{host}" replaced by the Host the request was sent to, so the pictures it names are
 * fetched from this server too. Anything outside the folder or missing answers 404.
 */
public final class ConfigServer {
    private final File root;
    private final HttpServer server;

    /** Listens on the loopback address; port 0 takes a free one. */
    public ConfigServer(File root, int port) throws IOException {
        this.root = root.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        WeatherService weather = new WeatherService(this.root);
        server.createContext("/v1/", exchange -> {
            try {
                String answer = weather.answer(exchange.getRequestURI());
                byte[] body = (answer == null ? "not found" : answer).getBytes(StandardCharsets.UTF_8);
                send(exchange, answer == null ? 404 : 200, answer == null ? "text/plain" : "text/xml; charset=utf-8", body);
            } finally {
                exchange.close();
            }
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** host:port the app's server_host setting takes. */
    public String getHost() {
        return "localhost:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
            if (!"GET".equals(exchange.getRequestMethod()) || !file.getPath().startsWith(root.getPath() + File.separator)
                    || !file.isFile()) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] body = Files.readAllBytes(file.toPath());
            if (file.getName().endsWith(".txt")) {
                String host = exchange.getRequestHeaders().getFirst("Host");
                body = new String(body, StandardCharsets.UTF_8).replace("{host}", host).getBytes(StandardCharsets.UTF_8);
                send(exchange, 200, "text/plain; charset=utf-8", body);
            } else {
                send(exchange, 200, file.getName().endsWith(".png") ? "image/png" : "application/octet-stream", body);
            }
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Usage: ConfigServer [port [data folder]]; port 8080 and stubs/server by default. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File root = new File(args.length > 1 ? args[1] : "stubs/server");
        ConfigServer server = new ConfigServer(root, port);
        server.start();
        System.out.println("config server on http://" + server.getHost() + "/ serving " + root);
    }
}
