/*
 * Shows a radio program guide. It asks ChannelLoader for radio channels, builds a map of guide
 * channels off the main thread with LoadEpgTask, and hands the map to the EPGLayout as an EpgData.
 * The channels field is the shared state read by the task, the search filter, the favorites toggle
 * and the channel lookups behind the dialog and detail screen. Search and the favorites toggle
 * rebuild the guide from those same channels, and EpgItemListener turns guide clicks into a
 * program dialog filled by bindChannelDialog. The host passes D-pad keys in through
 * handleKeyEvent.
 */
package app.epg;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.jalnetor.player.R;
import com.jalnetor.player.components.EPGLayout;
import com.jalnetor.player.ui.DetailChannelActivity;

import app.channels.AdManager;
import app.channels.ChannelLoader;
import app.channels.ChannelLookup;
import app.channels.EpgManager;
import app.channels.SettingsStore;

import app.util.AppUtils;
import app.util.DateUtils;
import app.util.NavigationUtils;

import app.models.Channel;
import app.models.ChannelCategory;
import app.models.ChannelGroup;

import model.AlarmTarget;
import model.ProgramInfo;

import com.google.common.collect.Maps;

import app.epgdata.ChannelKey;
import app.epgdata.EpgData;
import app.epgdata.EpgResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements ChannelCallback so onChannelsLoaded receives the fetched radio channels.
 */
public class EpgFragment extends Fragment implements ChannelLoader.ChannelCallback {
    public static final String TAG = "EpgFragment";

    private View rootView;
    private LinearLayout loadingLayout;
    EPGLayout epgLayout;
    /**
     * Raw list of ChannelCategory objects, each holding ChannelGroup objects that hold Channel
     * objects; stays null until onChannelsLoaded stores a non-empty list.
     */
    ArrayList channels;
    /**
     * Whether only favorite radio channels go into the guide; read from SettingsStore in
     * onCreateView and flipped by the favorites menu item.
     */
    private boolean favoritesOnly;

    /**
     * Search filter over channels; its results replace the guide data directly, without going
     * through a LoadEpgTask.
     */
    private final ChannelFilter filter = new ChannelFilter();

    /**
     * Hides the banner container when ads are not to be shown, otherwise asks AdManager to load a
     * banner into it; it needs rootView, so it runs after inflation.
     */
    private void setupAdView() {
        FrameLayout adContainer = rootView.findViewById(R.id.adView2);
        if (!AdManager.getInstance().shouldShowAds()) {
            adContainer.setVisibility(View.GONE);
            return;
        }
        AdManager.getInstance().loadBanner("ca-app-pub-0000000000000000/0000000000", getContext(), adContainer);
    }

    public static EpgFragment newInstance() {
        return new EpgFragment();
    }

    private void updateFavoriteIcon(boolean on, MenuItem item) {
        if (on) {
            item.setIcon(R.drawable.ic_favorite_black_24dp);
        } else {
            item.setIcon(R.drawable.ic_favorite_border_black_24dp);
        }
    }

    /**
     * Each call starts a new task and none is cancelled, so whichever task finishes last sets what
     * the guide shows. A null channels list is allowed and ends in the empty state.
     */
    private static void startLoad (LinearLayout loadingLayout, EPGLayout epgLayout, ArrayList channels, boolean favoritesOnly) {
        LoadEpgTask task = new LoadEpgTask(loadingLayout, epgLayout, channels, favoritesOnly);
        task.execute();
    }

    /*****
     * AsyncTask
     *****/

    private static class LoadEpgTask extends AsyncTask<Void, Void, EpgResult> {

        private final LinearLayout loadingLayout;
        private final EPGLayout epgLayout;
        private final ArrayList channels;
        private final boolean favoritesOnly;

        public LoadEpgTask(LinearLayout loadingLayout, EPGLayout epgLayout, ArrayList channels, boolean favoritesOnly) {
            super();
            this.loadingLayout = loadingLayout;
            this.epgLayout = epgLayout;
            this.channels = channels;
            this.favoritesOnly = favoritesOnly;
        }

