/*
 * Looks up and stores UUID cache rows, each call opening its own connection through Database. A
 * row is read by UUID into a UUIDCacheEntry and written back whole, with the same six columns in
 * the same order on both sides.
 */
package database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import models.UUIDCacheEntry;

/**
 * Reads and writes the UUID cache. A database failure is thrown as an
 * {@link IllegalStateException}, so a delegate never acts on a cache it could
 * not read.
 */
public class UUIDCacheDAO {

	/**
	 * @param uuid the UUID to look up
	 * @return the cached entry, or null for an unknown UUID
	 */
	public static UUIDCacheEntry getCacheEntryByUUID(String uuid) {
		try (Connection con = Database.getConnection();
				PreparedStatement st = con.prepareStatement(
						"SELECT uuid, local_id, entity_type, entity_version, source, timestamp FROM uuid_cache WHERE uuid = ?")) {
			st.setString(1, uuid);
			try (ResultSet rs = st.executeQuery()) {
				// No row gives null, which callers such as InvoiceRequestDelegate treat as an
				// unknown UUID.
				if (!rs.next()) {
					return null;
				}
				return new UUIDCacheEntry(rs.getString(1), rs.getLong(2), rs.getString(3), rs.getInt(4),
						rs.getString(5), rs.getTimestamp(6));
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Stores the entry, replacing the entry of the same UUID.
	 * @param entry the entry to store
	 */
	public static void saveCacheEntry(UUIDCacheEntry entry) {
		// MariaDB's REPLACE deletes any row that clashes on a unique key before inserting, so
		// every column comes from the entry and nothing of the old row is kept.
		try (Connection con = Database.getConnection();
				PreparedStatement st = con.prepareStatement(
						"REPLACE INTO uuid_cache (uuid, local_id, entity_type, entity_version, source, timestamp) VALUES (?, ?, ?, ?, ?, ?)")) {
			st.setString(1, entry.getUuid());
			st.setLong(2, entry.getLocalID());
			st.setString(3, entry.getEntityType());
			st.setInt(4, entry.getEntityVersion());
			st.setString(5, entry.getSource());
			st.setTimestamp(6, entry.getTimestamp());
			st.executeUpdate();
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}
}
