/*
 * Decides HTTPS hostname matches by passing each check to the platform's default verifier,
 * captured once when the class loads.
 */
package com.ericsson.automation.vmware;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class TrustAllHostVerifier implements HostnameVerifier {
	/**
	 * Read at class load, so a default verifier installed later through HttpsURLConnection is not
	 * used here.
	 */
	private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

	@Override
	public boolean verify(String hostname, SSLSession session) {
		return PLATFORM_VERIFIER.verify(hostname, session);
	}
}
