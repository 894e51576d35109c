package renmeRel;

import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import models.Event;
import models.Product;
import models.Session;

public class ProductAPI {
			
	public static String GetAllProducts() {
		String rawOutputstring = "";
		
		try {
			HttpsURLConnection.setDefaultSSLSocketFactory(ApiConnector.GetIgnoreCertificateSSLSocketFactory());
			HttpsURLConnection.setDefaultHostnameVerifier(ApiConnector.getHostNameVerifier());
			
			URL url = new URL(ApiConnector.getBaseUrl()+"/api/v1/products");
			
			HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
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
	
	public static String GetAllProductsSinceLastCheck(long UnixTimeLastCheck) {
		String rawOutputstring = "";
		
		try {
			HttpsURLConnection.setDefaultSSLSocketFactory(ApiConnector.GetIgnoreCertificateSSLSocketFactory());
			HttpsURLConnection.setDefaultHostnameVerifier(ApiConnector.getHostNameVerifier());
			
			URL url = new URL(ApiConnector.getBaseUrl()+"/api/v1/products?updated_at="+UnixTimeLastCheck);
			
			HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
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
	
	public static String PostProduct(String name,String description,double price) {
		String rawOutputstring = "";
		
		try {
			HttpsURLConnection.setDefaultSSLSocketFactory(ApiConnector.GetIgnoreCertificateSSLSocketFactory());
			HttpsURLConnection.setDefaultHostnameVerifier(ApiConnector.getHostNameVerifier());
			
			URL url = new URL(ApiConnector.getBaseUrl()+"/api/v1/products");
			
			HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("X-Ninja-Token", "YOUR_API_TOKEN");
			con.setDoOutput(true);
			
			String productdata = "{\"product_key\": \""
					+name+"\","
					+ "\"notes\": \""
					+description+"\","
					+ "\"cost\": \""
					+price+"\""
					+ "}";
			System.out.print(productdata);
			DataOutputStream wr = new DataOutputStream(con.getOutputStream());
			wr.writeBytes(productdata);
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
	
	public static String PostProduct(Product product) {
		String rawOutputstring = "";
		
		try {
			HttpsURLConnection.setDefaultSSLSocketFactory(ApiConnector.GetIgnoreCertificateSSLSocketFactory());
			HttpsURLConnection.setDefaultHostnameVerifier(ApiConnector.getHostNameVerifier());
			
			URL url = new URL(ApiConnector.getBaseUrl()+"/api/v1/products");
			
			HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("X-Ninja-Token", "YOUR_API_TOKEN");
			con.setDoOutput(true);
			
			String productdata = "{\"product_key\": \""
					+product.getName()+"\","
					+ "\"notes\": \""
					+product.getDescription()+"\","
					+ "\"cost\": \""
					+product.getUnitPrice()+"\""
					+ "}";
			System.out.print(productdata);
			DataOutputStream wr = new DataOutputStream(con.getOutputStream());
			wr.writeBytes(productdata);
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
	
	public static String PostProduct(Event event) {
		String rawOutputstring = "";
		
		try {
			HttpsURLConnection.setDefaultSSLSocketFactory(ApiConnector.GetIgnoreCertificateSSLSocketFactory());
			HttpsURLConnection.setDefaultHostnameVerifier(ApiConnector.getHostNameVerifier());
			
			URL url = new URL(ApiConnector.getBaseUrl()+"/api/v1/products");
			
			HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("X-Ninja-Token", "YOUR_API_TOKEN");
			con.setDoOutput(true);
			
			String productdata = "{\"product_key\": \""
					+event.getEventName()+"\","
					+ "\"notes\": \""
					+event.getDescription()+"\","
					+ "\"cost\": \""
					+event.getPrice()+"\""
					+ "}";
			System.out.print(productdata);
			DataOutputStream wr = new DataOutputStream(con.getOutputStream());
			wr.writeBytes(productdata);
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
	
	public static String PostProduct(Session session) {
		String rawOutputstring = "";
		
		try {
			HttpsURLConnection.setDefaultSSLSocketFactory(ApiConnector.GetIgnoreCertificateSSLSocketFactory());
			HttpsURLConnection.setDefaultHostnameVerifier(ApiConnector.getHostNameVerifier());
			
			URL url = new URL(ApiConnector.getBaseUrl()+"/api/v1/products");
			
			HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("X-Ninja-Token", "YOUR_API_TOKEN");
			con.setDoOutput(true);
			
			String productdata = "{\"product_key\": \""
					+session.getSessionName()+"\","
					+ "\"notes\": \""
					+session.getDescription()+"\","
					+ "\"cost\": \""
					+session.getPrice()+"\""
					+ "}";
			System.out.print(productdata);
			DataOutputStream wr = new DataOutputStream(con.getOutputStream());
			wr.writeBytes(productdata);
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
	
	public static String GetProductById(String productId) {
		String rawOutputstring = "";
		
		try {
			HttpsURLConnection.setDefaultSSLSocketFactory(ApiConnector.GetIgnoreCertificateSSLSocketFactory());
			HttpsURLConnection.setDefaultHostnameVerifier(ApiConnector.getHostNameVerifier());
			
			URL url = new URL(ApiConnector.getBaseUrl()+"/api/v1/products/"+productId);
			
			HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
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
	
	public static String UpdateProductById(String productId,String name,String description,double price) {
		String rawOutputstring = "";
		
		try {
			HttpsURLConnection.setDefaultSSLSocketFactory(ApiConnector.GetIgnoreCertificateSSLSocketFactory());
			HttpsURLConnection.setDefaultHostnameVerifier(ApiConnector.getHostNameVerifier());
			
			URL url = new URL(ApiConnector.getBaseUrl()+"/api/v1/products/"+productId);
			
			HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
			con.setRequestMethod("PUT");
			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("X-Ninja-Token", "YOUR_API_TOKEN");
			con.setDoOutput(true);
			
			String productdata = "{\"product_key\": \""
					+name+"\","
					+ "\"notes\": \""
					+description+"\","
					+ "\"cost\": \""
					+price+"\""
					+ "}";
			
			DataOutputStream wr = new DataOutputStream(con.getOutputStream());
			wr.writeBytes(productdata);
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
	
	public static String UpdateProductById(String productId,Event event) {
		String rawOutputstring = "";
		
		try {
			HttpsURLConnection.setDefaultSSLSocketFactory(ApiConnector.GetIgnoreCertificateSSLSocketFactory());
			HttpsURLConnection.setDefaultHostnameVerifier(ApiConnector.getHostNameVerifier());
			
			URL url = new URL(ApiConnector.getBaseUrl()+"/api/v1/products/"+productId);
			
			HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
			con.setRequestMethod("PUT");
			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("X-Ninja-Token", "YOUR_API_TOKEN");
			con.setDoOutput(true);
			
			String productdata = "{\"product_key\": \""
					+event.getEventName()+"\","
					+ "\"notes\": \""
					+event.getDescription()+"\","
					+ "\"cost\": \""
					+event.getPrice()+"\""
					+ "}";
			
			DataOutputStream wr = new DataOutputStream(con.getOutputStream());
			wr.writeBytes(productdata);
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
	
	public static String DeleteProductById(String productId) {
		String rawOutputstring = "";
		
		try {
			HttpsURLConnection.setDefaultSSLSocketFactory(ApiConnector.GetIgnoreCertificateSSLSocketFactory());
			HttpsURLConnection.setDefaultHostnameVerifier(ApiConnector.getHostNameVerifier());
			
			URL url = new URL(ApiConnector.getBaseUrl()+"/api/v1/products/"+productId);
			
			HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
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
	
	public static String UpdateProductById(String sessionid, Session session) {
		
		String rawOutputstring = "";
		
		try {
			HttpsURLConnection.setDefaultSSLSocketFactory(ApiConnector.GetIgnoreCertificateSSLSocketFactory());
			HttpsURLConnection.setDefaultHostnameVerifier(ApiConnector.getHostNameVerifier());
			
			URL url = new URL(ApiConnector.getBaseUrl()+"/api/v1/products/"+sessionid);
			
			HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
			con.setRequestMethod("PUT");
			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("X-Ninja-Token", "YOUR_API_TOKEN");
			con.setDoOutput(true);
			
			String productdata = "{\"product_key\": \""
					+session.getSessionName()+"\","
					+ "\"notes\": \""
					+session.getDescription()+"\","
					+ "\"cost\": \""
					+session.getPrice()+"\""
					+ "}";
			
			DataOutputStream wr = new DataOutputStream(con.getOutputStream());
			wr.writeBytes(productdata);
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
	
	public static String UpdateProductById(String productid, Product product) {
		String rawOutputstring = "";
		
		try {
			HttpsURLConnection.setDefaultSSLSocketFactory(ApiConnector.GetIgnoreCertificateSSLSocketFactory());
			HttpsURLConnection.setDefaultHostnameVerifier(ApiConnector.getHostNameVerifier());
			
			URL url = new URL(ApiConnector.getBaseUrl()+"/api/v1/products/"+productid);
			
			HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
			con.setRequestMethod("PUT");
			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("X-Ninja-Token", "YOUR_API_TOKEN");
			con.setDoOutput(true);
			
			String productdata = "{\"product_key\": \""
					+product.getName()+"\","
					+ "\"notes\": \""
					+product.getDescription()+"\","
					+ "\"cost\": \""
					+product.getUnitPrice()+"\""
					+ "}";
			
			DataOutputStream wr = new DataOutputStream(con.getOutputStream());
			wr.writeBytes(productdata);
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
}