        /**
         * Builds the guide keys for one group. It skips channels whose epgId is null or the text
         * "null", drops channels that are not radio favorites by name when onlyFav is set, and
         * keeps only channels that EpgManager knows as radio guide channels. Example: a channel
         * with epgId "abc" that EpgManager resolves maps key (abc, name, logo) to that guide
         * channel's id, while a channel whose epgId is "null" is skipped before any lookup.
         */
        private HashMap<ChannelKey, String> filterChannels(ArrayList groupChannels, boolean onlyFav) {
            // A linked map keeps insertion order, so guide rows follow category, group and channel
            // order.
            HashMap<ChannelKey, String> channelMap = Maps.newLinkedHashMap();
            // Adding channels
            for (int k = 0; k < groupChannels.size(); k++) {
                Channel channel = (Channel) groupChannels.get(k);
                if (channel.getEpgId() == null || channel.getEpgId().equals("null")) continue;
                if (onlyFav) {
                    if (!SettingsStore.isRadioChannelFavorite(channel.getName())) {
                        continue;
                    }
                }
                AlarmTarget guideChannel = EpgManager.getInstance().getChannel(EpgManager.EpgChannelType.RADIO, channel.getEpgId());
                if (guideChannel != null) {
                    ChannelKey key = new ChannelKey(channel.getEpgId(), channel.getName(), channel.getLogoUrl());
                    channelMap.put(key, guideChannel.getId());
                }
            }
            return channelMap;
        }

        /**
         * Walks every category and every group and merges each group's map; the two branches
         * differ only in the favorites flag they pass. With putAll into a linked map, a key equal
         * to one already present keeps its first position while the later value replaces the old
         * one.
         */
        private HashMap<ChannelKey, String> buildChannelMap() {
            HashMap<ChannelKey, String> channelMap = Maps.newLinkedHashMap();
            // Filter all the channels if its needed
            if (channels != null) {
                for (int j = 0; j < channels.size(); j++) {
                    ArrayList groups = ((ChannelCategory) channels.get(j)).getGroups();
                    for (int i = 0; i < groups.size(); i++) {
                        ArrayList groupChannels = ((ChannelGroup) groups.get(i)).getChannels();
                        if (favoritesOnly) {
                            channelMap.putAll(filterChannels(groupChannels, true));
                        } else {
                            channelMap.putAll(filterChannels(groupChannels, false));
                        }
                    }
                }
            }
            return channelMap;
        }

        @Override
        protected EpgResult doInBackground(Void... params) {
            // Runs off the main thread, so the EpgManager lookups and the EpgData construction
            // stay out of the UI thread.
            return new EpgData(buildChannelMap());
        }

        @Override
        protected void onPostExecute(EpgResult result) {
            // Runs on the main thread. With no channels the guide is hidden and the empty message
            // goes into the loading area; otherwise the loading area is hidden and the guide
            // shown. The data is set and redrawn in both branches, and the second argument is true
            // on non-television devices.
            if (result.getChannelCount() == 0) {
                epgLayout.setVisibility(View.GONE);
                ProgressUtils.showEmpty(loadingLayout);
            } else {
                loadingLayout.setVisibility(View.GONE);
                epgLayout.setVisibility(View.VISIBLE);
            }
            epgLayout.setEpgData(result, !AppUtils.isTelevision(loadingLayout.getContext()));
            epgLayout.redraw(false);
        }
    }

    /**
     * Fills the dialog's views from one program. PrevClickListener and NextClickListener call it
     * again on the same content view, so every setter and listener here replaces what the previous
     * program set.
     */
    final void bindChannelDialog(View content, String epgId, ProgramInfo program, String logoUrl, Activity activity) {

        ImageView image = content.findViewById(R.id.imageView_channel);
        TextView textViewTitle = content.findViewById(R.id.epg_title);
        TextView textViewDate = content.findViewById(R.id.epg_date);
        TextView textViewTime = content.findViewById(R.id.epg_time);
        TextView textViewDesc = content.findViewById(R.id.epg_desc);
        Button recordButton = content.findViewById(R.id.button_record);

        // Set image
        if (program.getImageUrl() != null) {
            // Uses the program image first and the channel logo when the program has none; either
            // way a placeholder shows while loading and an error icon on failure.
            Glide.with(activity.getBaseContext()).load(program.getImageUrl()).placeholder(R.drawable.channel_placeholder_24dp).error(R.drawable.ic_error_black_24dp).into(image);
        } else {
            Glide.with(activity.getBaseContext()).load(logoUrl).placeholder(R.drawable.channel_placeholder_24dp).error(R.drawable.ic_error_black_24dp).into(image);
        }

        // Set content
        textViewTitle.setText(program.getTitle());
        textViewDate.setText(DateUtils.formatDayName(program.getStartTime()));
        textViewTime.setText(DateUtils.formatTime(program.getStartTime()) + " - " + DateUtils.formatTime(program.getEndTime()));
        textViewDesc.setText(program.getDescription());
        // Tapping the description removes its line limit so the full text shows.
        textViewDesc.setOnClickListener((View v) -> textViewDesc.setMaxLines(Integer.MAX_VALUE));
        NavigationUtils.setFocusHighlight(textViewDesc);

        // Record button
        if (program.isRecordable()) {
            // On focus the button takes the theme error colour as both background and tint; when
            // focus leaves, the ripple drawable comes back.
            recordButton.setVisibility(View.VISIBLE);
            recordButton.setOnFocusChangeListener((View v, boolean hasFocus) -> {
                if (hasFocus) {
                    // resaltar cuando tiene foco
                    int color = androidx.core.content.ContextCompat.getColor(v.getContext(), R.color.md_theme_error);
                    recordButton.setBackgroundColor(color);
                    recordButton.setBackgroundTintList(ColorStateList.valueOf(color));
                } else {
                    recordButton.setBackgroundResource(R.drawable.ripple_button_record);
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            recordButton.setVisibility(View.INVISIBLE);
        }

        // Open the channel detail
        recordButton.setOnClickListener((View view) -> {
            openDetail(ChannelLookup.getInstance().findChannel(channels, epgId), false);
        });

        recordButton.setOnLongClickListener((View v) -> {
            openDetail(ChannelLookup.getInstance().findChannel(channels, epgId), true);
            // Returning true consumes the long click, so no plain click follows it.
            return true;
        });
    }

    /**
     * Must run before setupListeners, the focus request and handleKeyEvent, which all use these
     * views.
     */
    private void findViews() {
        loadingLayout = rootView.findViewById(R.id.loadingLayout2);
        epgLayout = rootView.findViewById(R.id.epgRadio);
    }

    private void setupListeners() {
        // Back button
        androidx.activity.OnBackPressedCallback backCallback = new androidx.activity.OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                setEnabled(false);
                epgLayout.clearFocus();
                epgLayout.resetSelection();
                if (getActivity() != null) {
                    NavigationUtils.selectNavigationItem(getActivity(), R.id.menuRadios);
                }
            }
        };
        // Tied to the view lifecycle, so the callback is removed when the fragment's view is
        // destroyed.
        getActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), backCallback);

