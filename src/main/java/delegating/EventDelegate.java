package delegating;

import database.UUIDCacheDAO;

import renmeRel.ProductAPI;

import java.sql.Timestamp;

import models.Event;
import models.UUIDCacheEntry;

import org.json.JSONObject;

import uuid.UuidMaster;

/**
 * <code>EventDelegate</code> handles messages of type {@link models.Event }.
 * For every message, it will check whether or not the event is new,
 * and act appropriately. Every type of message, old or new, will cause
 * it to save the data on the cache, or log. Every message it will also
 * check whether the entity is still active or not. If it is inactive, it
 * deletes the corresponding event
 *
 */
public class EventDelegate implements Delegate {
	public EventDelegate(Event message) {
		this.message = message;
	}

	/**
	 * The message to handle with the delegate
	 */
	private Event message = null;

	/**
	 * Only three outcomes: create when uncached, update or delete when the message version is
	 * strictly newer, and otherwise nothing but the "Not new" log.
	 */
	@Override
	public void run() {
		// For every message, check first if the event exists
		// on the cache. If it does, pick the correct localID and
		// uuid to update
		UUIDCacheEntry row = UUIDCacheDAO.getCacheEntryByUUID(message.getUuid());

		// If the event is not cached, that is the same as not known yet
		if (row == null) {
			System.out.print("New: ");
			// Add product
			String response = ProductAPI.PostProduct(message);
			System.out.println(response);
			// The response must be JSON holding data.id. If it does not, a runtime exception ends
			// this thread before anything is cached.
			JSONObject json = new JSONObject(response);
			int id = json.getJSONObject("data").getInt("id");

			// Create a new cache entry and save it
			UUIDCacheEntry cacheEntryToSave = new UUIDCacheEntry(message.getUuid(), id, "Event",
					message.getEntityVersion(), "", new Timestamp(System.currentTimeMillis()));
			cacheEntryToSave.setSource("new");
			// The cache is written before the UUID master is notified. A failed notification is
			// only printed, and the cache entry stays.
			UUIDCacheDAO.saveCacheEntry(cacheEntryToSave);
			try {
				UuidMaster.sendNew(message.getUuid(), String.valueOf(id),"Event",String.valueOf(message.getEntityVersion()));
			} catch (Exception e) {
				e.printStackTrace();
			}

		// Update an existing event
		} else {
			// A version equal to or lower than the cached one is ignored, so replays of the same
			// message have no effect.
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
							row.getLocalID(), "Event", message.getEntityVersion(), "",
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
					// Deleted first, for the same reason. The cache entry keeps the deleted local ID
					// and the new version.
					if (ProductAPI.DeleteProductById(String.valueOf(row.getLocalID())).isEmpty()) {
						return;
					}
					// Create a new cache entry and save it
					UUIDCacheEntry cacheEntryToSave = new UUIDCacheEntry(message.getUuid(),
							row.getLocalID(), "Event", message.getEntityVersion(), "",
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
