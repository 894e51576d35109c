/*
 * Runs ProductAPI through one product's life: post, read by id, update, list all, list since a
 * time, and delete. Each step compares the parsed JSON answers with each other, or with the remote
 * data that ninja reads. At the end it checks that the process-wide HTTPS defaults are unchanged.
 */
package renmeRel;

import static delegating.BackEnd.ninja;

import delegating.BackEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * Each ProductAPI call answers with the Invoice Ninja stand-in's JSON, and leaves the certificate and host
 * checks of other connections on.
 */
public class ProductAPITest {

	@Test
	public void productIsPostedReadUpdatedListedAndDeleted() {
		BackEnd.start();
		long start = System.currentTimeMillis() / 1000;
		SSLSocketFactory sockets = HttpsURLConnection.getDefaultSSLSocketFactory();
		// A quote, a comma and a non-ASCII letter check escaping and encoding both ways.
		JSONObject posted = new JSONObject(ProductAPI.PostProduct("Badge \"VIP\"", "Printed, café", 3.5)).getJSONObject("data");
		String id = String.valueOf(posted.getInt("id"));
		assertEquals("Badge \"VIP\"", new JSONObject(ProductAPI.GetProductById(id)).getJSONObject("data").getString("product_key"));

		JSONObject updated = new JSONObject(ProductAPI.UpdateProductById(id, "Badge", "Printed, café", 4.0)).getJSONObject("data");
		assertEquals("4.0", updated.getString("cost"));
		assertEquals("Printed, café", updated.getString("notes"));
		assertEquals(updated.toString(), find(new JSONObject(ProductAPI.GetAllProducts()), id).toString());
		assertEquals(updated.toString(), find(new JSONObject(ProductAPI.GetAllProductsSinceLastCheck(start)), id).toString());
		assertNull(find(new JSONObject(ProductAPI.GetAllProductsSinceLastCheck(start + 3600)), id));

		assertEquals(updated.toString(), new JSONObject(ProductAPI.DeleteProductById(id)).getJSONObject("data").toString());
		assertNull(ninja("/api/v1/products/" + id));
		// The default socket factory must be the same object as before. The default hostname
		// verifier, which rejects every host, must still be in place.
		assertSame(sockets, HttpsURLConnection.getDefaultSSLSocketFactory());
		assertFalse(HttpsURLConnection.getDefaultHostnameVerifier().verify("localhost", null));
	}

	private static JSONObject find(JSONObject answer, String id) {
		JSONArray products = answer.getJSONArray("data");
		for (int i = 0; i < products.length(); i++) {
			if (String.valueOf(products.getJSONObject(i).getInt("id")).equals(id)) {
				return products.getJSONObject(i);
			}
		}
		// Gives null when the id is absent from the list.
		return null;
	}
}
