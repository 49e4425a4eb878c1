/*
 * Implements X509TrustManager by handing every check and the accepted-issuer list to the
 * platform's default trust manager, so any chain that one rejects still fails here with its
 * CertificateException.
 */
package com.ericsson.automation.vmware;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustAllTrustManager implements X509TrustManager {
	/**
	 * The platform's trust manager, over the trust store in force when this one is made
	 * (javax.net.ssl.trustStore, else the JDK's).
	 */
	private final X509TrustManager platformTrustManager;

	public TrustAllTrustManager() throws GeneralSecurityException {
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// A null KeyStore makes the factory use its default trust store instead of one passed in.
		factory.init((KeyStore) null);
		// The default factory yields a single manager, an X509TrustManager, which the cast relies
		// on.
		platformTrustManager = (X509TrustManager) factory.getTrustManagers()[0];
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return platformTrustManager.getAcceptedIssuers();
	}

	@Override
	public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
		platformTrustManager.checkServerTrusted(certs, authType);
	}

	@Override
	public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
		platformTrustManager.checkClientTrusted(certs, authType);
	}
}
