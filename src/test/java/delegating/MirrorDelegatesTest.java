package delegating;

import static delegating.BackEnd.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import database.UUIDCacheDAO;
import models.UUIDCacheEntry;

/**
 * Jobs 4 to 7: users, products, events and sessions mirrored to the Invoice Ninja stand-in, cached
 * and told to the UUID master.
 */
public class MirrorDelegatesTest {

	@Test
	public void userIsCreatedUpdatedAndAnOlderVersionIgnored() throws Exception {
		String uuid = newUuid();
		send("userMessage", "uuid", uuid, "entityVersion", 1, "firstName", "Ann", "lastName", "Lee", "email", "ann@example.com");
		await(() -> UUIDCacheDAO.getCacheEntryByUUID(uuid) != null);
		long clientId = UUIDCacheDAO.getCacheEntryByUUID(uuid).getLocalID();
		assertEquals("Ann Lee", ninja("/api/v1/clients/" + clientId).getJSONObject("data").getString("name"));
		await(() -> uuidMaster(uuid) != null);
		assertEquals(String.valueOf(clientId), uuidMaster(uuid).getString("localId"));

		send("userMessage", "uuid", uuid, "entityVersion", 3, "firstName", "Ann", "lastName", "Shaw", "email", "ann@example.com");
		await(() -> ninja("/api/v1/clients/" + clientId).getJSONObject("data").getString("name").equals("Ann Shaw"));
		assertEquals(3, UUIDCacheDAO.getCacheEntryByUUID(uuid).getEntityVersion());
		assertEquals("3", uuidMaster(uuid).getString("entityVersion"));

		send("userMessage", "uuid", uuid, "entityVersion", 2, "firstName", "Ann", "lastName", "Old", "email", "ann@example.com");
		settle();
		assertEquals("Ann Shaw", ninja("/api/v1/clients/" + clientId).getJSONObject("data").getString("name"));
		assertEquals(3, UUIDCacheDAO.getCacheEntryByUUID(uuid).getEntityVersion());
	}

	@Test
	public void userIsStillCreatedWhileTheUuidMasterIsDown() throws Exception {
		String uuidMaster = System.getProperty("uuid.url");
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
	 * nothing, and a newer inactive version deletes it.
	 */
	private static void assertMirrored(String messageType, String cacheType, String nameField, String priceField)
			throws Exception {
		String uuid = newUuid();
		send(messageType, "uuid", uuid, "entityVersion", 1, "active", true, nameField, "Keynote", "description", "Opening", priceField, 20.5);
		await(() -> UUIDCacheDAO.getCacheEntryByUUID(uuid) != null);
		UUIDCacheEntry created = UUIDCacheDAO.getCacheEntryByUUID(uuid);
		assertEquals(cacheType, created.getEntityType());
		String product = "/api/v1/products/" + created.getLocalID();
		assertEquals("20.5", ninja(product).getJSONObject("data").getString("cost"));
		await(() -> uuidMaster(uuid) != null);

		send(messageType, "uuid", uuid, "entityVersion", 2, "active", true, nameField, "Keynote", "description", "Opening", priceField, 25.0);
		await(() -> ninja(product).getJSONObject("data").getString("cost").equals("25.0"));
		assertEquals(2, UUIDCacheDAO.getCacheEntryByUUID(uuid).getEntityVersion());
		assertEquals(created.getLocalID(), UUIDCacheDAO.getCacheEntryByUUID(uuid).getLocalID());
		assertEquals("2", uuidMaster(uuid).getString("entityVersion"));

		send(messageType, "uuid", uuid, "entityVersion", 2, "active", true, nameField, "Keynote", "description", "Opening", priceField, 99.0);
		settle();
		assertEquals("25.0", ninja(product).getJSONObject("data").getString("cost"));

		send(messageType, "uuid", uuid, "entityVersion", 3, "active", false, nameField, "Keynote", "description", "Opening", priceField, 25.0);
		await(() -> ninja(product) == null);
		assertEquals(3, UUIDCacheDAO.getCacheEntryByUUID(uuid).getEntityVersion());
		assertNull(ninja(product));
	}
}
