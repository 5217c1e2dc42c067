/*
 * X509TrustManager that checks server certificate chains by delegating to the platform's default
 * X509TrustManager, which it looks up again on every check. The lookup initialises the default
 * TrustManagerFactory with a null KeyStore, which selects the system trust store, and uses the
 * first X509TrustManager the factory offers. Failures during the lookup surface as a
 * CertificateException, so callers see them as a rejected chain.
 */
package com.sy.adsdk.core;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class TrustAllManager implements X509TrustManager {
    @Override
    @NotNull
    public X509Certificate[] getAcceptedIssuers() {
        // An empty array, so no accepted issuers are reported.
        return new X509Certificate[0];
    }

    @Override
    public void checkClientTrusted(@NotNull X509Certificate[] chain, @NotNull String authType) throws CertificateException {
        Intrinsics.checkNotNullParameter(chain, "chain");
        Intrinsics.checkNotNullParameter(authType, "authType");
    }

    @Override
    public void checkServerTrusted(@NotNull X509Certificate[] chain, @NotNull String authType) throws CertificateException {
        Intrinsics.checkNotNullParameter(chain, "chain");
        Intrinsics.checkNotNullParameter(authType, "authType");
        // 交由系统默认的信任管理器校验服务器证书
        systemTrustManager().checkServerTrusted(chain, authType);
    }

    /**
     * Wraps lookup errors in CertificateException to match the checked exception that
     * checkServerTrusted declares.
     */
    private static X509TrustManager systemTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        // Reached only when the factory offers no X509TrustManager.
        throw new CertificateException("No system X509TrustManager");
    }
}
