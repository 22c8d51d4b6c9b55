// Stand-in for the maker's consent and ad server, which cannot be had here: a small local HTTP
// server on the loopback address (the JDK's com.sun.net.httpserver) answering from the files in
// stubs/server-data. GET /consent/privacy-policy serves consent.json; GET /app/getAds?appKey=
// serves that key's entry of ads.json, or 404 for an unknown key; POST /consent/policy-button
// records the posted choice; GET /privacy-policy serves privacy-policy.html.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConsentAdServer {

    private static final String JSON = "application/json";

    private final HttpServer server;
    private final Path dataDir;
    private final List<String> postedChoices = new CopyOnWriteArrayList<>();

    public ConsentAdServer(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/consent/privacy-policy", exchange -> send(exchange, 200, read("consent.json"), JSON));
        server.createContext("/consent/policy-button", exchange -> {
            postedChoices.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            send(exchange, 200, "{\"status\":true}", JSON);
        });
        server.createContext("/app/getAds", this::serveAds);
        server.createContext("/privacy-policy", exchange -> send(exchange, 200, read("privacy-policy.html"), "text/html"));
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The bodies of the choices posted so far, in order.
     */
    public List<String> getPostedChoices() {
        return postedChoices;
    }

    private void serveAds(HttpExchange exchange) throws IOException {
        String appKey = null;
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("appKey=")) {
                appKey = URLDecoder.decode(pair.substring("appKey=".length()), StandardCharsets.UTF_8);
            }
        }
        JsonElement ads = appKey == null ? null : JsonParser.parseString(read("ads.json")).getAsJsonObject().get(appKey);
        if (ads == null) {
            send(exchange, 404, "{\"status\":false,\"message\":\"Unknown app key\"}", JSON);
        } else {
            send(exchange, 200, ads.toString(), JSON);
        }
    }

    private String read(String fileName) throws IOException {
        return new String(Files.readAllBytes(dataDir.resolve(fileName)), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String body, String contentType) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
