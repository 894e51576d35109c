/*
 * Plain value object that UUIDCacheDAO builds from a row and writes back in the same column order;
 * every field except source is fixed at construction.
 */
package models;

import java.sql.Timestamp;

/**
 * One row of the UUID cache: the local ID under which an entity with a
 * given UUID is kept, its type and the version last handled.
 */
public class UUIDCacheEntry {
	private String uuid;
	/**
	 * For a user, this is the Invoice Ninja client ID that InvoiceRequestDelegate posts invoices
	 * to.
	 */
	private long localID;
	private String entityType;
	private int entityVersion;
	private String source;
	private Timestamp timestamp;

	public UUIDCacheEntry(String uuid, long localID, String entityType, int entityVersion, String source,
			Timestamp timestamp) {
		this.uuid = uuid;
		this.localID = localID;
		this.entityType = entityType;
		this.entityVersion = entityVersion;
		this.source = source;
		this.timestamp = timestamp;
	}

	public String getUuid() {
		return uuid;
	}

	public long getLocalID() {
		return localID;
	}

	public String getEntityType() {
		return entityType;
	}

	public int getEntityVersion() {
		return entityVersion;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public Timestamp getTimestamp() {
		return timestamp;
	}
}
