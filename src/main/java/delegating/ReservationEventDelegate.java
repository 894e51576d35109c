package delegating;

import database.PurchaseDAO;
import database.UUIDCacheDAO;

import java.sql.Timestamp;

import models.Purchase;
import models.ReservationEvent;
import models.UUIDCacheEntry;

import uuid.UuidMaster;

/**
 * <code>ReservationEventDelegate</code> handles messages of type
 * {@link models.ReservationEvent }. Only paid reservations are handled. If the
 * reservation is not known yet, the local user ID and the local product ID are
 * looked up in the cache and a new local purchase is saved. If it is known and
 * the message holds a newer version, the local purchase is updated. In both
 * cases the information is saved on the cache, and a UUID master message is
 * sent.
 * 
 *
 */
public class ReservationEventDelegate implements Delegate {
	public ReservationEventDelegate(ReservationEvent message) {
		this.message = message;
	}

	/**
	 * The message to handle with the delegate
	 */
	private ReservationEvent message = null;

	@Override
	public void run() {
		// For every message, check first if the reservation exists
		// on the cache. If it does, pick the correct localID and
		// uuid to update
		UUIDCacheEntry row = UUIDCacheDAO.getCacheEntryByUUID(message.getUuid());
		// Set by the cache lookups below. A paid value of zero skips the reservation, while any other
		// value, negative included, counts as paid.
		long localUserID = -1, localProductID = -1;
		if (message.getPaid() != 0) {
			// If the reservation is not cached, that is the same as not known yet
			if (row == null) {
				System.out.print("New Entity Received: ");
				try {
					// Query the cache for the local ID of the user. If the
					// user is not found, an exception will be thrown
					UUIDCacheEntry localUserCacheEntry = UUIDCacheDAO.getCacheEntryByUUID(message.getUserUuid());
					// Query the cache for the local ID of the product, since
					// it will indicate what's being payed for.
					// If the product is not found, an exception will be thrown
					UUIDCacheEntry localProductCacheEntry = UUIDCacheDAO
							.getCacheEntryByUUID(message.getEventUuid());
					// The user is checked first. A missing user throws before the product ID is
					// read.
					if (localUserCacheEntry == null) {
						throw new Exception("The local UserId of the user with UUID " + message.getUserUuid()
								+ ", could not be found in the cache");
					} else {
						localUserID = localUserCacheEntry.getLocalID();
					}

					if (localProductCacheEntry == null) {
						throw new Exception("The local productId of the event with UUID " + message.getEventUuid()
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
				long LocalPurchaseId = PurchaseDAO.savePurchase(purchaseToSave);
				// Cached under the type "reservationEvent", not "Event", with the local purchase
				// ID.
				UUIDCacheEntry cacheEntryToSave = new UUIDCacheEntry(message.getUuid(), LocalPurchaseId,
						"reservationEvent", message.getEntityVersion(), "",
						new Timestamp(System.currentTimeMillis()));
				cacheEntryToSave.setSource("new");
				UUIDCacheDAO.saveCacheEntry(cacheEntryToSave);

				try {
					UuidMaster.sendNew(message.getUuid(), String.valueOf(LocalPurchaseId), "reservationEvent",
							String.valueOf(message.getEntityVersion()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// If the reservation was already known...
			else {
				System.out.print("Familiar Entity Received: ");
				// If the version of the message is newer than
				// the version of the entity on the cache...
				if (message.getEntityVersion() > row.getEntityVersion()) {
					System.out.print("Entity will be updated to the new version: ");

					// Create a new cache entry and save it
					UUIDCacheEntry cacheEntryToSave = new UUIDCacheEntry(message.getUuid(), row.getLocalID(),
							"reservationEvent", message.getEntityVersion(), "",
							new Timestamp(System.currentTimeMillis()));
					cacheEntryToSave.setSource("new");
					UUIDCacheDAO.saveCacheEntry(cacheEntryToSave);
					try {
						UuidMaster.sendUpdate(message.getUuid(), message.getEntityVersion());
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Only active and the timestamp are updated. An unpaid message for a known
					// reservation never reaches this point, so it does not deactivate the
					// purchase.
					Purchase PurchaseToUpdate = PurchaseDAO.getPurchaseByID(row.getLocalID());
					PurchaseToUpdate.setActive(message.isActive());
					PurchaseToUpdate.setTimestamp(new Timestamp(System.currentTimeMillis()));
					PurchaseDAO.savePurchase(PurchaseToUpdate);

				} else {
					System.out.print("Entity already up to date");
				}
			}
		} else {
			// If the reservation has not payed this, naturally
			// it will not need to be delivered.
			System.out.print("Reservation was not paid yet, and thus ignored");
		}

	}
}
