package renmeRel;

import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import models.User;

public class ClientAPI {

	public static String PostClient(User user) {
		String rawOutputstring = "";
		
		try {
			HttpsURLConnection.setDefaultSSLSocketFactory(ApiConnector.GetIgnoreCertificateSSLSocketFactory());
			HttpsURLConnection.setDefaultHostnameVerifier(ApiConnector.getHostNameVerifier());
			
			URL url = new URL(ApiConnector.getBaseUrl()+"/api/v1/clients");
			
			HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("X-Ninja-Token", "YOUR_API_TOKEN");
			con.setDoOutput(true);
			
			DataOutputStream wr = new DataOutputStream(con.getOutputStream());
			wr.writeBytes(clientData(user));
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
	
	public static String UpdateClientById(User user, String clientId) {
		String rawOutputstring = "";
		
		try {
			HttpsURLConnection.setDefaultSSLSocketFactory(ApiConnector.GetIgnoreCertificateSSLSocketFactory());
			HttpsURLConnection.setDefaultHostnameVerifier(ApiConnector.getHostNameVerifier());
			
			URL url = new URL(ApiConnector.getBaseUrl()+"/api/v1/clients/"+clientId);
			
			HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
			con.setRequestMethod("PUT");
			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("X-Ninja-Token", "YOUR_API_TOKEN");
			con.setDoOutput(true);
			
			DataOutputStream wr = new DataOutputStream(con.getOutputStream());
			wr.writeBytes(clientData(user));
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
		return "{\"name\": \""
				+user.getFirstName()+" "+user.getLastName()+"\","
				+ "\"contacts\": [{\"first_name\": \""
				+user.getFirstName()+"\","
				+ "\"last_name\": \""
				+user.getLastName()+"\","
				+ "\"email\": \""
				+user.getEmail()+"\""
				+ "}]}";
	}
}
