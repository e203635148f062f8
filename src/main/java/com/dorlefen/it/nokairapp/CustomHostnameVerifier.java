/*
 * Implements Apache's X509HostnameVerifier by delegating. Session-based checks go to the
 * platform's default HttpsURLConnection verifier, and certificate or name-list checks go to
 * Apache's browser-compatible verifier. The socket overload reuses the session check and turns a
 * false result into an SSLException, so its callers see failure as an exception rather than a
 * boolean.
 */
package com.dorlefen.it.nokairapp;

import java.io.IOException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;

@SuppressWarnings("deprecation")
public class CustomHostnameVerifier implements X509HostnameVerifier {

 private static final X509HostnameVerifier BROWSER_COMPATIBLE = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

 @Override
 public boolean verify(String host, SSLSession session) {
  // The default verifier is read on every call, so a later
  // HttpsURLConnection.setDefaultHostnameVerifier change takes effect here.
  HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
  return hv.verify(host, session);
 }

 @Override
 public void verify(String host, X509Certificate certificate) throws SSLException {
  BROWSER_COMPATIBLE.verify(host, certificate);
 }

 // Called by the socket factory after the handshake
 @Override
 public void verify(String host, SSLSocket socket) throws IOException {
  if (!verify(host, socket.getSession())) {
   throw new SSLException("Hostname verification failed for " + host);
  }
 }

 @Override
 public void verify(String host, String[] cns, String[] subjectAlts)
   throws SSLException {
  BROWSER_COMPATIBLE.verify(host, cns, subjectAlts);
 }
}
