/*
 * Checks that purchase, event-reservation and session-reservation messages become local purchases
 * linked to the cached user and product, and that an invoice request produces an invoice from only
 * the user's active purchases. Each check sends messages through BackEnd and then polls with await
 * until the UUID cache, the purchase table or the remote invoice list shows the effect. Where the
 * expected result is that nothing changes, it calls settle instead. Users and products are created
 * and awaited before any purchase that names them, and every entity gets a fresh newUuid, so rows
 * left by earlier tests cannot match.
 */
package delegating;

import static delegating.BackEnd.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.json.JSONArray;
import org.json.JSONObject;

import database.PurchaseDAO;
import database.UUIDCacheDAO;
import models.Purchase;
import models.UUIDCacheEntry;

/**
 * Purchases and reservations saved as local purchases of cached users and products,
 * and the invoice of a user's active purchases.
 */
public class PurchaseDelegatesTest {

	@Test
	public void purchaseIsSavedForTheCachedUserAndProduct() throws Exception {
		// The three kinds share one check. Only the message type, the cached entity type and the
		// field names differ: a purchase uses payedSum and refUuid, while reservations use paid
		// and eventUuid or sessionUuid.
		assertPurchased("purchaseMessage", "Purchase", "payedSum", "refUuid", create("productMessage", "name", "unitPrice"));
	}

	@Test
	public void eventReservationIsSavedForTheCachedUserAndEvent() throws Exception {
		assertPurchased("reservationEventMessage", "reservationEvent", "paid", "eventUuid", create("eventMessage", "eventName", "price"));
	}

	@Test
	public void sessionReservationIsSavedForTheCachedUserAndSession() throws Exception {
		assertPurchased("reservationSessionMessage", "reservationSession", "paid", "sessionUuid", create("sessionMessage", "sessionName", "price"));
	}

	@Test
	public void invoiceHoldsTheUsersActivePurchasesOnly() throws Exception {
		String user = createUser(newUuid());
		String kept = create("productMessage", "name", "unitPrice");
		String dropped = create("productMessage", "name", "unitPrice");
		// The kept product is bought once and stays active. The dropped one is bought and then
		// deactivated under the same purchase uuid.
		purchase(newUuid(), user, kept, 1, true);
		String droppedPurchase = newUuid();
		purchase(droppedPurchase, user, dropped, 1, true);
		purchase(droppedPurchase, user, dropped, 2, false);
		// invoicesOf matches the client_id of remote invoices against this local user ID.
		long clientId = UUIDCacheDAO.getCacheEntryByUUID(user).getLocalID();
		await(() -> !PurchaseDAO.getPurchaseByID(UUIDCacheDAO.getCacheEntryByUUID(droppedPurchase).getLocalID()).isActive());

		send("invoiceRequestMessage", "userUuid", user);
		// Waits until exactly one invoice exists for this client.
		await(() -> invoicesOf(clientId).length() == 1);
		JSONArray items = invoicesOf(clientId).getJSONObject(0).getJSONArray("invoice_items");
		assertEquals(1, items.length());
		// The single item must carry the product_key of the remote product whose id is the kept
		// product's local ID.
		long keptId = UUIDCacheDAO.getCacheEntryByUUID(kept).getLocalID();
		assertEquals(ninja("/api/v1/products/" + keptId).getJSONObject("data").getString("product_key"),
				items.getJSONObject(0).getString("product_key"));

		// Counts all invoices, sends a request for a user that was never created, and expects the
		// count to be unchanged.
		int invoices = ninja("/api/v1/invoices").getJSONArray("data").length();
		send("invoiceRequestMessage", "userUuid", newUuid());
		settle();
		assertEquals(invoices, ninja("/api/v1/invoices").getJSONArray("data").length());
	}

