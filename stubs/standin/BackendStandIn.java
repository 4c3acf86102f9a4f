// Stand-in for the app's backend server (the PHP service that utilities.RestAPI and
// utilities.FCMNotification call; it cannot be had). Runs on this machine only (127.0.0.1):
// GET /ServerHost.json answers the config JSON {"ip":"http://127.0.0.1:<port>"}, and every
// GET /FireBase/FireBase/api.php?... is answered "OK" and its query kept in `requests`.
// Start: java -cp <build dir>/classes standin.BackendStandIn [port]   (port 8089 by default),
// then run the app with -Dastral.backend.config=http://127.0.0.1:8089/ServerHost.json
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class BackendStandIn {
    public final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
    private final HttpServer server;

    public BackendStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/ServerHost.json", ex -> answer(ex, "{\"ip\":\"" + address() + "\"}"));
        server.createContext("/FireBase/FireBase/api.php", ex -> {
            requests.add(ex.getRequestURI().getRawQuery());
            answer(ex, "OK");
        });
        server.start();
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String configUrl() {
        return address() + "/ServerHost.json";
    }

    public void stop() {
        server.stop(0);
    }

    private static void answer(HttpExchange ex, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws Exception {
        BackendStandIn backend = new BackendStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("backend stand-in; run the app with -Dastral.backend.config=" + backend.configUrl());
        while (true) System.out.println("request: " + backend.requests.take());
    }
}
