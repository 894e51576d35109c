package delegating;

import database.UUIDCacheDAO;

import renmeRel.ProductAPI;

import java.sql.Timestamp;

import models.Session;
import models.UUIDCacheEntry;

import org.json.JSONObject;

import uuid.UuidMaster;

/**
 * <code>SessionDelegate</code> handles messages of type {@link models.Session }.
 * For every message, it will check whether or not the session is new,
 * and act appropriately. Every type of message, old or new, will cause
 * it to save the data on the cache, or log. Every message it will also
 * check whether the entity is still active or not. If it is inactive, it
 * deletes the corresponding session
 *
 */
public class SessionDelegate implements Delegate {

    /**
     * The session message to handle with the delegate
     */
    private Session message = null;

    /**
     * Constructor takes the session message and stores it locally
     * @param session The message to handle
     */
    public SessionDelegate(Session session) {
	this.message = session;
    }

    /**
     * Same create, update or delete flow as events and products. Only a strictly newer version
     * changes anything for a known session.
     */
    @Override
    public void run() {
	// For every message, check first if the session exists
	// on the cache. If it does, pick the correct localID and
	// uuid to update
	UUIDCacheEntry row = UUIDCacheDAO.getCacheEntryByUUID(message.getUuid());

	// If the session is not cached, that is the same as not known yet
	if (row == null) {
	    System.out.print("New: ");
		// Add session
		String response = ProductAPI.PostProduct(message);
		System.out.println(response);
		JSONObject json = new JSONObject(response);
		// The response must hold data.id. Otherwise a runtime exception ends the thread before
		// anything is cached.
		int id = json.getJSONObject("data").getInt("id");

	    // Create a new cache entry and save it
	    UUIDCacheEntry cacheEntryToSave = new UUIDCacheEntry(message.getUuid(), id, "Session",
		    message.getEntityVersion(), "", new Timestamp(System.currentTimeMillis()));
	    cacheEntryToSave.setSource("new");
	    // The cache is written before notifying the UUID master.
	    UUIDCacheDAO.saveCacheEntry(cacheEntryToSave);
	    try {
		// A failed notification is printed, and the cache entry stays.
		UuidMaster.sendNew(message.getUuid(), String.valueOf(id),"Session",String.valueOf(message.getEntityVersion()));
	    } catch (Exception e) {
		e.printStackTrace();
	    }

	// Update an existing session
	} else {
	    System.out.print("Not new: ");
	    // If the version of the message is newer than
	    // the version of the entity on the cache...
	    if (message.getEntityVersion() > row.getEntityVersion()) {
		// ... and it is still active, update the
		// corresponding resource on the invoiceninja server
		if (message.isActive()) {
		    System.out.print("Updated: ");
		    // The resource is updated first. If that fails, the cache keeps the old version, so a
		    // resend of the same version is not skipped.
		    if (ProductAPI.UpdateProductById(String.valueOf(row.getLocalID()), message).isEmpty()) {
			return;
		    }
		    // Create a new cache entry and save it
		    UUIDCacheEntry cacheEntryToSave = new UUIDCacheEntry(message.getUuid(),
			    row.getLocalID(), "Session", message.getEntityVersion(), "",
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
		    // Deleted first, for the same reason. The cache entry remains afterwards, with the newer
		    // version and the old local ID.
		    if (ProductAPI.DeleteProductById(String.valueOf(row.getLocalID())).isEmpty()) {
			return;
		    }
		    // Create a new cache entry and save it
		    UUIDCacheEntry cacheEntryToSave = new UUIDCacheEntry(message.getUuid(),
			    row.getLocalID(), "Session", message.getEntityVersion(), "",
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
