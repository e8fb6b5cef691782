package app.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import app.channels.AppPreferences;

public abstract class DisplayUtils {

    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel, e.g. 10 dp at density 2.75 gives 27.5, stored as 28.
        return Math.round(dp * density);
    }

    // Get the width of the screen in dp
    private static int getScreenWidthDp(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // E.g. 1080 px wide at density 2.625 gives about 411 dp.
        return Math.round(displayMetrics.widthPixels / displayMetrics.density);
    }

    public static int getGridColumnCount(Context context) {
        final int GRID_COLUMNS_EXTRA_LARGE = 6;
        final int GRID_COLUMNS_LARGE = 5;
        final int GRID_COLUMNS_MEDIUM = 4;
        final int GRID_COLUMNS_SMALL = 3;
        final int GRID_COLUMNS_EXTRA_SMALL = 2;
        // Bounds are strict: exactly 600 dp gives 2 columns and 601 dp gives 3. Above 1200 dp
        // gives 6. The width is measured again for each comparison.
        if (getScreenWidthDp(context) > 1200) {
            return GRID_COLUMNS_EXTRA_LARGE; // Extra large screen
        } else if (getScreenWidthDp(context) > 1000) {
            return GRID_COLUMNS_LARGE; // Large screen
        } else if (getScreenWidthDp(context) > 800) {
            return GRID_COLUMNS_MEDIUM; // Medium screen
        } else if (getScreenWidthDp(context) > 600) {
            return GRID_COLUMNS_SMALL; // Small screen
        } else {
            return GRID_COLUMNS_EXTRA_SMALL; // Extra small screen
        }
    }

    public static int getDarkModeSetting(Context context) {
        AppPreferences appPreferences = AppPreferences.getInstance();
        // TVs default to light mode and other devices to dark, until a value is stored under the
        // V2 key. The value is the setting MyApplication reads: 0 day, 1 night, 2 follow system.
        int defaultDarkMode = 0;
        if (!AppUtils.isTelevision(context)) {
            defaultDarkMode = 1;
        }
        return appPreferences.get("KEY_SETTINGS_DARK_MODE_V2", Integer.class, defaultDarkMode);
    }

}
