/*
 * Loads the radio channel list through ChannelLoader when the view is created, keeps the
 * categories that come back, and filters them down to favourites each time refreshItems runs,
 * which is on load and on every resume after a list has arrived. The loader's callback does its
 * work through a post to the main looper, so views are touched on the UI thread whatever thread
 * the loader calls from. displayItems is shared by refreshItems and the grid's span lookup.
 * handleKeyCode sets a flag that canHandleBack and handleBack read, so that a back press first
 * clears focus from the grid.
 */
package epg;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnetor.player.R;
import com.jalnetor.player.ui.DetailChannelActivity;

import app.channels.ChannelLoader;
import app.channels.EpgManager;
import app.channels.SettingsStore;
import app.epg.ProgressUtils;
import app.models.Channel;
import app.models.ChannelCategory;
import app.models.ChannelGroup;
import app.ui.items.ChannelItem;
import app.ui.items.GroupHeaderItem;
import app.ui.items.ItemAdapter;
import app.ui.items.ListItem;
import app.util.DisplayUtils;

import java.util.ArrayList;

/**
 * The favourites tab: the radios marked as favourite (SettingsStore), under a header row for each
 * group, in the radios tab's grid. A tap opens the radio's detail screen.
 */
public class Preferences extends Fragment implements ChannelLoader.ChannelCallback {

    public static final String TAG = "Preferences";
    private View rootView;
    private LinearLayout emptyView;
    private RecyclerView recyclerView;
    private ItemAdapter channelAdapter;
    /**
     * Null until the first successful load; onResume uses that to skip refreshing, since
     * refreshItems iterates this list.
     */
    private ArrayList<ChannelCategory> channelGroups;
    private ArrayList<ListItem> displayItems = new ArrayList<>();
    private boolean navigatedByKey;

    public static Preferences newInstance() {
        return new Preferences();
    }

    /** Rebuilt on every call, so a radio starred or unstarred meanwhile shows up or goes. */
    private void refreshItems() {
        // A new list is built instead of clearing the old one, so the list last handed to the
        // adapter is never mutated here.
        displayItems = new ArrayList<>();
        for (ChannelCategory category : channelGroups) {
            for (ChannelGroup group : category.getGroups()) {
                // Reset for each group, so a header is added just before that group's first
                // favourite: a group whose second of three channels is starred yields [header,
                // channel 2], and a group with none starred adds nothing.
                boolean headerAdded = false;
                for (Channel channel : group.getChannels()) {
                    // Favourites are looked up by channel name, so channels sharing a name also
                    // share their starred state.
                    if (SettingsStore.isRadioChannelFavorite(channel.getName())) {
                        if (!headerAdded) {
                            displayItems.add(new GroupHeaderItem(group.getName()));
                            headerAdded = true;
                        }
                        displayItems.add(new ChannelItem(EpgManager.EpgChannelType.RADIO, category.getName(), group.getName(), channel));
                    }
                }
            }
        }
        // A loaded list with nothing starred ends here too, showing the empty state in place of
        // the grid.
        if (displayItems.isEmpty()) {
            ProgressUtils.showEmpty(emptyView);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        channelAdapter.submitList(displayItems);
    }

    private void setupViews() {
        emptyView = rootView.findViewById(R.id.emptyView);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        // The long-click flag is ignored, so a long press opens the detail screen just as a tap
        // does.
        channelAdapter = new ItemAdapter((item, longClick) -> openChannelDetail(item.getChannel()));

        int spanCount = DisplayUtils.getGridColumnCount(getContext());
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), spanCount);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // The size check gives a span of 1 to any position past the end of displayItems.
            @Override
            public int getSpanSize(int i) {
                // Group headers take the full row, and every channel one cell.
                return i < displayItems.size() && displayItems.get(i) instanceof GroupHeaderItem ? spanCount : 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(channelAdapter);
    }

    private void openChannelDetail(Channel channel) {
        Intent intent = new Intent(getActivity(), DetailChannelActivity.class);
        intent.putExtra(DetailChannelActivity.EXTRA_CHANNEL_DETAIL, channel);
        intent.putExtra(DetailChannelActivity.EXTRA_CHANNEL_TYPE, "RADIO");
        intent.putExtra(DetailChannelActivity.EXTRA_FIRST_OPTION, false);
        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        rootView = layoutInflater.inflate(R.layout.fragment_channels, viewGroup, false);
        // Each newly created view starts with no key navigation recorded, so back passes through
        // until a D-pad or enter key is seen.
        navigatedByKey = false;
        setupViews();
        // The loading state stays until onChannelsLoaded replaces it with the list, the empty
        // state or the load error.
        ProgressUtils.showLoading(emptyView);
        ChannelLoader.getInstance().fetchChannels(ChannelLoader.ChannelType.RADIO, getActivity(), this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once a list is held, each resume filters it again, so favourites changed while this tab
        // was not showing are picked up.
        if (channelGroups != null) {
            refreshItems();
        }
    }

    @Override
    public void onChannelsLoaded(final ChannelLoader.ChannelType channelType, final ArrayList channelGroups) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // On a null or empty result the field is not overwritten, so a list from an earlier
            // load is still used on later resumes.
            if (channelGroups == null || channelGroups.isEmpty()) {
                ProgressUtils.showLoadError(emptyView);
            } else {
                // The parameter shadows the field, hence this.; it arrives as a raw ArrayList and
                // is assigned without a check.
                this.channelGroups = channelGroups;
                refreshItems();
            }
        });
    }

    // Remembers that key navigation happened; the event is never consumed
    public boolean handleKeyCode(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
                navigatedByKey = true;
                break;
        }
        return false;
    }

    /** True while a channel of the list holds the focus that key navigation gave it. */
    public boolean canHandleBack() {
        // recyclerView is null before onCreateView, which makes this false.
        return navigatedByKey && recyclerView != null && recyclerView.hasFocus();
    }

    /** The first back after key navigation only clears the focus; the next one passes through. */
    public void handleBack() {
        navigatedByKey = false;
        // Clearing the flag makes canHandleBack false at once, so the next back is not
        // intercepted.
        rootView.clearFocus();
    }
}
