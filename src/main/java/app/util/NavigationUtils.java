package app.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Display;
import android.view.Surface;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import app.channels.R;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigationrail.NavigationRailView;

public abstract class NavigationUtils {

    /**
     * Replaces any focus listener already on the view. When focus is lost the background becomes
     * transparent, not its earlier colour.
     */
    public static void setFocusHighlight(View view) {
        view.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                view.setBackgroundColor(ContextCompat.getColor(v.getContext(),
                        R.color.focus_background)); // Color de enfoque
            } else {
                view.setBackgroundColor(Color.TRANSPARENT); // Restaurar color
            }
        });
    }

    /**
     * Selecciona un ítem de navegación en el BottomNavigationView o NavigationRailView
     * según el tipo de dispositivo.
     */

    public static void selectNavigationItem(Activity activity, int itemId) {

        // The bottom bar is tried first. The rail is only used when the layout has no bottom bar.
        boolean found = selectBottomItem(activity, itemId);
        if (!found) {
            selectRailItem(activity, itemId);
        }

    }

    private static boolean selectRailItem(Activity activity, int itemId) {
        NavigationRailView sideMenu = activity.findViewById(R.id.nav_rail_view);
        if (sideMenu != null) {
            sideMenu.setSelectedItemId(itemId);
            return true;
        }
        return false;
    }

    private static boolean selectBottomItem(Activity activity, int itemId) {
        BottomNavigationView bottomMenu = activity.findViewById(R.id.nav_view);
        if (bottomMenu != null) {
            bottomMenu.setSelectedItemId(itemId);
            return true;
        }
        return false;
    }

    /**
     * Pads the content root from system bar and cutout insets, depending on orientation. Bottom
     * padding is only applied in portrait, and only when applyBottom is set.
     */
    public static void applyWindowInsets(Activity activity, boolean applyLeft, boolean applyTopByStatus, boolean applyBottom) {
        View rootView = activity.findViewById(android.R.id.content);
        OnApplyWindowInsetsListener insetsListener = new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                final Insets mainBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                final Insets cutOutInsets = insets.getInsets(WindowInsetsCompat.Type.displayCutout());
                // When landscape, use the cutout's left and right padding to offset the content
                // (notch side)
                int orientation = activity.getResources().getConfiguration().orientation;
                // Landscape at rotation 0 or 180 matches neither branch and leaves the earlier
                // padding unchanged.
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    Display display = activity.getWindowManager().getDefaultDisplay();
                    int rotation = display.getRotation();
                    // applyLeft only matters at 270 degrees. At 90 degrees the cutout's left inset
                    // is always used.
                    if (rotation == Surface.ROTATION_90) {
                        int left = cutOutInsets.left;
                        int top = applyTopByStatus ? mainBarsInsets.top : 0;
                        int right = cutOutInsets.right;
                        int bottom = 0; // do not forget about navBar inset if it is at the bottom instead of the side nav
                        v.setPadding(left, top, right, bottom);
                    } else if (rotation == Surface.ROTATION_270) {
                        int left = applyLeft ? cutOutInsets.left : 0;
                        int top = applyTopByStatus ? mainBarsInsets.top : 0;
                        int right = cutOutInsets.right;
                        int bottom = 0; // do not forget about navBar inset if it is at the bottom instead of the side nav
                        v.setPadding(left, top, right, bottom);
                    }
                } else {
                    // When portrait, use mainBars top and bottom padding to offset the content
                    int left = mainBarsInsets.left;
                    int top = applyTopByStatus ? mainBarsInsets.top : 0;
                    int right = mainBarsInsets.right;
                    // Portrait bottom padding comes from the bars, as the navigation bar sits there.
                    int bottom = applyBottom ? mainBarsInsets.bottom : 0;
                    v.setPadding(left, top, right, bottom);
                }
                // Insets are returned as received, so child views still get them.
                return insets;
            }
        };
        ViewCompat.setOnApplyWindowInsetsListener(rootView, insetsListener);
        // Asks for an inset dispatch now, so the padding is set without waiting for the insets to
        // change.
        rootView.requestApplyInsets();
    }

}
