package renmeRel;

import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;

public class InvoiceAPI {

	public static String PostInvoice(long clientId, JSONArray invoiceItems) {
		String rawOutputstring = "";
		
		try {
			HttpsURLConnection.setDefaultSSLSocketFactory(ApiConnector.GetIgnoreCertificateSSLSocketFactory());
			HttpsURLConnection.setDefaultHostnameVerifier(ApiConnector.getHostNameVerifier());
			
			URL url = new URL(ApiConnector.getBaseUrl()+"/api/v1/invoices");
			
			HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("X-Ninja-Token", "YOUR_API_TOKEN");
			con.setDoOutput(true);
			
			String invoicedata = "{\"client_id\": "
					+clientId+","
					+ "\"invoice_items\": "
					+invoiceItems
					+ "}";
			System.out.print(invoicedata);
			DataOutputStream wr = new DataOutputStream(con.getOutputStream());
			wr.writeBytes(invoicedata);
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
