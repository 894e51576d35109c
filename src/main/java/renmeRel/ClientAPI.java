/*
 * Creates or updates an Invoice Ninja client from a User over HTTPS. Both methods send the same
 * JSON body from clientData: one POSTs to the clients path, the other PUTs to that path plus an
 * ID. Each returns the raw response text. On any failure they print the stack trace and return
 * whatever had been read, often an empty string.
 */
package renmeRel;

import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

import models.User;

public class ClientAPI {

	public static String PostClient(User user) {
		String rawOutputstring = "";
		
		try {
			URL url = new URL(ApiConnector.getBaseUrl()+"/api/v1/clients");
			
			HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
			con.setSSLSocketFactory(ApiConnector.GetIgnoreCertificateSSLSocketFactory());
			con.setHostnameVerifier(ApiConnector.getHostNameVerifier());
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("X-Ninja-Token", "YOUR_API_TOKEN");
			con.setDoOutput(true);
			
			DataOutputStream wr = new DataOutputStream(con.getOutputStream());
			wr.write(clientData(user).getBytes(StandardCharsets.UTF_8));
			wr.flush();
			wr.close();
			
			// HttpsURLConnection throws IOException here for an error status, which lands in the
			// catch with an empty result; the reader decodes with the platform default charset.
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
	
	public static String UpdateClientById(User user, String clientId) {
		String rawOutputstring = "";
		
		try {
			URL url = new URL(ApiConnector.getBaseUrl()+"/api/v1/clients/"+clientId);
			
			HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
			con.setSSLSocketFactory(ApiConnector.GetIgnoreCertificateSSLSocketFactory());
			con.setHostnameVerifier(ApiConnector.getHostNameVerifier());
			con.setRequestMethod("PUT");
			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("X-Ninja-Token", "YOUR_API_TOKEN");
			con.setDoOutput(true);
			
			DataOutputStream wr = new DataOutputStream(con.getOutputStream());
			wr.write(clientData(user).getBytes(StandardCharsets.UTF_8));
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
	 * A client named after the user, with one contact holding the user's
	 * name and email.
	 */
	private static String clientData(User user) {
		// JSONObject.put drops a key whose value is null, so String.valueOf keeps every contact
		// key, writing the text null for a missing name or email. toString escapes quotes, so
		// first name Zoë and last name Lee "Zee" give a name sent with its quotes escaped.
		return new JSONObject()
				.put("name", user.getFirstName()+" "+user.getLastName())
				.put("contacts", new JSONArray().put(new JSONObject()
						.put("first_name", String.valueOf(user.getFirstName()))
						.put("last_name", String.valueOf(user.getLastName()))
						.put("email", String.valueOf(user.getEmail()))))
				.toString();
	}
}
