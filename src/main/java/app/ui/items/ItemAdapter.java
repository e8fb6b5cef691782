/*
 * A RecyclerView ListAdapter that shows three kinds of row: group headers, channel rows and native
 * ad rows. getItemViewType maps each item to a view type number, onCreateViewHolder inflates the
 * matching layout and holder, and onBindViewHolder fills it in. Channel rows show the programme
 * now on air from EpgManager, with a progress bar, and pass clicks and long clicks to the
 * listener. Ad rows load their ad asynchronously on first bind and keep it in nativeAds, keyed by
 * adapter position, for later binds.
 */
package app.ui.items;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.R;
import app.channels.AdManager;
import app.channels.AppPreferences;
import app.channels.EpgManager;
import model.ProgramInfo;
import app.ui.items.ChannelItem;
import app.ui.items.GroupHeaderItem;
import app.ui.items.ListItem;
import app.ui.items.SpacerItem;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.card.MaterialCardView;

import java.util.HashMap;
import java.util.Map;

public class ItemAdapter extends ListAdapter {

    /**
     * Called with the bound channel row; longClick is false for a tap and true for a long press.
     */
    public interface ItemActionListener {
        void onItemAction(ChannelItem channelItem, boolean longClick);
    }

    private final ItemActionListener listener;
    /**
     * Maps an adapter position to the ad loaded for it. Only onBindViewHolder reads or writes it,
     * so the cache follows positions, not items.
     */
    private final Map nativeAds = new HashMap<Integer, NativeAd>();

    public ItemAdapter(ItemActionListener listener) {
        super(new DiffUtil.ItemCallback<ListItem>() {
            // Headers are the same item by label and channels by name; other rows never are.
            @Override
            public boolean areItemsTheSame(@NonNull ListItem oldItem, @NonNull ListItem newItem) {
                // Identity and content use the same test, so a matched row is never treated as
                // changed. Two SpacerItems never match, so DiffUtil handles spacer rows as removed
                // and reinserted.
                return areContentsTheSame(oldItem, newItem);
            }

            @Override
            public boolean areContentsTheSame(@NonNull ListItem oldItem, @NonNull ListItem newItem) {
                // Only the label or the channel name is compared. A channel that keeps its name
                // but changes its logo counts as unchanged and is not rebound. Pairs of different
                // types fall through to false.
                if (oldItem instanceof GroupHeaderItem && newItem instanceof GroupHeaderItem) {
                    return ((GroupHeaderItem) oldItem).getLabel().equals(((GroupHeaderItem) newItem).getLabel());
                } else if (oldItem instanceof ChannelItem && newItem instanceof ChannelItem) {
                    return ((ChannelItem) oldItem).getChannel().getName().equals(((ChannelItem) newItem).getChannel().getName());
                } else {
                    return false;
                }
            }
        });
        this.listener = listener;
    }

