/*
 * Checks certificates by delegating every decision to the platform's default X.509 trust manager,
 * which is looked up once when the instance is created. If no such manager is found, client and
 * server checks fail with CertificateException and the accepted-issuer list is empty.
 */
package com.sy.adsdk.core;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.jetbrains.annotations.NotNull;

/**
 * 根证书信任管理器
 */
public final class TrustAllManager2 implements X509TrustManager {
    private final X509TrustManager systemTrustManager = findSystemTrustManager();

    @Override
    @NotNull
    public X509Certificate[] getAcceptedIssuers() {
        // Returns an empty array, never null, when no system manager exists.
        return systemTrustManager != null ? systemTrustManager.getAcceptedIssuers() : new X509Certificate[0];
    }

    @Override
    public void checkClientTrusted(@NotNull X509Certificate[] chain, @NotNull String authType)
            throws CertificateException {
        requireSystemTrustManager().checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(@NotNull X509Certificate[] chain, @NotNull String authType)
            throws CertificateException {
        requireSystemTrustManager().checkServerTrusted(chain, authType);
    }

    /**
     * Turns a missing system manager into a CertificateException, so checks fail rather than pass.
     */
    private X509TrustManager requireSystemTrustManager() throws CertificateException {
        if (systemTrustManager == null) {
            throw new CertificateException("No system trust manager available");
        }
        return systemTrustManager;
    }

    // Platform default trust manager backed by the system CA store.
    private static X509TrustManager findSystemTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            // Uses the first X509TrustManager the factory returns and skips any other kind of
            // TrustManager.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException ignored) {
        }
        // Reached when the factory cannot be created or initialized, or when it offers no X.509
        // manager.
        return null;
    }
}
