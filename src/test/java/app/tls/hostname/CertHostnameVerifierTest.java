/*
 * Tests hostname matching against real X.509 certificates that the JDK's keytool makes while the
 * test runs. A helper runs keytool for a subject name and its extensions, loads the PKCS12 store
 * it wrote and returns the certificate. One test covers subject alternative names, where DNS names
 * match without regard to case, a leading wildcard covers exactly one label, and IP addresses must
 * match exactly. The other covers a certificate that has only common names.
 */
package app.tls.hostname;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static app.tls.hostname.CertHostnameVerifier.verifyHostname;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CertHostnameVerifierTest {
    /**
     * As a class rule, the folder is made once before the first test and deleted after the last,
     * so both tests' stores live in it.
     */
    @ClassRule
    public static final TemporaryFolder dir = new TemporaryFolder();

    /**
     * A self-signed certificate made by keytool, for a subject name and its extensions.
     */
    private static X509Certificate certificate(String name, String... extensions) throws Exception {
        // Each subject name is hashed into its own file name, so the two subjects used here write
        // separate stores.
        File store = new File(dir.getRoot(), Math.abs(name.hashCode()) + ".p12");
        List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/keytool",
                "-genkeypair", "-keystore", store.getPath(), "-storepass", "secret", "-alias", "c", "-keyalg", "EC",
                "-dname", name));
        for (String extension : extensions) {
            command.addAll(Arrays.asList("-ext", extension));
        }
        // inheritIO sends keytool's messages to the test log, and a nonzero exit fails the test
        // before any store is read.
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keyStore.load(in, "secret".toCharArray());
        }
        return (X509Certificate) keyStore.getCertificate("c");
    }

    @Test
    public void subjectAltNamesDecideWhenTheCertificateHasThem() throws Exception {
        X509Certificate certificate = certificate("CN=cn.example",
                "SAN=dns:service.example,dns:*.example.com,ip:192.0.2.7");

        assertTrue(verifyHostname("Service.Example", certificate));
        assertTrue(verifyHostname("news.example.com", certificate));
        assertTrue(verifyHostname("192.0.2.7", certificate));
        // A wildcard stands for one label only.
        assertFalse(verifyHostname("a.news.example.com", certificate));
        assertFalse(verifyHostname("example.com", certificate));
        // The CN counts only when there are no DNS names.
        assertFalse(verifyHostname("cn.example", certificate));
        assertFalse(verifyHostname("other.example", certificate));
        assertFalse(verifyHostname("192.0.2.8", certificate));
    }

    @Test
    public void mostSpecificCommonNameWithoutDnsNames() throws Exception {
        // With no alternative names, the subject carries two CNs, and only the one written first
        // matches.
        X509Certificate certificate = certificate("CN=host.example, OU=Unit, CN=org.example");

        assertTrue(verifyHostname("host.example", certificate));
        assertFalse(verifyHostname("org.example", certificate));
    }
}
