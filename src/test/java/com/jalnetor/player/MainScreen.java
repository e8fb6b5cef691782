package com.jalnetor.player;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.channels.AppPreferences;
import app.channels.TestBackend;
import app.ui.items.ChannelItem;
import app.ui.items.GroupHeaderItem;
import app.ui.items.ItemAdapter;
import app.ui.items.SpacerItem;

import com.google.android.material.navigation.NavigationBarView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The main screen as a returning user opens it, switched to one of its tabs, and what the tabs show. */
public final class MainScreen {
    private MainScreen() {}

    /** MainActivity with the agreement accepted and notifications allowed, on the tab of that menu id as the bottom bar selects it. */
    public static ActivityController<MainActivity> open(int tab) throws InterruptedException {
        AppPreferences.getInstance().put("KEY_HAS_USED_ACCEPTED_AGREEMENT", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The favourites tab opens first and loads the radio list: the switch comes once it shows it.
        ViewGroup favourites = controller.get().findViewById(R.id.emptyView);
        TestBackend.await(() -> favourites.getVisibility() != View.VISIBLE || !(favourites.getChildAt(0) instanceof ProgressBar));
        NavigationBarView bar = controller.get().findViewById(R.id.nav_view);
        if (bar.getSelectedItemId() != tab) bar.setSelectedItemId(tab);
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** The open tab's channel list, once it has rows. */
    public static RecyclerView channelList(Activity activity) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        TestBackend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        ShadowLooper.idleMainLooper();
        return list;
    }

    /** The rows of a channel list: "# group" for a header, "ad" for an ad row, else the channel's name. */
    public static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (Object item : ((ItemAdapter) list.getAdapter()).getCurrentList()) {
            rows.add(item instanceof GroupHeaderItem ? "# " + ((GroupHeaderItem) item).getLabel()
                    : item instanceof SpacerItem ? "ad" : ((ChannelItem) item).getChannel().getName());
        }
        return rows;
    }

    /**
     * Every visible action of the toolbar shows on its bar: its icon, drawn on the bar's colour as
     * the toolbar draws it, changes a third of its square at least. Needs the native graphics mode.
     */
    public static void assertActionsShow(Toolbar toolbar) {
        int bar = ((ColorDrawable) toolbar.getBackground()).getColor();
        Menu menu = toolbar.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (!menu.getItem(i).isVisible()) continue;
            Drawable icon = menu.getItem(i).getIcon();
            Rect bounds = icon.copyBounds();
            Bitmap drawn = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
            drawn.eraseColor(bar);
            icon.setBounds(0, 0, 48, 48);
            icon.draw(new Canvas(drawn));
            icon.setBounds(bounds);
            int shown = 0;
            for (int x = 0; x < 48; x++) {
                for (int y = 0; y < 48; y++) {
                    if (drawn.getPixel(x, y) != bar) shown++;
                }
            }
            assertTrue(menu.getItem(i).getTitle() + " does not show on the bar", shown > 48 * 48 / 3);
        }
    }

    /** The message a status area (ProgressUtils) shows, or null while it shows none. */
    public static String status(Activity activity, int area) {
        ViewGroup layout = activity.findViewById(area);
        View shown = layout.getVisibility() == View.VISIBLE ? layout.getChildAt(0) : null;
        return shown instanceof TextView ? ((TextView) shown).getText().toString() : null;
    }
}
