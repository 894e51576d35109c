/*
 * Opens a new JDBC connection on each call and reads the three settings anew each time, so a
 * property changed at run time applies to the next connection.
 */
package database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Opens connections to the local MariaDB database, from the settings db.url,
 * db.user and db.password.
 */
public class Database {
	public static Connection getConnection() throws SQLException {
		return DriverManager.getConnection(System.getProperty("db.url", "jdbc:mariadb://localhost:3306/backend"),
				System.getProperty("db.user", "root"), System.getProperty("db.password", ""));
	}
}
