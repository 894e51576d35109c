package delegating;

import database.PurchaseDAO;
import database.UUIDCacheDAO;

import java.sql.Timestamp;

import models.Purchase;
import models.UUIDCacheEntry;

import uuid.UuidMaster;

/**
 * <code>PurchaseDelegate</code> handles messages of type {@link models.Purchase }.
 * Only purchases with a payedSum bigger than 0 are handled. If the purchase
 * is not known yet, the local user ID and the local product ID are looked up
 * in the cache and a new local purchase is saved. If it is known and the
 * message holds a newer version, the local purchase is updated. In both
 * cases the information is saved on the cache, and a UUID master message
 * is sent.
 */
public class PurchaseDelegate implements Delegate {
	public PurchaseDelegate(Purchase message) {
		this.message = message;
	}

	/**
	 * The message to handle with the delegate.
	 */
	private Purchase message = null;

	@Override
	public void run() {
		// For every message, check first if the purchase exists
		// on the cache. If it does, pick the correct localID and
		// uuid to update
		UUIDCacheEntry row = UUIDCacheDAO.getCacheEntryByUUID(message.getUuid());
		// Set by the cache lookups below. A payedSum of zero or less skips the message entirely,
		// without logging.
		long localUserID = -1, localProductID = -1;
		// If the user has not payed anything yet, there
		// is no need to create Purchase
		if (message.getPayedSum() > 0) {
			// If the purchase is not cached, that is the same as not known yet
			if (row == null) {
				System.out.print("New Entity Received: ");
				try {
					// Look up the local IDs of the user and of the product
					UUIDCacheEntry localUserCacheEntry = UUIDCacheDAO.getCacheEntryByUUID(message.getUserUuid());
					// The purchase's refUuid is used as the product key in the cache.
					UUIDCacheEntry localProductCacheEntry = UUIDCacheDAO.getCacheEntryByUUID(message.getRefUuid());
					// The user is checked before the product. A missing user therefore throws
					// before the product is looked at.
					if (localUserCacheEntry == null) {
						throw new Exception("The local UserId of the user with UUID " + message.getUserUuid()
								+ ", could not be found in the cache");
					} else {
						localUserID = localUserCacheEntry.getLocalID();
					}

					if (localProductCacheEntry == null) {
						throw new Exception("The local productId of the event with UUID " + message.getRefUuid()
								+ ", could not be found in the cache");
					} else {
						localProductID = localProductCacheEntry.getLocalID();
					}
				} catch (Exception e) {
					// Nothing is saved or cached while the user or product is unknown, so a
					// resend after they arrive is handled as new.
					e.printStackTrace();
					return;
				}
				// Save the purchase locally, cache it and notify the UUID master
				Purchase purchaseToSave = new Purchase(localUserID, localProductID,
						new Timestamp(System.currentTimeMillis()), true);
				// The ID returned by the save becomes the local ID stored in the cache.
				long LocalPurchaseId = PurchaseDAO.savePurchase(purchaseToSave);
				UUIDCacheEntry cacheEntryToSave = new UUIDCacheEntry(message.getUuid(), LocalPurchaseId,
						"Purchase", message.getEntityVersion(), "",
						new Timestamp(System.currentTimeMillis()));
				cacheEntryToSave.setSource("new");
				UUIDCacheDAO.saveCacheEntry(cacheEntryToSave);

				try {
					UuidMaster.sendNew(message.getUuid(), String.valueOf(LocalPurchaseId), "Purchase",
							String.valueOf(message.getEntityVersion()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			// If the purchase was already known...
			} else {
				System.out.print("Familiar Entity Received: ");
				// If the version of the message is newer than
				// the version of the entity on the cache...
				if (message.getEntityVersion() > row.getEntityVersion()) {
					System.out.print("Entity will be updated to the new version: ");

					// Create a new cache entry and save it
					UUIDCacheEntry cacheEntryToSave = new UUIDCacheEntry(
							message.getUuid(), row.getLocalID(), "Purchase",
							message.getEntityVersion(), "",
							new Timestamp(System.currentTimeMillis()));
					cacheEntryToSave.setSource("new");
					UUIDCacheDAO.saveCacheEntry(cacheEntryToSave);
					try {
						UuidMaster.sendUpdate(message.getUuid(),
								message.getEntityVersion());
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Only the active flag and timestamp change. The user and product of the
					// stored purchase are kept.
					Purchase PurchaseToUpdate = PurchaseDAO.getPurchaseByID(row.getLocalID());
					PurchaseToUpdate.setActive(message.isActive());
					PurchaseToUpdate.setTimestamp(new Timestamp(System.currentTimeMillis()));
					PurchaseDAO.savePurchase(PurchaseToUpdate);
				} else {
					System.out.print("Entity already up to date");
				}
			} //(row == null)

		} // (message.getPayedSum() > 0)

	}
}
