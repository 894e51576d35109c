/*
 * Wraps the products endpoint of the remote API in blocking HTTPS calls that each return the raw
 * response body as a string. Every method builds its URL from ApiConnector.getBaseUrl(), takes its
 * socket factory and hostname verifier from ApiConnector, and sends the same JSON content type and
 * X-Ninja-Token header. The create and update overloads turn either separate values or a Product,
 * Event or Session into the same three-field JSON body, passing text through escape. No state is
 * shared between calls. Any exception is printed, and whatever text was read so far, usually the
 * empty string, is returned instead, so callers must treat an empty result as a failure.
 */
package renmeRel;

import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

import models.Event;
import models.Product;
import models.Session;

public class ProductAPI {
			
	/**
	 * Lists every product with a GET. The body is returned unparsed, so callers parse the JSON
	 * themselves.
	 */
	public static String GetAllProducts() {
		// Starts empty so that a request failing before any byte is read returns the empty string.
		String rawOutputstring = "";
		
		try {
			URL url = new URL(ApiConnector.getBaseUrl()+"/api/v1/products");
			
			HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
			con.setSSLSocketFactory(ApiConnector.GetIgnoreCertificateSSLSocketFactory());
			con.setHostnameVerifier(ApiConnector.getHostNameVerifier());
			con.setRequestMethod("GET");
			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("X-Ninja-Token", "YOUR_API_TOKEN");
			
			// getInputStream sends the request and throws on an error status, which lands in the
			// catch below and leaves the result empty.
			Reader reader = new InputStreamReader(con.getInputStream());
			int ch;
			// Reads one character at a time until read returns -1 at end of stream. Because no
			// charset is given to the reader, the platform default charset decodes the bytes.
			while((ch = reader.read()) !=-1) {
				rawOutputstring+=(char) ch;
			}
						
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return rawOutputstring;
	}
	
	/**
	 * Works like GetAllProducts but appends the given number as the updated_at query value, so
	 * 1000 requests /api/v1/products?updated_at=1000. The value is not checked, so 0 or a negative
	 * number is sent as is.
	 */
	public static String GetAllProductsSinceLastCheck(long UnixTimeLastCheck) {
		String rawOutputstring = "";
		
		try {
			URL url = new URL(ApiConnector.getBaseUrl()+"/api/v1/products?updated_at="+UnixTimeLastCheck);
			
			HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
			con.setSSLSocketFactory(ApiConnector.GetIgnoreCertificateSSLSocketFactory());
			con.setHostnameVerifier(ApiConnector.getHostNameVerifier());
			con.setRequestMethod("GET");
			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("X-Ninja-Token", "YOUR_API_TOKEN");
			
			Reader reader = new InputStreamReader(con.getInputStream());
			int ch;
			while((ch = reader.read()) !=-1) {
				rawOutputstring+=(char) ch;
			}
						
		}catch (Exception e) {
			e.printStackTrace();
		}
		return rawOutputstring;
	}
	
	/**
	 * Creates a product from separate values with a POST whose JSON body carries product_key,
	 * notes and cost.
	 */
	public static String PostProduct(String name,String description,double price) {
		String rawOutputstring = "";
		
		try {
			URL url = new URL(ApiConnector.getBaseUrl()+"/api/v1/products");
			
			HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
			con.setSSLSocketFactory(ApiConnector.GetIgnoreCertificateSSLSocketFactory());
			con.setHostnameVerifier(ApiConnector.getHostNameVerifier());
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("X-Ninja-Token", "YOUR_API_TOKEN");
			// Enables the request body; without it the getOutputStream call below would throw.
			con.setDoOutput(true);
			
			// The price is concatenated the way Java prints a double and is wrapped in quotes, so
			// 12.5 is sent as "cost": "12.5". Name and description go through escape so that
			// quotes or line breaks inside them keep the JSON valid.
			String productdata = "{\"product_key\": \""
					+escape(name)+"\","
					+ "\"notes\": \""
					+escape(description)+"\","
					+ "\"cost\": \""
					+price+"\""
					+ "}";
			// Echoes the body to standard output before sending it.
			System.out.print(productdata);
			// The body is written as UTF-8 bytes and the stream is closed before the response is
			// read, which completes the request.
			DataOutputStream wr = new DataOutputStream(con.getOutputStream());
			wr.write(productdata.getBytes(StandardCharsets.UTF_8));
			wr.flush();
			wr.close();
			
			Reader reader = new InputStreamReader(con.getInputStream());
			int ch;
			while((ch = reader.read()) !=-1) {
				rawOutputstring+=(char) ch;
			}
						
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return rawOutputstring;
	}
	
	/**
	 * Sends the same POST as the three-value overload, taking the fields from the product's name,
	 * description and unit price.
	 */
	public static String PostProduct(Product product) {
		String rawOutputstring = "";
		
		try {
			URL url = new URL(ApiConnector.getBaseUrl()+"/api/v1/products");
			
			HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
			con.setSSLSocketFactory(ApiConnector.GetIgnoreCertificateSSLSocketFactory());
			con.setHostnameVerifier(ApiConnector.getHostNameVerifier());
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("X-Ninja-Token", "YOUR_API_TOKEN");
			con.setDoOutput(true);
			
			String productdata = "{\"product_key\": \""
					+escape(product.getName())+"\","
					+ "\"notes\": \""
					+escape(product.getDescription())+"\","
					+ "\"cost\": \""
					+product.getUnitPrice()+"\""
					+ "}";
			System.out.print(productdata);
			DataOutputStream wr = new DataOutputStream(con.getOutputStream());
			wr.write(productdata.getBytes(StandardCharsets.UTF_8));
			wr.flush();
			wr.close();
			
			Reader reader = new InputStreamReader(con.getInputStream());
			int ch;
			while((ch = reader.read()) !=-1) {
				rawOutputstring+=(char) ch;
			}
						
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return rawOutputstring;
	}
	
	/**
	 * Posts an Event as a product: the event name becomes product_key, the description becomes
	 * notes and the price becomes cost.
	 */
	public static String PostProduct(Event event) {
		String rawOutputstring = "";
		
		try {
			URL url = new URL(ApiConnector.getBaseUrl()+"/api/v1/products");
			
			HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
			con.setSSLSocketFactory(ApiConnector.GetIgnoreCertificateSSLSocketFactory());
			con.setHostnameVerifier(ApiConnector.getHostNameVerifier());
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("X-Ninja-Token", "YOUR_API_TOKEN");
			con.setDoOutput(true);
			
			String productdata = "{\"product_key\": \""
					+escape(event.getEventName())+"\","
					+ "\"notes\": \""
					+escape(event.getDescription())+"\","
					+ "\"cost\": \""
					+event.getPrice()+"\""
					+ "}";
			System.out.print(productdata);
			DataOutputStream wr = new DataOutputStream(con.getOutputStream());
			wr.write(productdata.getBytes(StandardCharsets.UTF_8));
			wr.flush();
			wr.close();
			
			Reader reader = new InputStreamReader(con.getInputStream());
			int ch;
			while((ch = reader.read()) !=-1) {
				rawOutputstring+=(char) ch;
			}
						
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return rawOutputstring;
	}
	
	/**
	 * Posts a Session as a product with the same mapping: the session name goes to product_key,
	 * the description to notes and the price to cost.
	 */
	public static String PostProduct(Session session) {
		String rawOutputstring = "";
		
		try {
			URL url = new URL(ApiConnector.getBaseUrl()+"/api/v1/products");
			
			HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
			con.setSSLSocketFactory(ApiConnector.GetIgnoreCertificateSSLSocketFactory());
			con.setHostnameVerifier(ApiConnector.getHostNameVerifier());
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("X-Ninja-Token", "YOUR_API_TOKEN");
			con.setDoOutput(true);
			
			String productdata = "{\"product_key\": \""
					+escape(session.getSessionName())+"\","
					+ "\"notes\": \""
					+escape(session.getDescription())+"\","
					+ "\"cost\": \""
					+session.getPrice()+"\""
					+ "}";
			System.out.print(productdata);
			DataOutputStream wr = new DataOutputStream(con.getOutputStream());
			wr.write(productdata.getBytes(StandardCharsets.UTF_8));
			wr.flush();
			wr.close();
			
			Reader reader = new InputStreamReader(con.getInputStream());
			int ch;
			while((ch = reader.read()) !=-1) {
				rawOutputstring+=(char) ch;
			}
						
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return rawOutputstring;
	}
	
	/**
	 * Fetches one product. productId is appended to the path without encoding, so an empty id
	 * requests /api/v1/products/ and a slash in it changes the path.
	 */
	public static String GetProductById(String productId) {
		String rawOutputstring = "";
		
		try {
			URL url = new URL(ApiConnector.getBaseUrl()+"/api/v1/products/"+productId);
			
			HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
			con.setSSLSocketFactory(ApiConnector.GetIgnoreCertificateSSLSocketFactory());
			con.setHostnameVerifier(ApiConnector.getHostNameVerifier());
			con.setRequestMethod("GET");
			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("X-Ninja-Token", "YOUR_API_TOKEN");
			
			Reader reader = new InputStreamReader(con.getInputStream());
			int ch;
			while((ch = reader.read()) !=-1) {
				rawOutputstring+=(char) ch;
			}
						
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return rawOutputstring;
	}
	
	/**
	 * Replaces a product's fields with a PUT to the product's path, using the same body as
	 * PostProduct. Unlike the POST methods, it does not echo the body.
	 */
	public static String UpdateProductById(String productId,String name,String description,double price) {
		String rawOutputstring = "";
		
		try {
			URL url = new URL(ApiConnector.getBaseUrl()+"/api/v1/products/"+productId);
			
			HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
			con.setSSLSocketFactory(ApiConnector.GetIgnoreCertificateSSLSocketFactory());
			con.setHostnameVerifier(ApiConnector.getHostNameVerifier());
			con.setRequestMethod("PUT");
			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("X-Ninja-Token", "YOUR_API_TOKEN");
			con.setDoOutput(true);
			
			String productdata = "{\"product_key\": \""
					+escape(name)+"\","
					+ "\"notes\": \""
					+escape(description)+"\","
					+ "\"cost\": \""
					+price+"\""
					+ "}";
			
			// The body is written and closed before the response is read, exactly as for the POST
			// calls.
			DataOutputStream wr = new DataOutputStream(con.getOutputStream());
			wr.write(productdata.getBytes(StandardCharsets.UTF_8));
			wr.flush();
			wr.close();
			
			Reader reader = new InputStreamReader(con.getInputStream());
			int ch;
			while((ch = reader.read()) !=-1) {
				rawOutputstring+=(char) ch;
			}
						
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return rawOutputstring;
	}
	
	/**
	 * Sends a PUT that overwrites the product with the event's name, description and price.
	 */
	public static String UpdateProductById(String productId,Event event) {
		String rawOutputstring = "";
		
		try {
			URL url = new URL(ApiConnector.getBaseUrl()+"/api/v1/products/"+productId);
			
			HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
			con.setSSLSocketFactory(ApiConnector.GetIgnoreCertificateSSLSocketFactory());
			con.setHostnameVerifier(ApiConnector.getHostNameVerifier());
			con.setRequestMethod("PUT");
			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("X-Ninja-Token", "YOUR_API_TOKEN");
			con.setDoOutput(true);
			
			String productdata = "{\"product_key\": \""
					+escape(event.getEventName())+"\","
					+ "\"notes\": \""
					+escape(event.getDescription())+"\","
					+ "\"cost\": \""
					+event.getPrice()+"\""
					+ "}";
			
			DataOutputStream wr = new DataOutputStream(con.getOutputStream());
			wr.write(productdata.getBytes(StandardCharsets.UTF_8));
			wr.flush();
			wr.close();
			
			Reader reader = new InputStreamReader(con.getInputStream());
			int ch;
			while((ch = reader.read()) !=-1) {
				rawOutputstring+=(char) ch;
			}
						
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return rawOutputstring;
	}
	
	/**
	 * Deletes a product with a DELETE that sends no body. Whatever text the server answers with is
	 * returned, as with the other calls.
	 */
	public static String DeleteProductById(String productId) {
		String rawOutputstring = "";
		
		try {
			URL url = new URL(ApiConnector.getBaseUrl()+"/api/v1/products/"+productId);
			
			HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
			con.setSSLSocketFactory(ApiConnector.GetIgnoreCertificateSSLSocketFactory());
			con.setHostnameVerifier(ApiConnector.getHostNameVerifier());
			con.setRequestMethod("DELETE");
			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("X-Ninja-Token", "YOUR_API_TOKEN");
			
			Reader reader = new InputStreamReader(con.getInputStream());
			int ch;
			while((ch = reader.read()) !=-1) {
				rawOutputstring+=(char) ch;
			}
						
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return rawOutputstring;
	}
	
	/**
	 * Updates from a Session; the first argument is used as the product id in the path, the same
	 * as in the other overloads.
	 */
	public static String UpdateProductById(String sessionid, Session session) {
		
		String rawOutputstring = "";
		
		try {
			URL url = new URL(ApiConnector.getBaseUrl()+"/api/v1/products/"+sessionid);
			
			HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
			con.setSSLSocketFactory(ApiConnector.GetIgnoreCertificateSSLSocketFactory());
			con.setHostnameVerifier(ApiConnector.getHostNameVerifier());
			con.setRequestMethod("PUT");
			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("X-Ninja-Token", "YOUR_API_TOKEN");
			con.setDoOutput(true);
			
			String productdata = "{\"product_key\": \""
					+escape(session.getSessionName())+"\","
					+ "\"notes\": \""
					+escape(session.getDescription())+"\","
					+ "\"cost\": \""
					+session.getPrice()+"\""
					+ "}";
			
			DataOutputStream wr = new DataOutputStream(con.getOutputStream());
			wr.write(productdata.getBytes(StandardCharsets.UTF_8));
			wr.flush();
			wr.close();
			
			Reader reader = new InputStreamReader(con.getInputStream());
			int ch;
			while((ch = reader.read()) !=-1) {
				rawOutputstring+=(char) ch;
			}
						
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return rawOutputstring;
	}
	
	/**
	 * Sends a PUT that overwrites the product with the Product's name, description and unit price.
	 */
	public static String UpdateProductById(String productid, Product product) {
		String rawOutputstring = "";
		
		try {
			URL url = new URL(ApiConnector.getBaseUrl()+"/api/v1/products/"+productid);
			
			HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
			con.setSSLSocketFactory(ApiConnector.GetIgnoreCertificateSSLSocketFactory());
			con.setHostnameVerifier(ApiConnector.getHostNameVerifier());
			con.setRequestMethod("PUT");
			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("X-Ninja-Token", "YOUR_API_TOKEN");
			con.setDoOutput(true);
			
			String productdata = "{\"product_key\": \""
					+escape(product.getName())+"\","
					+ "\"notes\": \""
					+escape(product.getDescription())+"\","
					+ "\"cost\": \""
					+product.getUnitPrice()+"\""
					+ "}";
			
			DataOutputStream wr = new DataOutputStream(con.getOutputStream());
			wr.write(productdata.getBytes(StandardCharsets.UTF_8));
			wr.flush();
			wr.close();
			
			Reader reader = new InputStreamReader(con.getInputStream());
			int ch;
			while((ch = reader.read()) !=-1) {
				rawOutputstring+=(char) ch;
			}
						
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return rawOutputstring;
	}
	
	/**
	 * The text as it stands between the quotes of a JSON string, with quotes, backslashes and control
	 * characters escaped.
	 */
	private static String escape(String text) {
		// JSONObject.quote returns the text wrapped in double quotes with escapes applied, so a"b
		// becomes "a\"b". The outer quotes are cut off because callers add their own, leaving
		// a\"b. A null text becomes the four letters null through String.valueOf, so a missing
		// name is sent as that text rather than as JSON null.
		String quoted = JSONObject.quote(String.valueOf(text));
		return quoted.substring(1, quoted.length() - 1);
	}
}
