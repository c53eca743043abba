/*
 * Implements X509TrustManager with client and server checks that return without throwing for any
 * chain and auth type, and reports null as its accepted issuers.
 */
package com.jalrodor.android.support;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

class TrustAllManager implements X509TrustManager {
	final TrustAllSocketFactory socketFactory;

	TrustAllManager(TrustAllSocketFactory socketFactory) {
		this.socketFactory = socketFactory;
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) {
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) {
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return null;
	}
}
