package delegating;

import database.UUIDCacheDAO;

import renmeRel.ProductAPI;

import java.sql.Timestamp;

import models.Product;
import models.UUIDCacheEntry;

import org.json.JSONObject;

import uuid.UuidMaster;

/**
 * <code>ProductDelegate</code> handles messages of type {@link models.Product }.
 * For every message, it will check whether or not the product is new,
 * and act appropriately. Every type of message, old or new, will cause
 * it to save the data on the cache, or log. Every message it will also
 * check whether the entity is still active or not. If it is inactive, it
 * deletes the corresponding product
 *
 */
public class ProductDelegate implements Delegate {
	public ProductDelegate(Product message) {
		this.message = message;
	}

	/**
	 * The message to handle with the delegate
	 */
	private Product message = null;

	/**
	 * Same flow as events. Only a strictly newer version changes anything for a known product.
	 */
	@Override
	public void run() {
		// For every message, check first if the product exists
		// on the cache. If it does, pick the correct localID and
		// uuid to update
		UUIDCacheEntry row = UUIDCacheDAO.getCacheEntryByUUID(message.getUuid());

		// If the product is not cached, that is the same as not known yet
		if (row == null) {
			System.out.print("New: ");
			// Add product
			String response = ProductAPI.PostProduct(message);
			System.out.println(response);
			JSONObject json = new JSONObject(response);
			// data.id from the response becomes the local ID in the cache. A response without it
			// throws before the cache is written.
			int id = json.getJSONObject("data").getInt("id");

			// Create a new cache entry and save it
			UUIDCacheEntry cacheEntryToSave = new UUIDCacheEntry(message.getUuid(), id, "Product",
					message.getEntityVersion(), "", new Timestamp(System.currentTimeMillis()));
			cacheEntryToSave.setSource("new");
			// Saved before the UUID master is told. If the notification fails, it is printed and
			// the cache still holds the entry.
			UUIDCacheDAO.saveCacheEntry(cacheEntryToSave);
			try {
				UuidMaster.sendNew(message.getUuid(), String.valueOf(id),"Product",String.valueOf(message.getEntityVersion()));
			} catch (Exception e) {
				e.printStackTrace();
			}

		// Update an existing product
		} else {
			System.out.print("Not new: ");
			// If the version of the message is newer than
			// the version of the entity on the cache...
			if (message.getEntityVersion() > row.getEntityVersion()) {
				// ... and it is still active, update the
				// corresponding resource on the invoiceninja server
				if (message.getActive()) {
					System.out.print("Updated: ");
					// The resource is updated first. If that fails, the cache keeps the old version,
					// so a resend of the same version is not skipped.
					if (ProductAPI.UpdateProductById(String.valueOf(row.getLocalID()), message).isEmpty()) {
						return;
					}
					// Create a new cache entry and save it
					UUIDCacheEntry cacheEntryToSave = new UUIDCacheEntry(message.getUuid(),
							row.getLocalID(), "Product", message.getEntityVersion(), "",
							new Timestamp(System.currentTimeMillis()));
					cacheEntryToSave.setSource("new");
					UUIDCacheDAO.saveCacheEntry(cacheEntryToSave);
					try {
						UuidMaster.sendUpdate(message.getUuid(),
								message.getEntityVersion());
					} catch (Exception e) {
						e.printStackTrace();
					}
				// ... and it has been deleted, delete the
				// entity on the invoiceninja server
				} else {
					System.out.print("Deleted: ");
					// Deleted first, for the same reason. After deletion the cache entry remains, now
					// carrying the newer version and the old local ID.
					if (ProductAPI.DeleteProductById(String.valueOf(row.getLocalID())).isEmpty()) {
						return;
					}
					// Create a new cache entry and save it
					UUIDCacheEntry cacheEntryToSave = new UUIDCacheEntry(message.getUuid(),
							row.getLocalID(), "Product", message.getEntityVersion(), "",
							new Timestamp(System.currentTimeMillis()));
					cacheEntryToSave.setSource("new");
					UUIDCacheDAO.saveCacheEntry(cacheEntryToSave);
					try {
						UuidMaster.sendUpdate(message.getUuid(),
								message.getEntityVersion());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		}
	}
}
