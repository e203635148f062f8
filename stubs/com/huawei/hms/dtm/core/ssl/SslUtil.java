// Stand-in for the Huawei Dynamic Tag Manager core (not served here): the TLS context and the
// socket settings that SecureSslSocketFactory applies (TLS 1.2 and 1.3 only).
package com.huawei.hms.dtm.core.ssl;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class SslUtil {
    private SslUtil() {
    }

    public static SSLContext createSslContext() throws NoSuchAlgorithmException {
        return SSLContext.getInstance("TLS");
    }

    public static void configureSocket(SSLSocket socket) {
        List<String> protocols = new ArrayList<>();
        for (String p : socket.getSupportedProtocols()) {
            if (p.equals("TLSv1.2") || p.equals("TLSv1.3")) {
                protocols.add(p);
            }
        }
        socket.setEnabledProtocols(protocols.toArray(new String[0]));
    }
}
