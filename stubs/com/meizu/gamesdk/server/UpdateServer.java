package com.meizu.gamesdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import standin.adserver.AdServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the game SDK's update server: a small HTTP server on 127.0.0.1 (ephemeral port)
 * that UpdateChecker's placeholder host reaches through http.proxyHost/http.proxyPort.
 * /update/check answers from the plugin version sent, by this server's own config: newer when
 * below {@link #latestVersion}, forced when also below {@link #minVersion}. /update/plugin/NAME
 * serves the plugin file of the latest version (a properties text: packageName, versionCode,
 * versionName) while {@link #pluginAvailable}; the check gives that file's MD5 as its digest.
 */
public final class UpdateServer {

    public static volatile String latestVersion = "2.1.0";
    public static volatile String minVersion = "2.1.0";
    public static volatile boolean pluginAvailable = true;
    public static final AtomicInteger CHECKS = new AtomicInteger();

    /**
     * Starts the server; a run then sets http.proxyHost=127.0.0.1 and http.proxyPort to its port.
     */
    public static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        register(server);
        server.start();
        return server;
    }

    /**
     * Adds this server's two paths to a server that stands in for other hosts as well (one proxy).
     */
    public static void register(HttpServer server) {
        server.createContext("/update/check", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                CHECKS.incrementAndGet();
                Map<String, String> query = AdServer.query(exchange.getRequestURI().getRawQuery());
                String name = query.get("name");
                int version = versionCode(query.get("version"));
                boolean newer = version < versionCode(latestVersion);
                JSONObject json = new JSONObject();
                try {
                    json.put("existsUpdate", newer);
                    json.put("needUpdate", newer && version < versionCode(minVersion));
                    if (newer) {
                        json.put("versionName", latestVersion);
                        json.put("versionDesc", "<p>游戏服务 " + latestVersion + "</p>");
                        json.put("updateUrl", "http://" + exchange.getRequestHeaders().getFirst("Host")
                                + "/update/plugin/" + name);
                        json.put("sizeBytes", plugin(name).length);
                        json.put("digest", md5(plugin(name)));
                    }
                } catch (Exception e) {
                    throw new IOException(e);
                }
                send(exchange, 200, json.toString().getBytes("UTF-8"));
            }
        });
        server.createContext("/update/plugin/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                if (!pluginAvailable) {
                    send(exchange, 404, new byte[0]);
                    return;
                }
                send(exchange, 200, plugin(path.substring(path.lastIndexOf('/') + 1)));
            }
        });
    }

    private static byte[] plugin(String name) throws IOException {
        return ("packageName=" + name + "\nversionCode=" + versionCode(latestVersion)
                + "\nversionName=" + latestVersion + "\n").getBytes("UTF-8");
    }

    /** The plugin file's MD5 in hex, the update info's digest. */
    private static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** "x.y.z" as x * 1000000 + y * 1000 + z, the plugin's versionCode. */
    private static int versionCode(String version) {
        String[] parts = version.split("\\.");
        return Integer.parseInt(parts[0]) * 1000000 + Integer.parseInt(parts[1]) * 1000 + Integer.parseInt(parts[2]);
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
