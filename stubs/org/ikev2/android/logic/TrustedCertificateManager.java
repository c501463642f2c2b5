// Stand-in for the IKEv2 engine's store of trusted CA certificates: load() reads the platform's trusted
// certificates (default TrustManager). The TCP stand-in tunnel does not check servers against them.
package org.ikev2.android.logic;

import android.util.Log;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustedCertificateManager {
    private static final TrustedCertificateManager INSTANCE = new TrustedCertificateManager();
    private volatile List<X509Certificate> certificates = Collections.emptyList();

    public static TrustedCertificateManager getInstance() {
        return INSTANCE;
    }

    public TrustedCertificateManager load() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    certificates = Arrays.asList(((X509TrustManager) manager).getAcceptedIssuers());
                }
            }
        } catch (GeneralSecurityException e) {
            Log.e("TrustedCertificates", "load failed", e);
        }
        return this;
    }
}