        // EpgItemListener handles channel clicks, the program dialog and empty lists.
        epgLayout.setEPGClickListener(new EpgItemListener(this));
    }

    /**
     * CHANNEL_TYPE is always "RADIO". The firstOption value travels as EXTRA_FIRST_OPTION.
     */
    final void openDetail(Channel channel, boolean firstOption){
        Intent intent = new Intent(getActivity(), DetailChannelActivity.class);
        intent.putExtra(DetailChannelActivity.EXTRA_CHANNEL_DETAIL, channel);
        intent.putExtra(DetailChannelActivity.EXTRA_CHANNEL_TYPE, "RADIO");
        intent.putExtra(DetailChannelActivity.EXTRA_FIRST_OPTION, firstOption);
        startActivity(intent);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Main Menu
        inflater.inflate(R.menu.menu_all, menu);

        // Favorite Menu
        final MenuItem showFavorites = menu.findItem(R.id.show_favorites);

        final MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchMenuItem.getActionView();

        // Collapsing search reloads the guide from channels with the favorites flag false,
        // replacing the filtered data. Both methods return true so the action view may expand and
        // collapse.
        searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                startLoad(loadingLayout, epgLayout, channels, false);
                return true;
            }
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }
        });

        // Setting icon colours
        if (getContext() != null) {
            searchMenuItem.setIcon(AppUtils.tintDrawable(getContext(), searchMenuItem.getIcon()));
        }
        // The icon reflects the flag read in onCreateView or last toggled.
        updateFavoriteIcon(favoritesOnly, showFavorites);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public boolean onQueryTextChange(String text) {
                // Empty text is skipped, so clearing the box keeps the last filtered guide until
                // search is collapsed. Returning false leaves SearchView's default handling in
                // place.
                if (filter != null && !text.equals("")) {
                    filter.filter(text);
                }
                return false;
            }

            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: favoritesOnly is read before the fetch so the first load uses the saved
        // setting, and findViews runs before setupListeners, the focus request and the loading
        // display, which use its views.
        rootView = inflater.inflate(R.layout.fragment_epg_radio, container, false);

        // Menu
        setHasOptionsMenu(true);

        // Favorites
        favoritesOnly = SettingsStore.isShowOnlyFavorites();

        // init
        findViews();
        setupListeners();
        setupAdView();

        epgLayout.requestFocus();
        // The loading state stays until onChannelsLoaded or the timeout below replaces it.
        ProgressUtils.showLoading(loadingLayout);

        // Load the radio channels
        ChannelLoader.getInstance().fetchChannels(ChannelLoader.ChannelType.RADIO, getActivity(), this);

        // Fallback if no channels arrived within ten seconds
        // After 10000 ms the load error is shown if no channels have arrived yet. The fetch is not
        // stopped, so a late result still loads the guide.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (channels == null || channels.isEmpty()) {
                    ProgressUtils.showLoadError(loadingLayout);
            }
        }}, 10000);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Releases the guide before the view hierarchy is torn down; the null check covers a view
        // that never got its layout.
        if (epgLayout != null) {
            epgLayout.release();
        }
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Flips the flag, updates the icon, saves the setting and rebuilds the guide from the
        // current channels; if channels is still null the rebuild ends in the empty state.
        if (id == R.id.show_favorites) {
            favoritesOnly = !favoritesOnly;
            updateFavoriteIcon(favoritesOnly, item);
            SettingsStore.setShowOnlyFavorites(getContext(), favoritesOnly);
            startLoad(loadingLayout, epgLayout, channels, favoritesOnly);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * May be called off the main thread, so the work is posted to the main looper. The parameter
     * shadows the field, and only a non-empty list is stored, so a null or empty delivery shows
     * the load error and keeps any channels stored earlier.
     */
    @Override
    public void onChannelsLoaded(ChannelLoader.ChannelType type, final ArrayList channels) {
        // Ensure we are on the Main thread
        new Handler(Looper.getMainLooper()).post(() -> {
            if (channels == null || channels.isEmpty()) {
                ProgressUtils.showLoadError(loadingLayout);
            } else {
                this.channels = channels;
                startLoad(loadingLayout, epgLayout, channels, favoritesOnly);
                // Hides the loading area at once; if no guide channel matches, onPostExecute later
                // calls ProgressUtils.showEmpty on it.
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    /*****
     * SEARCH FILTER
     *****/
    private class ChannelFilter extends Filter {

        /**
         * Runs on a worker thread supplied by Filter. The query and each name are normalized the
         * same way: accents removed, lower-cased, trimmed and spaces dropped. So "Rá dio" becomes
         * "radio" and matches "Radio Uno", which becomes "radiouno". Matches pass the same epgId
         * and guide-channel checks as filterChannels, but favoritesOnly is not applied.
         */
        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {
            final Filter.FilterResults results = new Filter.FilterResults();
            final HashMap<ChannelKey, String> matches = Maps.newLinkedHashMap();
            String query = AppUtils.removeAccents(constraint.toString()).toLowerCase().trim().replace(" ", "");

            // Filter all the channels
            if (channels != null) {
                for (Object categoryItem : channels) {
                    for (Object groupItem : ((ChannelCategory) categoryItem).getGroups()) {
                        for (Object channelItem : ((ChannelGroup) groupItem).getChannels()) {
                            Channel channel = (Channel) channelItem;
                            String name = AppUtils.removeAccents(channel.getName()).toLowerCase().trim().replace(" ", "");
                            if (name.contains(query) &&
                                    (channel.getEpgId() != null) &&
                                    (!channel.getEpgId().equals("null"))) {
                                AlarmTarget guideChannel = EpgManager.getInstance().getChannel(EpgManager.EpgChannelType.RADIO, channel.getEpgId());
                                if (guideChannel != null) {
                                    ChannelKey key = new ChannelKey(channel.getEpgId(), channel.getName(), channel.getLogoUrl());
                                    matches.put(key, guideChannel.getId());
                                }
                            }
                        }
                    }
                }
            }

            results.values = matches;
            // The count is the number of guide channels that matched.
            results.count = matches.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
            // Runs on the main thread; values is the linked map set in performFiltering, so the
            // cast holds, and an empty map reaches the layout as an EpgData with no channels.
            EpgResult resultEpg = new EpgData((Map<ChannelKey, String>) results.values);
            epgLayout.setEpgData(resultEpg, !AppUtils.isTelevision(loadingLayout.getContext()));
            epgLayout.redraw(false);
        }
    }

    /**
     * Returns true when the key was consumed. It acts only while the guide has focus, and then
     * every key is consumed, including unlisted ones; with the guide unfocused it returns false so
     * the caller handles the key.
     */
    public boolean handleKeyEvent(int keyCode) {
        if (epgLayout.hasFocus()) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    epgLayout.moveDown();
                    return true;
                case KeyEvent.KEYCODE_DPAD_UP:
                    // On the first row, up leaves the guide and returns false so the caller can
                    // move focus above it.
                    if (epgLayout.isFirstRowSelected()) {
                        // At the top row: leave the EPG
                        epgLayout.clearFocus();
                        epgLayout.resetSelection();
                        return false;
                    } else {
                        epgLayout.moveUp();
                        return true;
                }
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    epgLayout.moveRight();
                    return true;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    epgLayout.moveLeft();
                    return true;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_NUMPAD_ENTER:
                    epgLayout.clickSelected();
                    return true;
                // Back drops focus and selection, then moves down, and is consumed here instead of
                // being passed on.
                case KeyEvent.KEYCODE_BACK:
                    epgLayout.clearFocus();
                    epgLayout.resetSelection();
                    epgLayout.moveDown();
                    return true;
                default:
                    return true;
            }
        }
        return false;
    }
}
