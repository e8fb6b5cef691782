package com.jalnetor.player;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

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

    /** The message a status area (ProgressUtils) shows, or null while it shows none. */
    public static String status(Activity activity, int area) {
        ViewGroup layout = activity.findViewById(area);
        View shown = layout.getVisibility() == View.VISIBLE ? layout.getChildAt(0) : null;
        return shown instanceof TextView ? ((TextView) shown).getText().toString() : null;
    }
}
