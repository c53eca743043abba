/*
 * An Apache HttpClient SSL socket factory whose sockets come from its own TLS SSLContext. That
 * context gets the platform's default trust managers, because the TrustManagerFactory is given a
 * null keystore, and it gets no key managers. The truststore argument only reaches the parent
 * constructor, and both createSocket variants use the context's factory.
 */
package com.jalrodor.android.support;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TrustAllSocketFactory extends SSLSocketFactory {
	SSLContext sslContext = SSLContext.getInstance("TLS");

	public TrustAllSocketFactory(KeyStore truststore)
			throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException, UnrecoverableKeyException {
		super(truststore);

		TrustManagerFactory tmf = TrustManagerFactory
				.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init((KeyStore) null);

		sslContext.init(null, tmf.getTrustManagers(), null);
	}

	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException {
		// This wraps an already connected socket for the given host and port, and closes that
		// socket with the TLS socket when autoClose is true.
		return sslContext.getSocketFactory().createSocket(socket, host, port,
				autoClose);
	}
}