    /**
     * ChannelItem gives 1, SpacerItem gives 2 (an ad row), and anything else gives 0.
     * onCreateViewHolder and onBindViewHolder branch on these same numbers, so all three must
     * change together.
     */
    @Override
    public int getItemViewType(int position) {
        ListItem item = (ListItem) getItem(position);
        if (item instanceof ChannelItem) {
            return 1;
        } else if (item instanceof SpacerItem) {
            return 2;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            ChannelItem channelItem = (ChannelItem) getItem(position);
            ItemViewHolder itemHolder = (ItemViewHolder) holder;

            Context ctx = itemHolder.itemView.getContext();

            itemHolder.titleView.setText(channelItem.getChannel().getName());

            // The marquee setting defaults to on when it has never been stored.
            boolean marqueeEnabled = AppPreferences.getInstance().get(
                    "KEY_SETTINGS_TEXT_MARQUEE", Boolean.class, true);

            // Selecting a TextView is what lets a marquee-ellipsized title scroll.
            if (marqueeEnabled)
                itemHolder.titleView.setSelected(true);

            String imageUrl = channelItem.getChannel().getLogoUrl();

            // Placeholder and error use the same poster, so a missing or failing logo URL shows
            // the default image. An exception thrown while starting the load leaves whatever image
            // the holder already has.
            try {
                Glide.with(itemHolder.iconView)
                        .load(imageUrl)
                        .placeholder(R.drawable.poster_default)
                        .error(R.drawable.poster_default)
                        .into(itemHolder.iconView);
            } catch (Exception e) {
                // Keep current image
            }

            // Whether the lookup returns null decides between the two title layouts below.
            ProgramInfo programInfo = EpgManager.getInstance().getCurrentEvent(channelItem.getChannelType(), channelItem.getChannel().getId());

            if (programInfo != null) {
                // With a programme, the title wraps its content and gets a 5dp top margin to make
                // room for the description line under it.
                itemHolder.titleView.setGravity(Gravity.NO_GRAVITY);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) itemHolder.titleView.getLayoutParams();

                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.setMargins(
                        app.util.DisplayUtils.dpToPx(ctx, 7),
                        app.util.DisplayUtils.dpToPx(ctx, 5),
                        app.util.DisplayUtils.dpToPx(ctx, 6),
                        0
                );

                itemHolder.titleView.setLayoutParams(params);

                // The display title is preferred. The raw title is used when the display title is
                // null or empty.
                if (programInfo.getDisplayTitle() == null || programInfo.getDisplayTitle().isEmpty()) {
                    itemHolder.descriptionView.setText(programInfo.getTitle());
                } else {
                    itemHolder.descriptionView.setText(programInfo.getDisplayTitle());
                }

                itemHolder.descriptionView.setVisibility(View.VISIBLE);

                if (AppPreferences.getInstance().get("KEY_SETTINGS_TEXT_MARQUEE", Boolean.class, true))
                    itemHolder.descriptionView.setSelected(true);

                // Progress bar weight: elapsed part of the current programme against its remaining part
                long now = System.currentTimeMillis();
                // Example: a programme that started 30 minutes ago and ends in 60 minutes gives
                // elapsed 1,800,000 ms and remaining 3,600,000 ms.
                long remainingTime = programInfo.getEndTime() - now;
                long elapsedTime = now - programInfo.getStartTime();

                // In that example the weight is 1,800,000 / 3,600,000 = 0.5.
                float progressWeight = (float) elapsedTime / (float) remainingTime;

                // The floor keeps a sliver of bar visible at the very start, and also when elapsed
                // time is negative because the start time is still ahead.
                progressWeight = Math.max(0.03f, progressWeight);

                // Width 0 with a weight lets the LinearLayout size the bar from the weight; its
                // height is fixed at 3dp.
                LinearLayout.LayoutParams pgBarParams = new LinearLayout.LayoutParams(0, app.util.DisplayUtils.dpToPx(ctx, 3), progressWeight);
                itemHolder.progressView.setLayoutParams(pgBarParams);

                itemHolder.progressView.setVisibility(View.VISIBLE);
                itemHolder.progressContainer.setVisibility(View.VISIBLE);
            } else {
                // Without a programme, the description and both progress views are hidden. The
                // title then fills the row height and is centred, with no top margin.
                itemHolder.descriptionView.setVisibility(View.GONE);
                itemHolder.progressView.setVisibility(View.GONE);
                itemHolder.progressContainer.setVisibility(View.GONE);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) itemHolder.titleView.getLayoutParams();
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                params.setMargins(
                        app.util.DisplayUtils.dpToPx(ctx, 7),
                        0,
                        app.util.DisplayUtils.dpToPx(ctx, 6),
                        0
                );

                itemHolder.titleView.setLayoutParams(params);
                itemHolder.titleView.setGravity(Gravity.CENTER);
            }

