// Stand-in for the app's platform server, which cannot be had here: the self-signed certificate
// of its HTTPS listener. The JDK's keytool makes, once (again when a host is added), a key store
// whose certificate names every host of stubs/server/hosts, and a trust store holding that
// certificate for the test JVM (-Djavax.net.ssl.trustStore=<dir>/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit).
package com.obvizo.stubserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

final class Tls {

    static final String PASSWORD = "changeit";
    static final String KEYSTORE = "keystore.p12";
    static final String TRUSTSTORE = "truststore.p12";

    private Tls() {
    }

    /** System property stubserver.tls, else target/stubserver under the working directory. */
    static File dir() {
        String dir = System.getProperty("stubserver.tls");
        return new File(dir != null ? dir : "target/stubserver").getAbsoluteFile();
    }

    /** Host names of the hosts file (the names the certificate must carry). */
    static Set<String> hostNames(File hostsFile) throws IOException {
        Set<String> names = new LinkedHashSet<>();
        for (String line : Files.readAllLines(hostsFile.toPath(), StandardCharsets.UTF_8)) {
            int hash = line.indexOf('#');
            String[] parts = (hash < 0 ? line : line.substring(0, hash)).trim().split("\\s+");
            for (int i = 1; i < parts.length; i++) {
                names.add(parts[i]);
            }
        }
        return names;
    }

    /** The SSL context of the listener, making key store and trust store first when missing. */
    static SSLContext context(File hostsFile) throws IOException, GeneralSecurityException {
        File dir = dir();
        File keystore = new File(dir, KEYSTORE);
        File truststore = new File(dir, TRUSTSTORE);
        if (!keystore.isFile() || !truststore.isFile() || !namesAll(keystore, hostNames(hostsFile))) {
            make(dir, hostNames(hostsFile));
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    /** Whether the certificate of the key store names every host (the hosts file may have grown since). */
    private static boolean namesAll(File keystore, Set<String> hosts) throws IOException, GeneralSecurityException {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        Set<String> named = new HashSet<>();
        Collection<List<?>> names = ((X509Certificate) ks.getCertificate("stubserver")).getSubjectAlternativeNames();
        for (List<?> name : names == null ? List.<List<?>>of() : names) {
            named.add(String.valueOf(name.get(1)));
        }
        return named.containsAll(hosts);
    }

    private static void make(File dir, Set<String> hosts) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File keystore = new File(dir, KEYSTORE);
        File truststore = new File(dir, TRUSTSTORE);
        File cert = new File(dir, "stubserver.pem");
        Files.deleteIfExists(keystore.toPath());
        Files.deleteIfExists(truststore.toPath());
        StringBuilder san = new StringBuilder("SAN=ip:127.0.0.1");
        for (String host : hosts) {
            san.append(",dns:").append(host);
        }
        keytool("-genkeypair", "-alias", "stubserver", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=obvizo stand-in server", "-ext", san.toString(),
                "-keystore", keystore.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD, "-keypass", PASSWORD);
        keytool("-exportcert", "-rfc", "-alias", "stubserver", "-file", cert.getPath(),
                "-keystore", keystore.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD);
        keytool("-importcert", "-noprompt", "-alias", "stubserver", "-file", cert.getPath(),
                "-keystore", truststore.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD);
    }

    private static void keytool(String... args) throws IOException {
        List<String> command = new ArrayList<>();
        command.add(new File(System.getProperty("java.home"), "bin/keytool").getPath());
        command.addAll(List.of(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (process.waitFor() != 0) {
                throw new IOException("keytool " + args[0] + " failed: " + output);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("keytool interrupted", e);
        }
    }
}
