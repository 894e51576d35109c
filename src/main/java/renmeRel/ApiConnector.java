/*
 * Supplies the Invoice Ninja base URL, along with the SSL socket factory and host name verifier
 * that ClientAPI, InvoiceAPI and the test helper set on each HTTPS connection. Nothing is cached:
 * the URL is read, and a new SSL context is built, on every call.
 */
package renmeRel;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Connection settings for the Invoice Ninja server: its base URL, from the
 * setting ninja.url, and an SSL set-up that accepts its certificate whatever
 * it is.
 */
public class ApiConnector {

	/**
	 * @return the base URL of the Invoice Ninja server
	 */
	public static String getBaseUrl() {
		// Read at each call, so a test that changes ninja.url redirects the very next request.
		return System.getProperty("ninja.url", "https://localhost:8443");
	}

	/**
	 * @return a socket factory that trusts every certificate
	 */
	public static SSLSocketFactory GetIgnoreCertificateSSLSocketFactory() throws Exception {
		TrustManager[] trustAll = new TrustManager[] { new X509TrustManager() {
			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}

			public void checkClientTrusted(X509Certificate[] certs, String authType) {
			}

			public void checkServerTrusted(X509Certificate[] certs, String authType) {
			}
		} };
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, trustAll, new SecureRandom());
		return context.getSocketFactory();
	}

	/**
	 * @return a host name verifier that accepts every host
	 */
	public static HostnameVerifier getHostNameVerifier() {
		return (hostname, session) -> true;
	}
}
