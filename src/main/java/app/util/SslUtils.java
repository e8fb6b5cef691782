/*
 * Sets up TLS on the platform defaults and opens URLs in other apps. openInBrowser only parses the
 * string and leaves error handling to AppUtils.openExternalUri.
 */
package app.util;

import android.content.Context;
import android.net.Uri;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public abstract class SslUtils {

    /**
     * The managers come from the platform's default trust store, so certificates are checked
     * against it. Returns null if TLS setup fails.
     */
    public static SSLContext createDefaultSslContext() {
        SSLContext sslContext = null;
        try {
            // The provider chooses which TLS versions the "TLS" protocol name enables.
            sslContext = SSLContext.getInstance("TLS");
            // Null key managers let the provider's default key manager factory apply.
            sslContext.init(null, createDefaultTrustManagers(), new SecureRandom());
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }
        return sslContext;
    }

    public static TrustManager[] createDefaultTrustManagers() {
        try {
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            return trustManagerFactory.getTrustManagers();
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            // This unchecked exception escapes createDefaultSslContext, whose catch covers only
            // NoSuchAlgorithmException and KeyManagementException.
            throw new IllegalStateException(e);
        }
    }

    public static void openInBrowser(Context context, String url) {
        Uri uri = Uri.parse(url);
        AppUtils.openExternalUri(context, uri);
    }

}
