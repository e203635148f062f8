/*
 * Builds TLS sockets from a shared SSLContext whose only trust manager is a SecureX509TrustManager
 * built from the application context. getInstance creates the singleton under double-checked
 * locking. If the first call had no context, a later call with a context runs initSsl to finish
 * the setup. Every createSocket overload ends in one of two methods that apply
 * SslUtil.configureSocket. Those methods also record the socket and its enabled cipher suites,
 * which getSupportedCipherSuites then reports.
 */
package com.huawei.hms.dtm.core.ssl;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.dtm.core.util.Logger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

/**
 * SSL socket factory that applies the secure socket settings to every socket it creates.
 */
public class SecureSslSocketFactory extends SSLSocketFactory {
    /**
     * The field is volatile so that the unsynchronized null check in getInstance sees a fully
     * constructed factory published by another thread.
     */
    private static volatile SecureSslSocketFactory instance;
    private Context appContext;
    /**
     * Filled only after a socket has been created, from that socket's enabled suites, so it
     * reflects the most recent socket.
     */
    private String[] enabledCipherSuites;
    private SSLContext sslContext = null;
    private SSLSocket socket = null;
    private X509TrustManager trustManager;

    private SecureSslSocketFactory(Context context)
            throws NoSuchAlgorithmException, CertificateException, IOException, KeyManagementException {
        // With a null context the constructor returns before creating sslContext, and it stays
        // unset until getInstance receives a context and calls initSsl.
        if (context == null) {
            Logger.error("HMS-DTM", "SecureSSLSocketFactory: context is null");
            return;
        }
        setAppContext(context);
        setSslContext(SslUtil.createSslContext());
        trustManager = createTrustManager(null);
        // No key managers are passed, so the context offers no client certificate, and the single
        // trust manager decides server trust.
        this.sslContext.init(null, new X509TrustManager[]{trustManager}, new SecureRandom());
    }

    /**
     * Get the single instance of SecureSslSocketFactory.
     * <br/>
     * If the instance has no application context yet, it is taken from the given context.
     *
     * @param context context object
     * @return instance
     * @throws IOException              IOException
     * @throws NoSuchAlgorithmException NoSuchAlgorithmException
     * @throws CertificateException     CertificateException
     * @throws KeyManagementException   KeyManagementException
     */
    public static SecureSslSocketFactory getInstance(Context context)
            throws IOException, NoSuchAlgorithmException, CertificateException, KeyManagementException {
        if (instance == null) {
            synchronized (SecureSslSocketFactory.class) {
                if (instance == null) {
                    instance = new SecureSslSocketFactory(context);
                }
            }
        }
        // 如果没有Context, appContext为空, 设置Context
        if (instance.appContext == null && context != null) {
            // This runs at most once while appContext stays null, and it repeats the constructor's
            // setup steps in the same order.
            instance.initSsl(context);
        }
        return instance;
    }

    private void initSsl(Context context)
            throws NoSuchAlgorithmException, CertificateException, IOException, KeyManagementException {
        setAppContext(context);
        setSslContext(SslUtil.createSslContext());
        trustManager = createTrustManager(null);
        this.sslContext.init(null, new X509TrustManager[]{trustManager}, new SecureRandom());
    }

    private void setSslContext(SSLContext sslContext) {
        this.sslContext = sslContext;
    }

    private void setAppContext(Context context) {
        // The application-wide context is kept, not the context that was passed in, so the
        // singleton does not hold an activity.
        this.appContext = context.getApplicationContext();
    }

    /**
     * create a X509TrustManager
     *
     * @param bksFilePath path
     * @return X509TrustManager
     * @throws CertificateException CertificateException
     * @throws IOException          IOException
     */
    private X509TrustManager createTrustManager(String bksFilePath) throws CertificateException, IOException {
        Logger.info("HMS-DTM", "getLastX509TrustManger: ");
        X509TrustManager lastTrustManager;
        // Both current callers pass null, so the trust manager is always built from appContext.
        // The file-path branch is taken only for a non-empty path.
        if (TextUtils.isEmpty(bksFilePath)) {
            Logger.debug("HMS-DTM", "getLastX509TrustManger: bks path is null");
            lastTrustManager = new SecureX509TrustManager(appContext);
        } else {
            Logger.debug("HMS-DTM", "getLastX509TrustManger: bks path : " + bksFilePath);
            lastTrustManager = new SecureX509TrustManager(bksFilePath, false);
        }
        return lastTrustManager;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        // Returning an empty array means this factory advertises no default suites. The suites
        // actually used are whatever configureSocket enables.
        return new String[0];
    }

    @Override
    public String[] getSupportedCipherSuites() {
        // Before any socket is created this is empty. After that it returns a copy of the last
        // socket's suites, so callers cannot change the stored array.
        if (enabledCipherSuites != null) {
            return enabledCipherSuites.clone();
        } else {
            return new String[0];
        }
    }

    @Override
    public Socket createSocket(String s, int i) throws IOException {
        Logger.info("HMS-DTM", "createSocket: host , port");
        Socket socket = sslContext.getSocketFactory().createSocket(s, i);
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            // Settings are applied before the socket is returned, so callers always receive a
            // configured socket.
            SslUtil.configureSocket(sslSocket);
            this.socket = sslSocket;
            enabledCipherSuites = sslSocket.getEnabledCipherSuites().clone();
        }
        return socket;
    }

    @Override
    public Socket createSocket(InetAddress inetAddress, int i) throws IOException {
        // The address is turned into its text form so that this overload reuses the configured
        // host-and-port path.
        return createSocket(inetAddress.getHostAddress(), i);
    }

    @Override
    public Socket createSocket(String s, int i, InetAddress inetAddress, int i1) throws IOException {
        // The local address and port are ignored, and the socket binds wherever the host-and-port
        // overload leaves it.
        return createSocket(s, i);
    }

    @Override
    public Socket createSocket(InetAddress inetAddress, int i, InetAddress inetAddress1, int i1) throws IOException {
        return createSocket(inetAddress.getHostAddress(), i);
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        Logger.info("HMS-DTM", "createSocket: s , host , port , autoClose");
        // Wraps an already connected socket in TLS, and autoClose decides whether closing the TLS
        // socket also closes the underlying one.
        Socket socket = sslContext.getSocketFactory().createSocket(s, host, port, autoClose);
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            SslUtil.configureSocket(sslSocket);
            this.socket = sslSocket;
            enabledCipherSuites = sslSocket.getEnabledCipherSuites().clone();
        }
        return socket;
    }
}
