/*
 * Implements X509TrustManager by passing every check to the platform's default X509 trust manager,
 * which is looked up on first use. platform() asks a TrustManagerFactory for the default algorithm
 * and keeps the X509 manager it returns. Any exception during that lookup becomes a
 * CertificateException, so client and server checks throw, and getAcceptedIssuers returns an empty
 * array.
 */
package com.ixretra.wdz.http;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Checks certificates with the platform's default trust store.
 */
public class MyTrustManager implements X509TrustManager {
    /**
     * Cached after the first successful lookup and never reset.
     */
    private X509TrustManager platform;

    private X509TrustManager platform() throws CertificateException {
        if (platform == null) {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the system's default trusted certificates.
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        platform = (X509TrustManager) manager;
                    }
                }
            } catch (Exception e) {
                throw new CertificateException(e);
            }
        }
        return platform;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platform().checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platform().checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        try {
            return platform().getAcceptedIssuers();
        } catch (CertificateException e) {
            return new X509Certificate[0];
        }
    }
}
