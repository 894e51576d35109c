// Stand-in for the UUID master, for trying and testing the back end on this machine.
// It keeps in memory the uuid records that the back end sends (uuid.UuidMaster), over plain HTTP:
//   POST /uuids          form uuid, localId, entityType, entityVersion: stores a record
//   PUT  /uuids/{uuid}   form entityVersion: updates a known record, 404 for an unknown uuid
//   GET  /uuids/{uuid}   the record as JSON, 404 for an unknown uuid
// Run: java stubs/UuidMasterStub.java [port]   (default 8090)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;

public class UuidMasterStub {
    static final Map<String, Map<String, String>> records = new HashMap<>();

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/uuids", UuidMasterStub::handle);
        server.start();
        System.out.println("UUID master stand-in on http://localhost:" + port);
    }

    static synchronized void handle(HttpExchange exchange) throws java.io.IOException {
        String method = exchange.getRequestMethod();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        System.out.println(method + " " + exchange.getRequestURI() + " " + body);
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2) {
                form.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
            }
        }
        String[] path = exchange.getRequestURI().getPath().split("/");
        Map<String, String> record = path.length > 2 ? records.get(URLDecoder.decode(path[2], StandardCharsets.UTF_8)) : null;
        int status = HttpURLConnection.HTTP_OK;
        if (method.equals("POST") && path.length == 2 && form.containsKey("uuid")) {
            record = form;
            records.put(form.get("uuid"), record);
            status = HttpURLConnection.HTTP_CREATED;
        } else if (record == null) {
            status = HttpURLConnection.HTTP_NOT_FOUND;
        } else if (method.equals("PUT")) {
            record.put("entityVersion", form.get("entityVersion"));
        }
        StringJoiner json = new StringJoiner(", ", "{", "}");
        if (record != null) {
            record.forEach((key, value) -> json.add("\"" + key + "\": \"" + value.replace("\"", "\\\"") + "\""));
        }
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
