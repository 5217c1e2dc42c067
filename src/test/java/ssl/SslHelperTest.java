package ssl;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import org.junit.Test;

public class SslHelperTest {

    private static InputStream pem(String name) {
        return SslHelperTest.class.getResourceAsStream("/ssl/" + name + ".pem");
    }

    private static X509Certificate cert(String name) throws Exception {
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(pem(name));
    }

    @Test
    public void trustManagerAcceptsItsCertificateAndRefusesAnother() throws Exception {
        SslHelper.SslConfig config = SslHelper.createSocketFactory(new InputStream[]{pem("trusted")}, null, null);

        assertNotNull(config.socketFactory);
        config.trustManager.checkServerTrusted(new X509Certificate[]{cert("trusted")}, "ECDHE_ECDSA");
        assertThrows(CertificateException.class,
                () -> config.trustManager.checkServerTrusted(new X509Certificate[]{cert("other")}, "ECDHE_ECDSA"));
    }

    @Test
    public void withoutCertificatesThePlatformStoreDecides() throws Exception {
        SslHelper.SslConfig config = SslHelper.createSocketFactory(null, null, null);

        assertThrows(CertificateException.class,
                () -> config.trustManager.checkServerTrusted(new X509Certificate[]{cert("trusted")}, "ECDHE_ECDSA"));
    }
}
