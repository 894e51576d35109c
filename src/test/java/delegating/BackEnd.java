/*
 * Test harness shared by all tests in one JVM. Its static block runs once, on the first use of the
 * class, and builds the whole back end. It points db.url, ninja.url and uuid.url at a fresh
 * database and two stub processes. It also tees System.out into a buffer and feeds Main through a
 * pipe bound to System.in. Tests then send messages, poll with await, and read the stubs over
 * HTTP.
 */
package delegating;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.function.Supplier;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

import renmeRel.ApiConnector;

/**
 * The back end as the README starts it, for the tests: a new database, both stand-ins of stubs/ on free ports, and
 * {@link Main} reading its standard input from {@link #send}. Everything printed is also kept.
 */
public class BackEnd {
	/**
	 * Guarded by its own lock, since every printing thread writes here and printed() reads it.
	 */
	private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private static PipedOutputStream input;

	static {
		// Order matters: the settings must be set, and System.out and System.in replaced, before
		// Main starts, or its reads and prints would miss them.
		try {
			createDatabase();
			// An https URL is needed because the API classes cast the connection to
			// HttpsURLConnection.
			System.setProperty("ninja.url", "https://localhost:" + startStub("InvoiceNinjaStub"));
			System.setProperty("uuid.url", "http://localhost:" + startStub("UuidMasterStub"));
			PrintStream console = System.out;
			System.setOut(new PrintStream(new OutputStream() {
				@Override
				public void write(int b) {
					console.write(b);
					synchronized (printed) {
						printed.write(b);
					}
				}
			}, true));
			input = new PipedOutputStream();
			System.setIn(new PipedInputStream(input));
			Thread main = new Thread(() -> {
				try {
					Main.main(new String[0]);
				} catch (IOException e) {
					e.printStackTrace();
				}
			});
			// A daemon thread lets the JVM exit while Main still blocks on readLine.
			main.setDaemon(true);
			main.start();
		} catch (Exception e) {
			// After this error the class cannot be used, and any later use in the same JVM fails
			// with NoClassDefFoundError.
			throw new ExceptionInInitializerError(e);
		}
	}

	/** Starts the back end, where no other call to this class has yet. */
	public static void start() {
	}

	/** A new database backend_test from schema.sql, as the README sets up backend. */
	private static void createDatabase() throws Exception {
		System.setProperty("db.url", "jdbc:mariadb://localhost:3306/backend_test");
		try (Connection con = DriverManager.getConnection("jdbc:mariadb://localhost:3306/", "root", "");
				Statement st = con.createStatement()) {
			st.execute("DROP DATABASE IF EXISTS backend_test");
			st.execute("CREATE DATABASE backend_test");
			st.execute("USE backend_test");
			// Statements are split on every semicolon, so schema.sql must contain none inside a
			// statement; the blank text after the last one is skipped.
			for (String sql : Files.readString(Paths.get("src/main/resources/schema.sql")).split(";")) {
				if (!sql.isBlank()) {
					st.execute(sql);
				}
			}
		}
	}

	private static int startStub(String name) throws Exception {
		int port;
		// Binding port 0 lets the system pick a free port, which is then released so the stub can
		// bind it.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// Runs stubs/<name>.java as a single-file source program, with the port as its argument
		// and its output going to target/<name>.log.
		Process stub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/" + name + ".java",
				String.valueOf(port)).redirectErrorStream(true).redirectOutput(new File("target/" + name + ".log")).start();
		Runtime.getRuntime().addShutdownHook(new Thread(stub::destroy));
		// Returns only once the stub accepts a connection, so the first request does not race the
		// stub's start.
		await(() -> {
			try (Socket socket = new Socket("localhost", port)) {
				return true;
			} catch (IOException e) {
				return false;
			}
		});
		return port;
	}

	/** Writes one message to the back end's standard input. */
	public static void send(String messageType, Object... fields) throws IOException {
		// Fields alternate name and value, so an odd count throws ArrayIndexOutOfBoundsException,
		// and values are not escaped. For example, send("pingMessage", "uuid", "x") writes
		// <message><header><messageType>pingMessage</messageType></header><datastructure><uuid>x</uuid></datastructure></message>.
		StringBuilder datastructure = new StringBuilder();
		for (int i = 0; i < fields.length; i += 2) {
			datastructure.append("<" + fields[i] + ">" + fields[i + 1] + "</" + fields[i] + ">");
		}
		sendLine("<message><header><messageType>" + messageType + "</messageType></header><datastructure>"
				+ datastructure + "</datastructure></message>");
	}

	public static void sendLine(String line) throws IOException {
		// The newline ends the line for Main's readLine, and flush hands the bytes to the pipe at
		// once.
		input.write((line + "\n").getBytes(StandardCharsets.UTF_8));
		input.flush();
	}

	public static String printed() {
		synchronized (printed) {
			// Holds everything printed since start, so tests measure what is new against a count
			// or length taken before they send.
			return printed.toString(StandardCharsets.UTF_8);
		}
	}

	/** Waits up to 30 seconds for the condition, and fails the test when it does not come. */
	public static void await(Supplier<Boolean> condition) {
		long end = System.currentTimeMillis() + 30000;
		// The condition is checked every 50 ms, before the deadline check, so it passes if it
		// becomes true at any poll within 30 seconds.
		while (!condition.get()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Gives the delegates of messages that must change nothing the time to have done so. */
	public static void settle() throws InterruptedException {
		Thread.sleep(1500);
	}

	/** GET on the Invoice Ninja stand-in: its answer, or null for 404. */
	public static JSONObject ninja(String path) {
		return get(ApiConnector.getBaseUrl() + path);
	}

	/** GET of a uuid's record on the UUID master stand-in, or null for 404. */
	public static JSONObject uuidMaster(String uuid) {
		return get(System.getProperty("uuid.url") + "/uuids/" + uuid);
	}

	private static JSONObject get(String address) {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(address).openConnection();
			if (con instanceof HttpsURLConnection) {
				((HttpsURLConnection) con).setSSLSocketFactory(ApiConnector.GetIgnoreCertificateSSLSocketFactory());
				((HttpsURLConnection) con).setHostnameVerifier(ApiConnector.getHostNameVerifier());
			}
			// Any other error status makes getInputStream throw, which the catch turns into a test
			// failure.
			if (con.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				return null;
			}
			try (Reader reader = new InputStreamReader(con.getInputStream(), StandardCharsets.UTF_8)) {
				StringBuilder body = new StringBuilder();
				for (int ch; (ch = reader.read()) != -1;) {
					body.append((char) ch);
				}
				return new JSONObject(body.toString());
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	public static String newUuid() {
		return java.util.UUID.randomUUID().toString();
	}
}
