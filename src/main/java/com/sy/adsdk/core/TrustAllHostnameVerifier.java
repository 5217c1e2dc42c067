/*
 * Verifies HTTPS hostnames by delegating to the platform default verifier captured when the class
 * loads.
 */
package com.sy.adsdk.core;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * HostnameVerifier实现，按系统默认规则校验主机名与证书是否匹配
 */
public final class TrustAllHostnameVerifier implements HostnameVerifier {
    // 在本类可能被设为默认校验器之前取得系统默认校验器，避免递归调用
    private static final HostnameVerifier DEFAULT_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    public static final TrustAllHostnameVerifier INSTANCE = new TrustAllHostnameVerifier(); // 单例实例

    /**
     * 验证主机名和SSL会话
     */
    @Override
    public final boolean verify(String hostname, SSLSession session) {
        // The result is exactly the captured default's answer; later changes to the default do not
        // affect it.
        return DEFAULT_VERIFIER.verify(hostname, session);
    }
}
