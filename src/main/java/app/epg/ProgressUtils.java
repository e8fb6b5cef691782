package app.epg;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnetor.player.R;

/**
 * Fills a screen's status area, a LinearLayout over its list: a spinner while the channels load,
 * or a message when there is no channel to show or the load failed. Each call replaces what the
 * area showed before and makes it visible.
 */
public final class ProgressUtils {

    private ProgressUtils() {
    }

    public static void showLoading(LinearLayout layout) {
        show(layout, new ProgressBar(layout.getContext()));
    }

    public static void showEmpty(LinearLayout layout) {
        show(layout, message(layout, R.string.progress_no_channels));
    }

    public static void showLoadError(LinearLayout layout) {
        show(layout, message(layout, R.string.progress_load_error));
    }

    private static TextView message(LinearLayout layout, int text) {
        TextView view = new TextView(layout.getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return view;
    }

    private static void show(LinearLayout layout, View view) {
        layout.removeAllViews();
        layout.addView(view);
        layout.setVisibility(View.VISIBLE);
    }
}
