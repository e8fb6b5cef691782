/*
 * Shows a channel or browser page in a WebView, with a loading overlay plus a channel name and
 * image taken from the intent extras. Mode 0 is the player: it runs full screen and uses a
 * rotation setting that defaults to on. Any other mode uses a separate rotation setting that
 * defaults to off. The WebView's timers and lifecycle follow the activity's, and its state is
 * saved and restored with the instance state.
 */
package com.jalnetor.player;

import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.channels.AppPreferences;

import app.util.FullscreenChromeClient;
import app.util.NavigationUtils;
import util.WebViewConfigurator;

public class WebViewActivity extends AppCompatActivity {
    private WebView myWebView;
    private RelativeLayout loadingOverlay;
    private TextView channelName;
    private ImageView channelImage;
    /**
     * Taken from the IS_BROWSER extra; stays 0 when the extra or all extras are missing, so the
     * player behavior is the default.
     */
    private int mode;

    /**
     * Reads the preference on every call, so onStart and onStop each use the value current at that
     * moment.
     */
    private boolean isRotationEnabled() {
        if (this.mode == 0) {
            // Player -> rotate by default
            return AppPreferences.getInstance().get("KEY_SETTINGS_ROTATE_PLAYER", Boolean.class, true);
        } else {
            // Browser -> don't rotate by default
            return AppPreferences.getInstance().get("KEY_SETTINGS_ROTATE_BROWSER", Boolean.class, false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        myWebView = findViewById(R.id.webview);
        loadingOverlay = findViewById(R.id.loadingOverlay);
        channelName = findViewById(R.id.txt_channel_name);
        channelImage = findViewById(R.id.channel_image);

        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Hide loading overlay
                loadingOverlay.setVisibility(View.GONE);
                // Runs after every finished page, including later navigations; once hidden, the
                // overlay is not shown again.
                myWebView.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loaded here, so true keeps the WebView from loading it a second time.
                view.loadUrl(url);
                return true;
            }
        });

        myWebView.setWebChromeClient(new FullscreenChromeClient(this));

        WebViewConfigurator.configure(myWebView);

        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            String url = extras.getString("CHANNEL_URL");
            String name = extras.getString("CHANNEL_NAME");
            // getInt returns 0 when the key is absent.
            mode = extras.getInt("IS_BROWSER");

            byte[] bytes = extras.getByteArray("CHANNEL_IMAGE");
            if (bytes != null) {
                // decodeByteArray returns null for bytes it cannot decode, which leaves the image
                // view empty.
                channelImage.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
            }
            if (name != null) {
                channelName.setText(name);
            }

            if (url != null) {
                // Loading starts only after both clients and the configuration are set, so the
                // first page already uses them.
                loadUrl(url);
            }
        }

        // Only the player hides the status and navigation bars. Immersive sticky lets them
        // reappear briefly after a swipe from the edge.
        if (mode == 0) {
            // Full-screen mode for player
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy, and the field is cleared so the
        // released view is not used again.
        myWebView.destroy();
        myWebView = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        myWebView.onPause();
        // pauseTimers applies to every WebView in the process and is undone by resumeTimers in
        // onResume.
        myWebView.pauseTimers();

        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the WebView's back and forward list from what onSaveInstanceState stored.
        myWebView.restoreState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        NavigationUtils.applyWindowInsets(this, true, true, true);
        myWebView.resumeTimers();
        myWebView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        myWebView.saveState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // While the activity is visible, the screen is limited to either landscape side and kept
        // awake. onStop hands orientation back to the user's choice and lets the screen sleep
        // again.
        if (isRotationEnabled()) this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onStop() {
        super.onStop();

        if (isRotationEnabled()) this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void loadUrl(String url) {
        myWebView.loadUrl(url);
    }
}
