/*
 * Shows the radio channels in a grid. It asks ChannelLoader for the radio groups and receives them
 * in onChannelsLoaded. refreshItems then flattens every category and group into one list of
 * channel items, keeping only channels with a positive count and one item per name. When ads are
 * enabled, full-width spacer rows are mixed into that list before it goes to the adapter. The
 * search field in the options menu swaps in name matches and restores the normal list on collapse.
 * On television devices a menu button jumps to the top or bottom, and key navigation changes what
 * Back does.
 */
package app.epg;

import android.content.Intent;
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
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnetor.player.R;
import com.jalnetor.player.ui.DetailChannelActivity;

import app.channels.AdManager;
import app.channels.ChannelLoader;
import app.channels.EpgManager;
import app.models.Channel;
import app.models.ChannelCategory;
import app.models.ChannelGroup;
import app.ui.items.ItemAdapter;
import app.ui.items.ChannelItem;
import app.ui.items.GroupHeaderItem;
import app.ui.items.ListItem;
import app.ui.items.SpacerItem;
import app.util.AppUtils;
import app.util.CounterUtils;
import app.util.DisplayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class RadioChannelsFragment extends Fragment implements ChannelLoader.ChannelCallback {

    public static final String TAG = "RadioChannelsFragment";
    private View rootView;
    /**
     * Categories from the last non-empty load, each holding ChannelGroup lists; stays null until
     * then, which both refreshItems and searchItems treat as nothing to show.
     */
    private ArrayList channelGroups;
    private ArrayList channelSubgroups;
    /**
     * Maps a channel name to the highest count seen for it during one refreshItems pass; its keys
     * are also what keeps a name from being listed twice.
     */
    private HashMap maxCountByName;
    private LinearLayout emptyView;
    /**
     * The list last submitted to the adapter, spacers included, so its indexes match adapter
     * positions for the span lookup and the click handler.
     */
    private ArrayList displayItems;
    private RecyclerView recyclerView;
    private ItemAdapter channelAdapter;
    /**
     * Grid column count, read once in setupViews; header and spacer rows span all of it.
     */
    private int spanCount;
    /**
     * Adapter position of the last clicked item, used by onResume to restore focus; -1 means
     * nothing to restore.
     */
    private int pendingFocusIndex = -1;
    /**
     * Set by the television scroll listener and read by the scroll menu button to choose between
     * jumping to the top or to the bottom.
     */
    private boolean scrolledPastHalf = false;
    private MenuItem scrollMenuItem;
    /**
     * Becomes true once any D-pad or enter key reaches handleKeyCode; the back handler then clears
     * focus instead of leaving.
     */
    private boolean navigatedByKey;

    /**
     * Channels with a count of zero or less are skipped. A name already seen only raises its
     * stored count and adds no item, so the first group that holds the name wins. For example, "A"
     * with count 3 in one group and count 5 in a later group gives one item from the first group,
     * while the map holds 5.
     */
    private void addRadioItems(String categoryName, String groupName, ArrayList channels) {
        for (int i = 0; i < channels.size(); i++) {
            Channel channel = (Channel)channels.get(i);
            String name = channel.getName();
            int count = CounterUtils.getCount(name);
            if (count > 0) {
                if (maxCountByName.containsKey(name)) {
                    if (count > (Integer)maxCountByName.get(name)) {
                        maxCountByName.put(name, count);
                    }
                }else{
                    displayItems.add(new ChannelItem(EpgManager.EpgChannelType.RADIO, categoryName, groupName, channel));
                    maxCountByName.put(name, count);
                }
            }
        }
    }

    private void refreshItems() {
        // Both the list and the map are rebuilt from scratch, so names seen in an earlier pass do
        // not block items now.
        displayItems = new ArrayList<ListItem>();
        maxCountByName = new HashMap();
        if (channelGroups == null) {
            return;
        } else {
            for (int i = 0; i < channelGroups.size(); i++) {
                channelSubgroups = ((ChannelCategory) channelGroups.get(i)).getGroups();
                for (int j = 0; j < channelSubgroups.size(); j++) {
                    addRadioItems(((ChannelCategory) channelGroups.get(i)).getName(), ((ChannelGroup) channelSubgroups.get(j)).getName(), ((ChannelGroup) channelSubgroups.get(j)).getChannels());
                }
            }
        }
        // Visibility is decided before spacers are added, so an empty channel list still shows the
        // empty view even when ads would add a spacer.
        showListOrEmpty();

        // When ads are shown, full-width spacer items are placed at the computed positions
        if (AdManager.getInstance().shouldShowAds()) {
            ArrayList itemsWithSpacers = new ArrayList<ListItem>();
            // Short lists get a single spacer on top; for example, 5 channels become 6 rows with
            // the spacer first.
            if (displayItems.size() <= 8) {
                itemsWithSpacers.add(new SpacerItem());
                itemsWithSpacers.addAll(displayItems);
            } else {
                // Each index returned puts a spacer just before the channel at that index, so
                // later channels shift down one row per spacer already placed.
                List spacerPositions = ChannelPartitioner.partition(displayItems, spanCount);
                for (int i = 0; i < displayItems.size(); i++) {
                    if (spacerPositions.contains(i)) {
                        itemsWithSpacers.add(new SpacerItem());
                    }
                    itemsWithSpacers.add((ListItem) displayItems.get(i));
                }
            }
            displayItems = itemsWithSpacers;
        }
        channelAdapter.submitList(displayItems);
    }

    private void showListOrEmpty() {
        if (displayItems.isEmpty()) {
            ProgressUtils.showEmpty(emptyView);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lists every loaded radio whose name holds the text, played or not, one item per name. Names
     * and text are compared as the guide's search does: accents, case and spaces ignored. An empty
     * text shows the tab's own list again.
     */
    private void searchItems(String text) {
        // Normalised like each channel name below: "Radio Uno" becomes "radiouno", so spaces, case
        // and accents do not affect a match.
        String query = AppUtils.removeAccents(text).toLowerCase().trim().replace(" ", "");
        if (query.isEmpty() || channelGroups == null) {
            refreshItems();
            return;
        }
        displayItems = new ArrayList<ListItem>();
        HashSet<String> names = new HashSet<>();
        for (Object item : channelGroups) {
            ChannelCategory category = (ChannelCategory) item;
            for (ChannelGroup group : category.getGroups()) {
                for (Channel channel : group.getChannels()) {
                    String name = AppUtils.removeAccents(channel.getName()).toLowerCase().trim().replace(" ", "");
                    // Unlike refreshItems, channels with a count of zero are listed and no spacers
                    // are added. Duplicates are checked on the raw name, so names that differ only
                    // in case or spacing appear separately.
                    if (name.contains(query) && names.add(channel.getName())) {
                        displayItems.add(new ChannelItem(EpgManager.EpgChannelType.RADIO, category.getName(), group.getName(), channel));
                    }
                }
            }
        }
        showListOrEmpty();
        channelAdapter.submitList(displayItems);
    }

    public static RadioChannelsFragment newInstance() {
        return new RadioChannelsFragment();
    }

    private void setupViews() {
        emptyView = rootView.findViewById(R.id.emptyView);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        channelAdapter = new ItemAdapter(new ItemAdapter.ItemActionListener() {
            @Override
            public void onItemAction(ChannelItem item, boolean longClick) {
                // The index is taken from the current list, so it counts spacer rows and matches
                // the adapter position onResume looks up.
                pendingFocusIndex = displayItems.indexOf(item);
                openChannelDetail(item.getChannel(), false);
            }
        });

        channelAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                // Inserts at the very start, such as a new list whose first rows differ, scroll
                // back to the top so those rows are not left above the viewport.
                if (positionStart == 0 && recyclerView.getLayoutManager() != null) {
                    recyclerView.getLayoutManager().scrollToPosition(0);
                }
            }
        });

        spanCount = DisplayUtils.getGridColumnCount(getContext());
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), spanCount);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions past the current list get a single column instead of failing on the
                // lookup.
                if (position >= displayItems.size()) {
                    return 1;
                }
                Object item = displayItems.get(position);
                return (item instanceof GroupHeaderItem || item instanceof SpacerItem) ? spanCount : 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        if (AppUtils.isTelevision(getContext())) {
            // The cast below works because GridLayoutManager is a LinearLayoutManager. With 20
            // items the threshold is 10 + 1: a last visible position of 12 shows the upward arrow,
            // while 11 shows the downward one.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (scrollMenuItem != null) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        if (layoutManager != null) {
                            int itemCount = layoutManager.getItemCount();
                            if (itemCount != 0) {
                                int lastVisible = layoutManager.findLastVisibleItemPosition();
                                int halfItemCount = itemCount / 2;
                                if (lastVisible > halfItemCount+1) {
                                    scrollMenuItem.setIcon(R.drawable.ic_arrow_upward);
                                    scrolledPastHalf = true;
                                } else {
                                    scrollMenuItem.setIcon(R.drawable.ic_arrow_downward);
                                    scrolledPastHalf = false;
                                }
                            }
                        }
                    }
                }
            });
        }
        recyclerView.setAdapter(channelAdapter);
    }

    private void setupBackHandler() {
        OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Disabling first stops the forwarded press below from reaching this callback
                // again, and it means only the first Back press after the view is created is
                // handled here.
                setEnabled(false);
                if (navigatedByKey) {
                    rootView.clearFocus();
                } else {
                    // With this callback disabled, the dispatcher passes the press on to the next
                    // enabled callback or the activity's default back behaviour.
                    getActivity().getOnBackPressedDispatcher().onBackPressed();
                }
            }
        };
        // Tied to the view lifecycle, so the callback is removed when the view is destroyed and
        // added again on the next onCreateView.
        getActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), backCallback);
    }

    /**
     * The detail screen gets the channel, the fixed type "RADIO" and the firstOption flag, which
     * the click handler always passes as false.
     */
    private void openChannelDetail(Channel channel, boolean firstOption) {
        Intent intent = new Intent(getActivity(), DetailChannelActivity.class);
        intent.putExtra(DetailChannelActivity.EXTRA_CHANNEL_DETAIL, channel);
        intent.putExtra(DetailChannelActivity.EXTRA_CHANNEL_TYPE, "RADIO");
        intent.putExtra(DetailChannelActivity.EXTRA_FIRST_OPTION, firstOption);
        startActivity(intent);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_channel_search, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        scrollMenuItem = menu.findItem(R.id.action_scroll_position);
        if (AppUtils.isTelevision(getContext())) {
            scrollMenuItem.setVisible(true);
            scrollMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    // Only lists with more than two rows are scrolled; the same flag the scroll
                    // listener sets chooses the first or the last position.
                    if (recyclerView != null && recyclerView.getLayoutManager() != null && recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 2) {
                        if (scrolledPastHalf) {
                            recyclerView.getLayoutManager().scrollToPosition(0);
                        } else {
                            recyclerView.getLayoutManager().scrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
                        }
                    }
                    return false;
                }
            });
        }

        item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                // Closing the search restores the normal list, with its count filter and spacers,
                // whatever the query was.
                refreshItems();
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                return true;
            }
        });
        if (getContext() != null) {
            item.setIcon(AppUtils.tintDrawable(getContext(), item.getIcon()));
        }
        ((SearchView) item.getActionView()).setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Each keystroke rebuilds the list; an empty query falls back to refreshItems.
                searchItems(s);
                return false;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        rootView = layoutInflater.inflate(R.layout.fragment_channels, viewGroup, false);
        // setupViews runs before the fetch because the load callback writes to the recycler view
        // and adapter it creates.
        setHasOptionsMenu(true);
        navigatedByKey = false;
        setupViews();
        setupBackHandler();
        ProgressUtils.showLoading(emptyView);
        ChannelLoader.getInstance().fetchChannels(ChannelLoader.ChannelType.RADIO, getActivity(), this);
        // If no non-empty load has arrived after ten seconds, the loading state is replaced by the
        // load error; a later successful load still replaces it with the list.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (channelGroups == null || channelGroups.isEmpty()) {
                    ProgressUtils.showLoadError(emptyView);
                }
            }
        }, 10000L);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (channelAdapter != null) {
            // Rebinds every row on return from the detail screen before focus is restored.
            channelAdapter.notifyDataSetChanged();
            if (recyclerView != null && pendingFocusIndex != -1) {
                // The listener removes itself after its first layout pass, so focus is requested
                // once per resume, and only if that position has a view holder by then.
                recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(pendingFocusIndex);
                        if (viewHolder != null && viewHolder.itemView != null) {
                            viewHolder.itemView.requestFocus();
                            viewHolder.itemView.requestFocusFromTouch();
                            viewHolder.itemView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                        }
                        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
        }
    }

    @Override
    public void onChannelsLoaded(final ChannelLoader.ChannelType channelType, final ArrayList channelGroups) {
        // The parameter shadows the field. UI work is posted to the main looper, and a null or
        // empty result shows the error while keeping any earlier groups.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (channelGroups == null || channelGroups.isEmpty()) {
                ProgressUtils.showLoadError(emptyView);
            } else {
                this.channelGroups = channelGroups;
                refreshItems();
            }
        });
    }

    // Remembers that key navigation happened; the event is never consumed
    public boolean handleKeyCode(int keyCode) {
        // Any other key leaves the flag unchanged, and returning false lets the caller pass every
        // key on for normal handling.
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
}
