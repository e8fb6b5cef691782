package util;

import android.webkit.WebSettings;
import android.webkit.WebView;

/** Settings that the channels' web players need. */
public abstract class WebViewConfigurator {

    public static void configure(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Streams start on their own once the page loads.
        settings.setMediaPlaybackRequiresUserGesture(false);
    }
}
