// Stand-in for the Invoice Ninja server, for trying and testing the back end on this machine.
// It is not Invoice Ninja: it keeps the products, clients and invoices that are posted to it in
// memory, over HTTPS with the self-signed certificate for localhost in stubs/localhost.p12.
// Run from the project's root: java stubs/InvoiceNinjaStub.java [port]   (default 8443)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class InvoiceNinjaStub {
    record Entity(String fields, long updatedAt) {}

    static final Map<String, TreeMap<Integer, Entity>> store = new HashMap<>();
    static final Map<String, Integer> lastIds = new HashMap<>();

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8443;
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("stubs/localhost.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (String kind : new String[] {"products", "clients", "invoices"}) {
            store.put(kind, new TreeMap<>());
            lastIds.put(kind, 0);
            server.createContext("/api/v1/" + kind, exchange -> handle(kind, exchange));
        }
        server.start();
        System.out.println("Invoice Ninja stand-in on https://localhost:" + port);
    }

    /**
     * Never reads the API token header that Invoice Ninja requires on every request, so requests
     * without one are answered as well.
     */
    static synchronized void handle(String kind, HttpExchange exchange) throws java.io.IOException {
        String method = exchange.getRequestMethod();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        System.out.println(method + " " + exchange.getRequestURI() + " " + body);
        String[] path = exchange.getRequestURI().getPath().split("/");
        TreeMap<Integer, Entity> entities = store.get(kind);
        long now = System.currentTimeMillis() / 1000;
        int status = HttpURLConnection.HTTP_OK;
        String answer;
        if (path.length == 4) {
            if (method.equals("POST")) {
                int id = lastIds.merge(kind, 1, Integer::sum);
                entities.put(id, new Entity(body, now));
                answer = data(id, entities.get(id));
            } else {
                long since = 0;
                String query = exchange.getRequestURI().getQuery();
                if (query != null && query.startsWith("updated_at=")) {
                    since = Long.parseLong(query.substring("updated_at=".length()));
                }
                StringJoiner list = new StringJoiner(",", "[", "]");
                for (Map.Entry<Integer, Entity> entity : entities.entrySet()) {
                    if (entity.getValue().updatedAt() >= since) {
                        list.add(fields(entity.getKey(), entity.getValue()));
                    }
                }
                answer = "{\"data\": " + list + "}";
            }
        } else {
            int id = Integer.parseInt(path[4]);
            if (!entities.containsKey(id)) {
                status = HttpURLConnection.HTTP_NOT_FOUND;
                answer = "{\"message\": \"Record not found\"}";
            } else if (method.equals("PUT")) {
                entities.put(id, new Entity(body, now));
                answer = data(id, entities.get(id));
            } else if (method.equals("DELETE")) {
                answer = data(id, entities.remove(id));
            } else {
                answer = data(id, entities.get(id));
            }
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String data(int id, Entity entity) {
        return "{\"data\": " + fields(id, entity) + "}";
    }

    // The posted JSON object with the id and updated_at added to its fields.
    static String fields(int id, Entity entity) {
        String fields = entity.fields().isEmpty() ? "{}" : entity.fields();
        String inner = fields.substring(1, fields.lastIndexOf('}')).trim();
        return "{" + inner + (inner.isEmpty() ? "" : ", ") + "\"id\": " + id + ", \"updated_at\": "
                + entity.updatedAt() + "}";
    }
}