	/**
	 * A paid message saves an active purchase once its user is known, a newer inactive version
	 * deactivates it, and an unpaid one saves nothing.
	 */
	private static void assertPurchased(String messageType, String cacheType, String paidField, String refField,
			String product) throws Exception {
		String user = newUuid();
		String uuid = newUuid();
		send(messageType, "uuid", uuid, "entityVersion", 1, "active", true, paidField, 10, "userUuid", user, refField, product);
		settle();
		assertNull(UUIDCacheDAO.getCacheEntryByUUID(uuid));
		createUser(user);
		// The same version-1 message, sent again once the user exists, is now saved.
		send(messageType, "uuid", uuid, "entityVersion", 1, "active", true, paidField, 10, "userUuid", user, refField, product);
		await(() -> UUIDCacheDAO.getCacheEntryByUUID(uuid) != null);
		UUIDCacheEntry entry = UUIDCacheDAO.getCacheEntryByUUID(uuid);
		assertEquals(cacheType, entry.getEntityType());
		Purchase saved = PurchaseDAO.getPurchaseByID(entry.getLocalID());
		assertEquals(UUIDCacheDAO.getCacheEntryByUUID(user).getLocalID(), saved.getUserID());
		assertEquals(UUIDCacheDAO.getCacheEntryByUUID(product).getLocalID(), saved.getProductID());
		assertTrue(saved.isActive());
		// Waits until the purchase uuid is also recorded at the UUID master.
		await(() -> uuidMaster(uuid) != null);

		// Version 2 with active false must deactivate the saved purchase and raise the cached
		// version to 2.
		send(messageType, "uuid", uuid, "entityVersion", 2, "active", false, paidField, 10, "userUuid", user, refField, product);
		await(() -> !PurchaseDAO.getPurchaseByID(entry.getLocalID()).isActive());
		assertEquals(2, UUIDCacheDAO.getCacheEntryByUUID(uuid).getEntityVersion());

		String unpaid = newUuid();
		// A paid amount of 0 saves nothing, even for a known user and product.
		send(messageType, "uuid", unpaid, "entityVersion", 1, "active", true, paidField, 0, "userUuid", user, refField, product);
		settle();
		assertNull(UUIDCacheDAO.getCacheEntryByUUID(unpaid));
	}

	private static void purchase(String uuid, String user, String product, int version, boolean active)
			throws Exception {
		send("purchaseMessage", "uuid", uuid, "entityVersion", version, "active", active, "payedSum", 5.5,
				"userUuid", user, "refUuid", product);
		// Returns as soon as any cache entry exists, so for an already cached uuid it does not
		// wait for the new version.
		await(() -> UUIDCacheDAO.getCacheEntryByUUID(uuid) != null);
	}

	/**
	 * Fetches the whole invoice list on every call and returns a new array holding only this
	 * client's invoices. The result is empty when none match.
	 */
	private static JSONArray invoicesOf(long clientId) {
		JSONArray invoices = new JSONArray();
		for (Object invoice : ninja("/api/v1/invoices").getJSONArray("data")) {
			if (((JSONObject) invoice).getLong("client_id") == clientId) {
				invoices.put(invoice);
			}
		}
		return invoices;
	}

	private static String createUser(String uuid) throws Exception {
		send("userMessage", "uuid", uuid, "entityVersion", 1, "firstName", "Cy", "lastName", "Roe", "email", "cy@example.com");
		await(() -> UUIDCacheDAO.getCacheEntryByUUID(uuid) != null);
		return uuid;
	}

	private static String create(String messageType, String nameField, String priceField) throws Exception {
		String uuid = newUuid();
		// The uuid in the name keeps every product made in a run distinct. Every product is
		// created active, with a price of 15.
		send(messageType, "uuid", uuid, "entityVersion", 1, "active", true, nameField, "Item " + uuid, "description", "Entry", priceField, 15);
		await(() -> UUIDCacheDAO.getCacheEntryByUUID(uuid) != null);
		return uuid;
	}
}