            // Listeners are set again on every bind so that a recycled holder reports the channel
            // it now shows.
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemAction(channelItem, false);
                }
            });

            itemHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so no click fires after it.
                    listener.onItemAction(channelItem, true);

                    return true;
                }
            });
        } else if (getItemViewType(position) == 2) {
            AdViewHolder adHolder = (AdViewHolder) holder;

            // A cached ad for this position is shown at once, with no new load.
            if (nativeAds.containsKey(position) && nativeAds.get(position) != null) {
                adHolder.populateAd((NativeAd) nativeAds.get(position));
            } else {
                // The load finishes later, after the holder may have been rebound to another
                // position. The ad is shown only if holder.getBindingAdapterPosition() still equals the position captured
                // here. It is cached under that position either way.
                AdManager.getInstance().loadNativeAd("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adHolder.itemView.getContext(), ad -> {
                    if (holder.getBindingAdapterPosition() == position)
                        adHolder.populateAd(ad);

                    // The ad is cached even when the holder has moved on, so the next bind of this
                    // position reuses it.
                    nativeAds.put(position, ad);
                });
            }
        } else {
            // Every type other than 1 and 2 lands here and is cast to GroupHeaderItem.
            GroupHeaderItem item = (GroupHeaderItem) getItem(position);

            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            headerHolder.label.setText(item.getLabel());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false in every branch because RecyclerView attaches the item views
        // itself.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == 1) {
            View itemView = inflater.inflate(R.layout.channel_list_item, parent, false);

            return new ItemViewHolder(itemView);
        } else if (viewType == 2) {
            View itemView = inflater.inflate(R.layout.view_holder_native_ad, parent, false);

            return new AdViewHolder(itemView);
        } else {
            View itemView = inflater.inflate(R.layout.category_label, parent, false);

            return new HeaderViewHolder(itemView);
        }
    }

    /**
     * Holds the label view of a group header row.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        TextView label;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            label = itemView.findViewById(R.id.groupLabel);
        }
    }

    /**
     * Holds the container that an ad card is placed into.
     */
    public static class AdViewHolder extends RecyclerView.ViewHolder {

        FrameLayout adContainer;

        public AdViewHolder(@NonNull View itemView) {
            super(itemView);

            adContainer = itemView.findViewById(R.id.adContainer);
        }

        /**
         * Each call inflates a new card and replaces the container's contents with it. A null ad
         * leaves the row as it was.
         */
        public void populateAd(NativeAd nativeAd) {
            if (nativeAd != null && itemView.getContext() != null) {
                MaterialCardView adCard = (MaterialCardView) View.inflate(itemView.getContext(), R.layout.widget_ad_unified, null);

                NativeAdView adView = adCard.findViewById(R.id.ad_view);

                MediaView mediaView = adView.findViewById(R.id.ad_media);

                TextView headlineView = adView.findViewById(R.id.ad_headline);

                ImageView iconView = adView.findViewById(R.id.ad_icon);

                TextView bodyView = adView.findViewById(R.id.ad_body);

                TextView ctaView = adView.findViewById(R.id.ad_call_to_action);

                // The media child is added after the ad is set, so it is sized when it appears
                // rather than here.
                mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                    @Override
                    public void onChildViewAdded(View parent, View child) {
                        // The media height is 180dp in portrait and 130dp otherwise, converted to
                        // pixels for the current density.
                        int mediaHeight = (int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                child.getResources().getConfiguration().orientation ==
                                        Configuration.ORIENTATION_PORTRAIT ? 180 : 130,
                                child.getResources().getDisplayMetrics());

                        int mediaWidth;

                        // An image child is capped at the media height and centre-cropped; the
                        // container is not resized.
                        if (child instanceof ImageView) {
                            ((ImageView) child).setMaxHeight(mediaHeight);

                            ((ImageView) child).setScaleType(ImageView.ScaleType.CENTER_CROP);

                            ((ImageView) child).setAdjustViewBounds(true);
                        } else {
                            if (nativeAd.getMediaContent() != null && nativeAd.getMediaContent().hasVideoContent()) {
                                // Video gets a 16:9 box: a 180dp height gives a width of 320dp
                                // (180 × 1.7777778).
                                mediaWidth = (int) (mediaHeight * 1.7777778f);
                            } else {
                                // Media without video gets a square box.
                                mediaWidth = mediaHeight;
                            }

                            RelativeLayout mediaContainerView = adView.findViewById(R.id.ad_media_container);

                            // The container is resized only if the layout has one and it already
                            // has layout params.
                            if (mediaContainerView != null) {
                                ViewGroup.LayoutParams mediaLayoutParams = mediaContainerView.getLayoutParams();

                                if (mediaLayoutParams != null) {
                                    mediaLayoutParams.height = mediaHeight;
                                    mediaLayoutParams.width = mediaWidth;

                                    mediaContainerView.setLayoutParams(mediaLayoutParams);
                                }
                            }
                        }
                    }

                    @Override
                    public void onChildViewRemoved(View parent, View child) {

                    }
                });

                // Asset views are registered with the NativeAdView before setNativeAd is called
                // below.
                adView.setMediaView(mediaView);

                headlineView.setText(nativeAd.getHeadline());

                adView.setHeadlineView(headlineView);

                // The icon, call-to-action and body views are registered only when the ad has that
                // asset; otherwise they are hidden.
                if (nativeAd.getIcon() != null) {
                    iconView.setImageDrawable(nativeAd.getIcon().getDrawable());

                    iconView.setVisibility(View.VISIBLE);

                    adView.setIconView(iconView);
                } else
                    iconView.setVisibility(View.GONE);

                if (nativeAd.getCallToAction() != null) {
                    ctaView.setText(nativeAd.getCallToAction());

                    ctaView.setVisibility(View.VISIBLE);

                    adView.setCallToActionView(ctaView);
                } else
                    ctaView.setVisibility(View.GONE);

                // The layout may have no body view, so it is checked for null before use.
                if (bodyView != null) {
                    if (nativeAd.getBody() != null) {
                        bodyView.setText(nativeAd.getBody());

                        bodyView.setVisibility(View.VISIBLE);

                        adView.setBodyView(bodyView);
                    } else
                        bodyView.setVisibility(View.GONE);
                }

                // Called after every asset view is set and registered, so that the ad is bound to
                // views that already hold its content.
                adView.setNativeAd(nativeAd);

                // Clearing the container first keeps a single card in it when a holder is
                // populated again.
                adContainer.removeAllViews();
                adContainer.addView(adCard);
            }
        }
    }

    /**
     * Holds the views of a channel row, and highlights the card while it has focus.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView;

        TextView titleView;
        TextView descriptionView;

        View progressView;
        View progressContainer;

        MaterialCardView card;

        public ItemViewHolder(View itemView) {
            super(itemView);

            iconView = itemView.findViewById(R.id.channelItemIcon);

            titleView = itemView.findViewById(R.id.channelItemTitle);
            descriptionView = itemView.findViewById(R.id.channelItemDescription);

            progressView = itemView.findViewById(R.id.channelItemProgressBar);
            progressContainer = itemView.findViewById(R.id.channelItemProgressContainer);

            card = itemView.findViewById(R.id.card_shape);

            // The theme's default colour is captured once, at construction, so losing focus can
            // restore it.
            ColorStateList defaultCardColor = card.getCardBackgroundColor();

            // A focused card turns the theme's secondary colour; an unfocused one returns to the
            // saved default.
            card.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    card.setCardBackgroundColor(
                            ContextCompat.getColor(v.getContext(), R.color.md_theme_secondary)
                    );
                } else {
                    card.setCardBackgroundColor(defaultCardColor);
                }
            });
        }
    }
}
