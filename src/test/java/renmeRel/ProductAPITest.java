package renmeRel;

import static delegating.BackEnd.ninja;

import delegating.BackEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Job 13: each ProductAPI call answers with the Invoice Ninja stand-in's JSON. */
public class ProductAPITest {

	@Test
	public void productIsPostedReadUpdatedListedAndDeleted() {
		BackEnd.start();
		long start = System.currentTimeMillis() / 1000;
		JSONObject posted = new JSONObject(ProductAPI.PostProduct("Badge", "Printed badge", 3.5)).getJSONObject("data");
		String id = String.valueOf(posted.getInt("id"));
		assertEquals("Badge", new JSONObject(ProductAPI.GetProductById(id)).getJSONObject("data").getString("product_key"));

		JSONObject updated = new JSONObject(ProductAPI.UpdateProductById(id, "Badge", "Printed badge", 4.0)).getJSONObject("data");
		assertEquals("4.0", updated.getString("cost"));
		assertEquals(updated.toString(), find(new JSONObject(ProductAPI.GetAllProducts()), id).toString());
		assertEquals(updated.toString(), find(new JSONObject(ProductAPI.GetAllProductsSinceLastCheck(start)), id).toString());
		assertNull(find(new JSONObject(ProductAPI.GetAllProductsSinceLastCheck(start + 3600)), id));

		assertEquals(updated.toString(), new JSONObject(ProductAPI.DeleteProductById(id)).getJSONObject("data").toString());
		assertNull(ninja("/api/v1/products/" + id));
	}

	private static JSONObject find(JSONObject answer, String id) {
		JSONArray products = answer.getJSONArray("data");
		for (int i = 0; i < products.length(); i++) {
			if (String.valueOf(products.getJSONObject(i).getInt("id")).equals(id)) {
				return products.getJSONObject(i);
			}
		}
		return null;
	}
}
