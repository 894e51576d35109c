/*
 * Posts one invoice, for a client ID and the given items, to Invoice Ninja over HTTPS. The request
 * body is printed first, and the raw response is returned, or an empty string when the request
 * fails.
 */
package renmeRel;

import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;

public class InvoiceAPI {

	public static String PostInvoice(long clientId, JSONArray invoiceItems) {
		String rawOutputstring = "";
		
		try {
			URL url = new URL(ApiConnector.getBaseUrl()+"/api/v1/invoices");
			
			HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
			con.setSSLSocketFactory(ApiConnector.GetIgnoreCertificateSSLSocketFactory());
			con.setHostnameVerifier(ApiConnector.getHostNameVerifier());
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("X-Ninja-Token", "YOUR_API_TOKEN");
			con.setDoOutput(true);
			
			// The body is joined as text: client ID 7 with one item gives {"client_id":
			// 7,"invoice_items": [{...}]}, the array written by its own toString.
			String invoicedata = "{\"client_id\": "
					+clientId+","
					+ "\"invoice_items\": "
					+invoiceItems
					+ "}";
			// print adds no newline, so the response the caller prints follows the body on the
			// same line.
			System.out.print(invoicedata);
			DataOutputStream wr = new DataOutputStream(con.getOutputStream());
			wr.write(invoicedata.getBytes(StandardCharsets.UTF_8));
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
