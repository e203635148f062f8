/*
 * A DefaultHttpClient whose https scheme on port 443 uses the Apache SSL socket factory with
 * CustomHostnameVerifier installed, replacing any https registration the base client had.
 */
package com.dorlefen.it.nokairapp;

import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

public class CustomHttpClient extends DefaultHttpClient {

	public CustomHttpClient(HttpParams out) {
		super(out);
		SSLSocketFactory sslFactory = SSLSocketFactory.getSocketFactory();
		sslFactory.setHostnameVerifier(new CustomHostnameVerifier());
		Scheme sch = new Scheme("https", sslFactory, 443);
		getConnectionManager().getSchemeRegistry().register(sch);
	}
}
