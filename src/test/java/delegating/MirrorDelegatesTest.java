/*
 * Checks the mirror delegates end to end through BackEnd. A message goes in on standard input, and
 * the test waits on the UUID cache, the Invoice Ninja stub and the UUID master stub. Versions
 * drive each case: a newer one is applied, and an equal or older one is ignored. A version sent
 * while Invoice Ninja is unreachable must leave the cache alone, so that the resend is applied.
 */
package delegating;

import static delegating.BackEnd.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import database.UUIDCacheDAO;
import models.UUIDCacheEntry;

/**
 * Users, products, events and sessions mirrored to the Invoice Ninja stand-in, cached and told to
 * the UUID master.
 */
public class MirrorDelegatesTest {

	@Test
	public void userIsCreatedUpdatedAndAnOlderVersionIgnored() throws Exception {
		String uuid = newUuid();
		// The accented letter and the quotes check that text passes through XML, JSON and UTF-8
		// unchanged.
		send("userMessage", "uuid", uuid, "entityVersion", 1, "firstName", "Zoë", "lastName", "Lee \"Zee\"", "email", "ann@example.com");
		await(() -> UUIDCacheDAO.getCacheEntryByUUID(uuid) != null);
		// For a user, the cached local ID is the Invoice Ninja client ID.
		long clientId = UUIDCacheDAO.getCacheEntryByUUID(uuid).getLocalID();
		assertEquals("Zoë Lee \"Zee\"", ninja("/api/v1/clients/" + clientId).getJSONObject("data").getString("name"));
		// The UUID master may be told after the cache row is saved, so it is awaited on its own.
		await(() -> uuidMaster(uuid) != null);
		assertEquals(String.valueOf(clientId), uuidMaster(uuid).getString("localId"));

		// Version 3 sent while Invoice Ninja is down must leave the cache at 1, so the same
		// version sent next is still newer and gets applied.
		sendWhileNinjaIsDown(uuid, "userMessage", "uuid", uuid, "entityVersion", 3, "firstName", "Ann", "lastName", "Shaw", "email", "ann@example.com");
		send("userMessage", "uuid", uuid, "entityVersion", 3, "firstName", "Ann", "lastName", "Shaw", "email", "ann@example.com");
		await(() -> UUIDCacheDAO.getCacheEntryByUUID(uuid).getEntityVersion() == 3);
		assertEquals("Ann Shaw", ninja("/api/v1/clients/" + clientId).getJSONObject("data").getString("name"));
		assertEquals("3", uuidMaster(uuid).getString("entityVersion"));

		// Version 2 is older than the cached 3, so after settling neither the client nor the cache
		// may change.
		send("userMessage", "uuid", uuid, "entityVersion", 2, "firstName", "Ann", "lastName", "Old", "email", "ann@example.com");
		settle();
		assertEquals("Ann Shaw", ninja("/api/v1/clients/" + clientId).getJSONObject("data").getString("name"));
		assertEquals(3, UUIDCacheDAO.getCacheEntryByUUID(uuid).getEntityVersion());
	}

	@Test
	public void userIsStillCreatedWhileTheUuidMasterIsDown() throws Exception {
		String uuidMaster = System.getProperty("uuid.url");
		// Nothing is expected to listen on port 1, so every UUID master call fails; finally
		// restores the URL for the tests that follow.
		System.setProperty("uuid.url", "http://localhost:1");
		try {
			String uuid = newUuid();
			send("userMessage", "uuid", uuid, "entityVersion", 1, "firstName", "Bo", "lastName", "Ng", "email", "bo@example.com");
			await(() -> UUIDCacheDAO.getCacheEntryByUUID(uuid) != null);
			long clientId = UUIDCacheDAO.getCacheEntryByUUID(uuid).getLocalID();
			assertEquals("Bo Ng", ninja("/api/v1/clients/" + clientId).getJSONObject("data").getString("name"));
		} finally {
			System.setProperty("uuid.url", uuidMaster);
		}
	}

	@Test
	public void productIsCreatedUpdatedAndDeleted() throws Exception {
		assertMirrored("productMessage", "Product", "name", "unitPrice");
	}

