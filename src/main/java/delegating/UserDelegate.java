/*
 * Syncs one received User into the client API and the UUID cache, keyed by the user's UUID. An
 * unknown UUID is posted as a new client. Its returned id is cached with the message version and
 * announced through UuidMaster.sendNew. A known UUID is sent as an update to the cached local ID
 * only when the message version is higher, then re-cached and announced through sendUpdate. In
 * both branches the cache row is written before the UuidMaster call, so a failed announcement,
 * which is only printed, leaves the row in place.
 */
package delegating;

import database.UUIDCacheDAO;

import renmeRel.ClientAPI;

import java.sql.Timestamp;

import models.UUIDCacheEntry;
import models.User;

import org.json.JSONObject;

import uuid.UuidMaster;

public class UserDelegate implements Delegate {

	private User message;

	public UserDelegate(User message) {
		this.message = message;
	}

	@Override
	public void run() {
		UUIDCacheEntry row = UUIDCacheDAO.getCacheEntryByUUID(message.getUuid());
		
		if(row==null){
			System.out.print("New Entity Received: ");
			String response = ClientAPI.PostClient(message);
			System.out.println(response);
			//need to create a cache entry for this new user
			JSONObject json = new JSONObject(response);
			// The new client id is read from the data object of the response, so
			// {"data":{"id":42}} yields 42, which is stored as the local ID and passed on as "42".
			int id = json.getJSONObject("data").getInt("id");

			UUIDCacheEntry cacheEntryToSave = 
					new UUIDCacheEntry(message.getUuid(),id, "User",
							message.getEntityVersion(),"",
							new Timestamp(System.currentTimeMillis()));
			cacheEntryToSave.setSource("new");
			UUIDCacheDAO.saveCacheEntry(cacheEntryToSave);
			try {
				UuidMaster.sendNew(message.getUuid(),String.valueOf(id),"User",String.valueOf(message.getEntityVersion()));
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		else{
			System.out.print("Familiar Entity Received: ");

			// only a newer version replaces the cached one
			if(message.getEntityVersion()>row.getEntityVersion()){
				System.out.print("Entity will be updated to the new version: ");
				// the client is updated first, so that a failed update leaves the old version
				// cached and a resend of this version is not skipped
				String response = ClientAPI.UpdateClientById(message, String.valueOf(row.getLocalID()));
				System.out.print(response);
				if(response.isEmpty()){
					return;
				}
				// add a cache entry for this user
				UUIDCacheEntry cacheEntryToSave = 
						new UUIDCacheEntry(message.getUuid(),row.getLocalID(), "User",
								message.getEntityVersion(),"",
								new Timestamp(System.currentTimeMillis()));
				cacheEntryToSave.setSource("new");
				UUIDCacheDAO.saveCacheEntry(cacheEntryToSave);
				try {
					UuidMaster.sendUpdate(message.getUuid(),message.getEntityVersion());
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}



}
