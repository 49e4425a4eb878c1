/*
 * Replaces the JVM-wide HTTPS defaults of HttpsURLConnection: trustAllHttpsCertificates installs a
 * socket factory built on a TrustAllTrustManager, trustAllHosts installs a TrustAllHostVerifier,
 * and trustAll applies both.
 */
package com.ericsson.automation.vmware;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class SSLUtil {
	public static void trustAllHttpsCertificates() {
		try {
			TrustManager[] trustAllCerts = new TrustManager[1];
			trustAllCerts[0] = new TrustAllTrustManager();

			SSLContext sc = SSLContext.getInstance("SSL");
			// A session timeout of zero means cached server sessions have no time limit.
			sc.getServerSessionContext().setSessionTimeout(0);
			sc.init(null, trustAllCerts, null);
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void trustAllHosts() {
		HttpsURLConnection.setDefaultHostnameVerifier(new TrustAllHostVerifier());
	}

	public static void trustAll() {
		trustAllHttpsCertificates();
		trustAllHosts();
	}
}
