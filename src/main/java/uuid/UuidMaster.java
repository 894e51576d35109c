/*
 * Sends records to the UUID master as URL-encoded forms over plain HTTP. Both methods go through
 * send, which opens one connection and writes the form. Any status outside 200 to 299 becomes an
 * IOException for the caller to handle.
 */
package uuid;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Tells the UUID master, at the setting uuid.url, about every entity that this
 * back end creates or updates. Each record is sent as a form to /uuids.
 */
public class UuidMaster {

	/**
	 * Tells the UUID master that this back end holds the uuid under localId.
	 * @throws IOException when the UUID master does not answer with 2xx
	 */
	public static void sendNew(String uuid, String localId, String entityType, String entityVersion)
			throws IOException {
		// Each value is encoded as UTF-8, so a space becomes + and é becomes %C3%A9.
		send("POST", "/uuids", "uuid=" + encode(uuid) + "&localId=" + encode(localId) + "&entityType="
				+ encode(entityType) + "&entityVersion=" + encode(entityVersion));
	}

	/**
	 * Tells the UUID master that the uuid is now at entityVersion.
	 * @throws IOException when the UUID master does not answer with 2xx
	 */
	public static void sendUpdate(String uuid, int entityVersion) throws IOException {
		send("PUT", "/uuids/" + encode(uuid), "entityVersion=" + entityVersion);
	}

	private static void send(String method, String path, String form) throws IOException {
		URL url = new URL(System.getProperty("uuid.url", "http://localhost:8090") + path);
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		con.setRequestMethod(method);
		con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		con.setDoOutput(true);
		try (OutputStream out = con.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		int status = con.getResponseCode();
		// Integer division keeps the hundreds digit: 201 gives 2 and passes, while 404 gives 4 and
		// throws.
		if (status / 100 != 2) {
			throw new IOException("UUID master answered " + status + " to " + method + " " + path);
		}
	}

	/**
	 * A null value throws NullPointerException before any request is made.
	 */
	private static String encode(String value) {
		return URLEncoder.encode(value, StandardCharsets.UTF_8);
	}
}
