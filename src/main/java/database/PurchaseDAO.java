/*
 * Maps purchase rows to Purchase objects and back, opening and closing one connection per call
 * through Database. savePurchase chooses insert or update from the ID and writes a generated ID
 * back into the object. The two readers share query, which binds one long parameter and builds
 * purchases from columns by position. Every SQLException becomes an unchecked
 * IllegalStateException, so callers never handle a checked database error.
 */
package database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import models.Purchase;

/**
 * Reads and writes the local purchases. A database failure is thrown as an
 * {@link IllegalStateException}.
 */
public class PurchaseDAO {

	/**
	 * Inserts a purchase with no ID yet, or updates the stored one.
	 * @param purchase the purchase to save
	 * @return the ID of the purchase
	 */
	public static long savePurchase(Purchase purchase) {
		// An ID of 0 means the purchase was never stored: the field defaults to 0 and is not read
		// from XML, so a purchase built from a message is inserted.
		boolean isNew = purchase.getId() == 0;
		String sql = isNew ? "INSERT INTO purchase (user_id, product_id, timestamp, active) VALUES (?, ?, ?, ?)"
				: "UPDATE purchase SET user_id = ?, product_id = ?, timestamp = ?, active = ? WHERE id = ?";
		try (Connection con = Database.getConnection();
				PreparedStatement st = con.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
			st.setLong(1, purchase.getUserID());
			st.setLong(2, purchase.getProductID());
			st.setTimestamp(3, purchase.getTimestamp());
			st.setBoolean(4, purchase.isActive());
			// Only the UPDATE text has a fifth placeholder, the id in its WHERE clause.
			if (!isNew) {
				st.setLong(5, purchase.getId());
			}
			st.executeUpdate();
			if (isNew) {
				try (ResultSet keys = st.getGeneratedKeys()) {
					keys.next();
					// Writing the key back into the caller's object means a second save of that
					// same object updates the row instead of inserting another.
					purchase.setId(keys.getLong(1));
				}
			}
			return purchase.getId();
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @param id the local ID of the purchase
	 * @return the stored purchase, or null for an unknown ID
	 */
	public static Purchase getPurchaseByID(long id) {
		List<Purchase> purchases = query("SELECT id, user_id, product_id, timestamp, active FROM purchase WHERE id = ?", id);
		return purchases.isEmpty() ? null : purchases.get(0);
	}

	/**
	 * @param userID the local ID of the user
	 * @return the user's active purchases
	 */
	public static List<Purchase> getActivePurchasesByUserID(long userID) {
		return query("SELECT id, user_id, product_id, timestamp, active FROM purchase WHERE user_id = ? AND active", userID);
	}

	/**
	 * Column positions 1 to 5 must match the SELECT lists of both callers: id, user_id,
	 * product_id, timestamp, active. When no row matches, the result is an empty list, never null.
	 */
	private static List<Purchase> query(String sql, long parameter) {
		List<Purchase> purchases = new ArrayList<>();
		try (Connection con = Database.getConnection(); PreparedStatement st = con.prepareStatement(sql)) {
			st.setLong(1, parameter);
			try (ResultSet rs = st.executeQuery()) {
				while (rs.next()) {
					Purchase purchase = new Purchase(rs.getLong(2), rs.getLong(3), rs.getTimestamp(4), rs.getBoolean(5));
					purchase.setId(rs.getLong(1));
					purchases.add(purchase);
				}
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
		return purchases;
	}
}
