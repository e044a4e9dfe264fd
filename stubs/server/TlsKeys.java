/*
 * Part of the server stand-in (see StubServer): the key of its TLS listener, which serves the
 * payment gateway (funbank) that the app reaches only over https. The key store is a PKCS12 file
 * holding one self-signed certificate for 127.0.0.1, made with the JDK's keytool the first time it
 * is needed and reused after (the pom makes it before the tests run). Its path is the system
 * property stub.server.keystore (default stub-server-tls.p12 in java.io.tmpdir) and its password
 * "stub-server". Clients trust the gateway by naming the same file as their trust store:
 * -Djavax.net.ssl.trustStore=<file> -Djavax.net.ssl.trustStorePassword=stub-server (the pom's test
 * runs do).
 */
package server;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

final class TlsKeys {
    static final String PASSWORD = "stub-server";

    private TlsKeys() {
    }

    static synchronized SSLContext context() throws IOException {
        File file = new File(System.getProperty("stub.server.keystore",
                new File(System.getProperty("java.io.tmpdir"), "stub-server-tls.p12").getPath()));
        if (!file.exists()) {
            make(file);
        }
        try (InputStream in = new FileInputStream(file)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, PASSWORD.toCharArray());
            KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            managers.init(keys, PASSWORD.toCharArray());
            // Under Robolectric, Conscrypt is the first security provider while a test runs. The JDK's
            // own TLS sets up its tables once, with the providers of that moment, and fails when
            // Conscrypt's EC parameters are first; so Conscrypt serves when it is installed, and
            // otherwise the JDK's tables are set up now (createSSLEngine), before any is.
            Provider conscrypt = Security.getProvider("Conscrypt");
            SSLContext context = conscrypt != null ? SSLContext.getInstance("TLS", conscrypt) : SSLContext.getInstance("TLS");
            context.init(managers.getKeyManagers(), null, null);
            context.createSSLEngine();
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException("key store " + file + " does not load", e);
        }
    }

    private static void make(File file) throws IOException {
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stub-server", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "3650", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1",
                "-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD)
                .redirectErrorStream(true).start();
        try {
            byte[] output = process.getInputStream().readAllBytes();
            if (process.waitFor() != 0) {
                throw new IOException("keytool failed: " + new String(output));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("keytool interrupted", e);
        }
    }
}
