/*
 * Builds TLS socket factories that either trust only the platform certificate store or, when
 * certificate streams are given, try the platform store first and the supplied certificates
 * second. createSocketFactory runs the flow in this order: loadTrustManagers turns X.509 streams
 * into trust managers, loadKeyManagers turns a password-protected BKS key store into client key
 * managers, and findTrustManager picks an X509TrustManager. That manager is then wrapped in
 * FallbackTrustManager, or replaced by the platform manager, and used to initialise an SSLContext.
 * Loading errors are printed and give null, which later steps treat as nothing supplied; context
 * errors become AssertionError.
 */
package ssl;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslHelper {

    /**
     * Delegates to findTrustManager, so it returns null in the same cases.
     */
    public static X509TrustManager selectTrustManager(TrustManager[] trustManager) {
        return findTrustManager(trustManager);
    }

    /**
     * Scans in array order and returns the first X509TrustManager, so for [A, X1, X2] it returns
     * X1. It returns null when nothing matches, and a null array throws NullPointerException in
     * the for-each.
     */
    public static X509TrustManager findTrustManager(TrustManager[] trustManager) {
        for (TrustManager manager : trustManager) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        return null;
    }

    /**
     * The socket factory and trust manager in the returned SslConfig come from the same SSLContext
     * init. Client keys are present only when both the key store stream and the password were
     * given and loaded without error.
     */
    public static SslConfig createSocketFactory(InputStream[] certsIn, InputStream bksIn, String keystorePass) {
        SslConfig sslConfig = new SslConfig();
        try {
            // tm is null when there are no streams or when loading failed, and a null tm selects
            // the platform trust manager below.
            TrustManager[] tm = loadTrustManagers(certsIn);
            KeyManager[] km = loadKeyManagers(bksIn, keystorePass);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // The FallbackTrustManager constructor can itself throw NoSuchAlgorithmException or
            // KeyStoreException, which the catches below turn into AssertionError.
            X509TrustManager trustManager = tm != null
                    ? new FallbackTrustManager(findTrustManager(tm))
                    : platformTrustManager();
            // Passing null as the random source lets SSLContext use its default SecureRandom.
            sslContext.init(km, new TrustManager[]{trustManager}, null);
            sslConfig.socketFactory = sslContext.getSocketFactory();
            sslConfig.trustManager = trustManager;
        } catch (NoSuchAlgorithmException e) {
            // Checked exceptions from the algorithm lookup or from init are rethrown unchecked, so
            // callers of this method handle no checked exceptions.
            throw new AssertionError(e);
        } catch (KeyManagementException e) {
            throw new AssertionError(e);
        } catch (KeyStoreException e) {
            throw new AssertionError(e);
        }
        return sslConfig;
    }

    // Without custom certificates the platform trust store decides.
    private static X509TrustManager platformTrustManager() throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Initialising with a null KeyStore makes the factory use the platform's default trust
        // anchors.
        tmf.init((KeyStore) null);
        return selectTrustManager(tmf.getTrustManagers());
    }

    /**
     * Returns null unless both arguments are non-null and the whole load succeeds. The same
     * password opens the store and recovers its keys. A runtime without a BKS provider throws
     * KeyStoreException here, which is printed, and the method returns null.
     */
    public static KeyManager[] loadKeyManagers(InputStream keystoreStream, String keystorePwd) {
        KeyManager[] keyManagers = null;
        if (keystoreStream != null && keystorePwd != null) {
            try {
                KeyStore clientKeyStore = KeyStore.getInstance("BKS");
                clientKeyStore.load(keystoreStream, keystorePwd.toCharArray());
                String algorithm = KeyManagerFactory.getDefaultAlgorithm();
                KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(algorithm);
                keyManagerFactory.init(clientKeyStore, keystorePwd.toCharArray());
                keyManagers = keyManagerFactory.getKeyManagers();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnrecoverableKeyException e) {
                e.printStackTrace();
            } catch (CertificateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return keyManagers;
    }

    /**
     * Each stream becomes one certificate entry named by its position, so three streams get the
     * aliases "0", "1" and "2". Null or empty input, or any failure, gives null.
     */
    public static TrustManager[] loadTrustManagers(InputStream... certsIn) {
        TrustManager[] trustManagers = null;
        if (certsIn != null && certsIn.length > 0) {
            try {
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                KeyStore trustKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // load(null) creates the empty in-memory store that setCertificateEntry needs
                // before it can add entries.
                trustKeyStore.load(null);
                int index = 0;
                for (InputStream certStream : certsIn) {
                    trustKeyStore.setCertificateEntry(Integer.toString(index++), cf.generateCertificate(certStream));
                    if (certStream != null) {
                        try {
                            certStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                }

                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(trustKeyStore);
                trustManagers = tmf.getTrustManagers();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (CertificateException e) {
                e.printStackTrace();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The finally block closes every non-null stream on the failure path as well, so a
                // parsing error leaves no stream open.
                for (InputStream certStream : certsIn) {
                    if (certStream != null) {
                        try {
                            certStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        }

        return trustManagers;
    }

    // Checks host names with the platform's default verifier.
    public class PlatformHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session)
        {
            // The default verifier is looked up on each call, so a later change to
            // HttpsURLConnection's default takes effect for this class.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }

    /**
     * Filled in by createSocketFactory; both fields stay null until then.
     */
    public static class SslConfig {
        public SSLSocketFactory socketFactory;
        public X509TrustManager trustManager;
    }


    // Checks certificates against the platform trust store.

    public static class TrustAllManager implements X509TrustManager {

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
        {
            // Each check builds a fresh platform trust manager, so nothing is kept between calls.
            platformTrust().checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
        {
            platformTrust().checkServerTrusted(chain, authType);
        }

        /**
         * Turns lookup failures and a missing X509 manager into CertificateException, the only
         * checked type the check methods may throw.
         */
        private static X509TrustManager platformTrust() throws CertificateException
        {
            X509TrustManager manager;
            try {
                manager = platformTrustManager();
            } catch (NoSuchAlgorithmException e) {
                throw new CertificateException(e);
            } catch (KeyStoreException e) {
                throw new CertificateException(e);
            }
            if (manager == null) {
                throw new CertificateException("No platform trust manager available");
            }
            return manager;
        }

        public X509Certificate[] getAcceptedIssuers()
        {
            // Reports no accepted issuers by returning an empty array.
            return new X509Certificate[0];
        }
    }

    // Trust CAs contained in the trust store along with self-signed certificate.

    public static class FallbackTrustManager implements X509TrustManager {
        public X509TrustManager defaultTrustManager;
        public X509TrustManager customTrustManager;

        /**
         * The platform manager is built in the constructor, and factory exceptions propagate to
         * the caller.
         */
        public FallbackTrustManager(X509TrustManager customTrust) throws NoSuchAlgorithmException, KeyStoreException
        {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore)null);

            defaultTrustManager = selectTrustManager(tmf.getTrustManagers());
            customTrustManager = customTrust;
        }

        public void checkClientTrusted(X509Certificate[] chain, String authType)
        throws CertificateException
        {
            // The custom manager is asked only when the platform check throws
            // CertificateException. If it also rejects the chain, its exception reaches the
            // caller.
            try {
                defaultTrustManager.checkClientTrusted(chain, authType);
            } catch (CertificateException e) {
                customTrustManager.checkClientTrusted(chain, authType);
            }
        }
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            try {
                // A server chain ending in a self-signed certificate that sits only in the custom
                // store fails here and passes on the second check.
                defaultTrustManager.checkServerTrusted(chain, authType);
            } catch (CertificateException e) {
                customTrustManager.checkServerTrusted(chain, authType);
            }

        }

        public X509Certificate[] getAcceptedIssuers()
        {
            // Returns an empty issuer list.
            return new X509Certificate[0];
        }
    }
}