	@Test
	public void eventIsCreatedUpdatedAndDeleted() throws Exception {
		assertMirrored("eventMessage", "Event", "eventName", "price");
	}

	@Test
	public void sessionIsCreatedUpdatedAndDeleted() throws Exception {
		assertMirrored("sessionMessage", "Session", "sessionName", "price");
	}

	/**
	 * Version 1 creates the product, a newer active version updates it, an equal version changes
	 * nothing, and a newer inactive version deletes it. An update or delete that Invoice Ninja does
	 * not get is done when it is resent.
	 */
	private static void assertMirrored(String messageType, String cacheType, String nameField, String priceField)
			throws Exception {
		String uuid = newUuid();
		// The description is C: followed by one backslash, which JSON must escape; the price 20.5
		// is expected back as the text 20.5.
		send(messageType, "uuid", uuid, "entityVersion", 1, "active", true, nameField, "Café \"Noir\"", "description", "C:\\", priceField, 20.5);
		await(() -> UUIDCacheDAO.getCacheEntryByUUID(uuid) != null);
		UUIDCacheEntry created = UUIDCacheDAO.getCacheEntryByUUID(uuid);
		assertEquals(cacheType, created.getEntityType());
		// Products, events and sessions are all checked at the products path under the cached
		// local ID.
		String product = "/api/v1/products/" + created.getLocalID();
		assertEquals("Café \"Noir\"", ninja(product).getJSONObject("data").getString("product_key"));
		assertEquals("C:\\", ninja(product).getJSONObject("data").getString("notes"));
		assertEquals("20.5", ninja(product).getJSONObject("data").getString("cost"));
		await(() -> uuidMaster(uuid) != null);

		sendWhileNinjaIsDown(uuid, messageType, "uuid", uuid, "entityVersion", 2, "active", true, nameField, "Keynote", "description", "Opening", priceField, 25.0);
		send(messageType, "uuid", uuid, "entityVersion", 2, "active", true, nameField, "Keynote", "description", "Opening", priceField, 25.0);
		await(() -> UUIDCacheDAO.getCacheEntryByUUID(uuid).getEntityVersion() == 2);
		assertEquals("25.0", ninja(product).getJSONObject("data").getString("cost"));
		// An update keeps the local ID, so the same Invoice Ninja product is changed.
		assertEquals(created.getLocalID(), UUIDCacheDAO.getCacheEntryByUUID(uuid).getLocalID());
		assertEquals("2", uuidMaster(uuid).getString("entityVersion"));

		// An equal version with a new price must be ignored, so the cost stays 25.0.
		send(messageType, "uuid", uuid, "entityVersion", 2, "active", true, nameField, "Keynote", "description", "Opening", priceField, 99.0);
		settle();
		assertEquals("25.0", ninja(product).getJSONObject("data").getString("cost"));

		// A newer inactive version deletes the product, after which the stub answers 404 and ninja
		// returns null.
		sendWhileNinjaIsDown(uuid, messageType, "uuid", uuid, "entityVersion", 3, "active", false, nameField, "Keynote", "description", "Opening", priceField, 25.0);
		send(messageType, "uuid", uuid, "entityVersion", 3, "active", false, nameField, "Keynote", "description", "Opening", priceField, 25.0);
		await(() -> UUIDCacheDAO.getCacheEntryByUUID(uuid).getEntityVersion() == 3);
		assertNull(ninja(product));
	}

	/** Sends the message while Invoice Ninja is down: the cached version must stay, so that a resend is not skipped. */
	private static void sendWhileNinjaIsDown(String uuid, String messageType, Object... fields) throws Exception {
		// The version before sending, which must still be cached after the settle time.
		int version = UUIDCacheDAO.getCacheEntryByUUID(uuid).getEntityVersion();
		String ninja = System.getProperty("ninja.url");
		// The property is global, so the back end's next Invoice Ninja call goes to port 1 and
		// fails until finally restores it.
		System.setProperty("ninja.url", "https://localhost:1");
		try {
			send(messageType, fields);
			settle();
			assertEquals(version, UUIDCacheDAO.getCacheEntryByUUID(uuid).getEntityVersion());
		} finally {
			System.setProperty("ninja.url", ninja);
		}
	}
}
