/*
 * Lets a WebView's fullscreen content take over the activity window. onShowCustomView adds the
 * given view over the decor view and saves the system UI visibility and requested orientation.
 * onHideCustomView removes the view, restores both values and then tells the WebView through the
 * saved callback. customView works as the state flag: non-null means fullscreen is showing.
 */
package app.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import com.jalnetor.player.R;

public class FullscreenChromeClient extends WebChromeClient {
    private final Activity activity;
    private View customView;
    private CustomViewCallback customViewCallback;
    private int originalOrientation;
    private int originalUiVisibility;

    public FullscreenChromeClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        if (this.customView == null) {
            return BitmapFactory.decodeResource(this.activity.getResources(), R.mipmap.ic_launcher);
        }
        // While a custom view shows, a fixed resource ID is decoded instead of the launcher icon.
        return BitmapFactory.decodeResource(this.activity.getResources(), 2130837573);
    }

    @Override
    public void onHideCustomView() {
        Activity activity = this.activity;
        if (activity != null) {
            ((FrameLayout)activity.getWindow().getDecorView()).removeView(this.customView);
            this.customView = null;
            this.activity.getWindow().getDecorView().setSystemUiVisibility(this.originalUiVisibility);
            this.activity.setRequestedOrientation(this.originalOrientation);
            // The callback from the show call reports the removal and is then cleared so it is not
            // reused.
            this.customViewCallback.onCustomViewHidden();
            this.customViewCallback = null;
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (this.customView != null) {
            // A second show request while one is showing hides the current view and ignores the
            // new one.
            onHideCustomView();
            return;
        }
        this.customView = view;
        Activity activity = this.activity;
        if (activity != null) {
            this.originalUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
            this.originalOrientation = this.activity.getRequestedOrientation();
            this.customViewCallback = callback;
            ((FrameLayout)this.activity.getWindow().getDecorView()).addView(this.customView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // This fixed visibility value stays in place until onHideCustomView restores the saved
            // one.
            this.activity.getWindow().getDecorView().setSystemUiVisibility(3846);
        }
    }

}
