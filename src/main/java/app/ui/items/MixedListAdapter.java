/*
 * RecyclerView adapter that mixes program guide rows (EpgItem, view type 1) with native ad rows
 * (AdItem, view type 2). Program rows show title, times, description and optional Glide artwork,
 * and a tap toggles the description between a collapsed count fitted beside the artwork and
 * unlimited lines. A notify icon is offered while DateUtils.isInFuture accepts the start time
 * minus 16 minutes, and its clicks go to the OnNotifyClickListener. Ad rows bind a NativeAd cached
 * by position or request one from AdManager. Binding reads the context stored in
 * onAttachedToRecyclerView.
 */
package app.ui.items;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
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

import app.channels.AdManager;
import app.channels.AppPreferences;
import app.helpers.EpgAlarms;
import app.ui.items.AdItem;
import app.ui.items.EpgItem;
import app.ui.items.ListItem;
import app.util.DateUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class MixedListAdapter extends ListAdapter {
    /**
     * Set only in onAttachedToRecyclerView and read by binding for colors and Glide, so rows must
     * not be bound before attachment.
     */
    private Context context;
    private final OnNotifyClickListener listener;

    /**
     * Native ads keyed by the adapter position they were loaded for; filled by the AdManager
     * callback and read on later binds of that position.
     */
    private final Map adCache;

    // Fits the collapsed description beside the artwork, showing at least three lines
    final void updateMaxLines(TrackViewHolder holder) {
        // Posted so heights are read on a later message, after the rows just bound have been
        // measured, not in the middle of binding.
        holder.descriptionView.post(() -> {
            // A hidden artwork counts as height 0, the same as one that has not been laid out yet.
            int artworkHeight = (holder.artworkView.getVisibility() == View.VISIBLE ? holder.artworkView.getHeight() : 0);
            if (artworkHeight == 0) {
                // No height yet: wait for the next global layout, after which HeightLayoutListener
                // removes itself and calls this method again.
                holder.artworkView.getViewTreeObserver().addOnGlobalLayoutListener(new HeightLayoutListener(this, holder));
            } else {
                int timeRangeHeight = holder.timeRangeView.getMeasuredHeight();
                int titleHeight = holder.titleView.getMeasuredHeight();
                final View container = (View) holder.descriptionView.getParent();
                int paddings = container.getPaddingTop() + container.getPaddingBottom() + holder.descriptionView.getPaddingTop() + holder.descriptionView.getPaddingBottom();
                // Space left for the description beside the artwork, clamped at 0. E.g. artwork
                // 300px, time range 40, title 50 and paddings 30 leave 180; 45px lines then fit 4
                // lines, whereas 100px left gives 2, which the next lines raise to 3.
                int availableHeight = Math.max(0, artworkHeight - timeRangeHeight - titleHeight - paddings);
                // At least 1, so the division below can never divide by zero.
                int lineHeight = Math.max(1, holder.descriptionView.getLineHeight());
                int maxCollapsedLines = Math.max(3, availableHeight / lineHeight);
                // An expanded row keeps unlimited lines, but the fitted count is still stored so
                // that collapsing it later uses the new value.
                holder.descriptionView.setMaxLines(holder.expanded ? Integer.MAX_VALUE : maxCollapsedLines);
                holder.descriptionView.setEllipsize(TextUtils.TruncateAt.END);
                holder.maxCollapsedLines = maxCollapsedLines;
            }
        });
    }

    /**
     * Receives notify icon clicks with the program and an action string; this adapter always
     * passes notifyIcon as the action.
     */
    public interface OnNotifyClickListener {
        void onNotifyClick(EpgItem program, String action);
    }

    public MixedListAdapter(OnNotifyClickListener listener) {
        // Two program items match only when their titles are equal; ads and mixed pairs never
        // match. Contents never compare equal, so every matched item is rebound on each submitted
        // list.
        super(new DiffUtil.ItemCallback<ListItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull ListItem oldItem, @NonNull ListItem newItem) {
                if (oldItem instanceof EpgItem && newItem instanceof EpgItem) {
                    String oldTitle = ((EpgItem) oldItem).getTitle();
                    String newTitle = ((EpgItem) newItem).getTitle();
                    // The old item's title must not be null, or equals is called on null and
                    // throws.
                    return oldTitle.equals(newTitle);
                }

                return false;
            }

            @Override
            public boolean areContentsTheSame(@NonNull ListItem oldItem, @NonNull ListItem newItem) {
                return false;
            }
        });
        this.adCache = new HashMap();
        this.listener = listener;
    }

    /**
     * Moves focus to the view in both normal and touch mode and marks it important for
     * accessibility; used to pass focus between the notify icon and the row.
     */
    private void focusView(final View view) {
        view.requestFocus();
        view.requestFocusFromTouch();
        view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
    }

    /**
     * Sets the notify icon from the alarm list EpgAlarms returns for the program. It runs on bind,
     * after a notify click and when the icon loses focus, so the icon follows the current alarms.
     */
    private void updateNotifyIcon(TrackViewHolder holder, EpgItem program) {
        // Picks the icon by alarm count: none, one, or two and more.
        ArrayList alarms = EpgAlarms.getAlarmsForChannel(program);
        if (alarms.isEmpty()) {
            holder.notifyIconView.setImageResource(R.drawable.ic_notify);
        } else if (alarms.size() == 1) {
            holder.notifyIconView.setImageResource(R.drawable.ic_notify_full);
        } else {
            holder.notifyIconView.setImageResource(R.drawable.ic_notify_50);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // 1 means a program row and 2 an ad row; onCreateViewHolder and onBindViewHolder use the
        // same numbers, so all three must change together.
        ListItem item = (ListItem) getItem(position);
        if (item instanceof EpgItem) {
            return 1;
        }
        if (item instanceof AdItem) {
            return 2;
        }
        return 1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The RecyclerView's context, stored for later binds.
        context = recyclerView.getContext();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A type 1 holder was created as a TrackViewHolder in onCreateViewHolder, so the casts
        // below hold for program items.
        if (getItemViewType(position) == 1) {
            final EpgItem program = (EpgItem) getItem(position);
            final TrackViewHolder track = (TrackViewHolder) holder;
            track.titleView.setText(program.getTitle());
            track.timeRangeView.setText(DateUtils.formatTime(program.getStartTime()) + " - " + DateUtils.formatTime(program.getEndTime()));
            track.timeView.setText(DateUtils.formatDayName(program.getStartTime()));
            track.descriptionView.setText(program.getDescription());
            // Selecting the title is what lets a marquee TextView scroll; the preference defaults
            // to true when unset.
            if (AppPreferences.getInstance().get("KEY_SETTINGS_TEXT_MARQUEE", Boolean.class, true)) {
                track.titleView.setSelected(true);
            }
            // Both branches set a color, so a recycled row never keeps the highlight of a program
            // that was current.
            if (program.isCurrent()) {
                track.container.setBackgroundColor(ContextCompat.getColor(this.context, R.color.tv_row_selected));
            } else {
                track.container.setBackgroundColor(Color.TRANSPARENT);
            }
            // Every bind starts from three collapsed lines; only a successful artwork load calls
            // updateMaxLines to refit them.
            track.maxCollapsedLines = 3;
            track.descriptionView.setMaxLines(3);
            String artworkUrl = program.getArtworkUrl();
            // Without an artwork URL the row keeps the three lines set above, because
            // updateMaxLines is called only from the image callback.
            if (artworkUrl == null) {
                track.artworkView.setVisibility(View.GONE);
            } else {
                track.artworkView.setVisibility(View.VISIBLE);
                // Shows the placeholder while loading and the launcher icon on error. Both
                // callbacks return false so Glide still sets the drawable itself; a successful
                // load also refits the description to the new artwork height.
                Glide.with(context).load(artworkUrl).placeholder(R.drawable.default_artwork).error(R.mipmap.ic_launcher).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        updateMaxLines(track);
                        return false;
                    }
                }).into(track.artworkView);
            }
            // A recycled holder may have been expanded, so each bind collapses it; the posted
            // updateMaxLines reads this flag when it runs.
            track.expanded = false;

            // Toggles between the stored collapsed count and unlimited lines. When the notify icon
            // is visible it is focusable only while expanded and takes focus on expanding.
            track.itemView.setOnClickListener(view -> {
                if(track.expanded) {
                    track.descriptionView.setMaxLines(track.maxCollapsedLines);
                    if(track.notifyIconView.getVisibility() == View.VISIBLE) {
                        track.notifyIconView.setFocusable(false);
                    }
                } else {
                    track.descriptionView.setMaxLines(Integer.MAX_VALUE);
                    if(track.notifyIconView.getVisibility() == View.VISIBLE) {
                        track.notifyIconView.setFocusable(true);
                        focusView(track.notifyIconView);
                    }
                }
                track.expanded = !track.expanded;
            });

            // The notify icon is offered only while DateUtils.isInFuture accepts the start moved
            // 16 minutes earlier; e.g. a program starting at 20:00 is checked as 19:44.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(program.getStartTime());
            calendar.add(Calendar.MINUTE, -16);
            if(DateUtils.isInFuture(calendar)) {
                track.notifyIconView.setVisibility(View.VISIBLE);
                updateNotifyIcon(track, program);
                // After forwarding the click, focus returns to the row and the icon is redrawn
                // from the alarm list, which the listener may have changed.
                track.notifyIconView.setOnClickListener(v -> {
                    listener.onNotifyClick(program, "notifyIcon");
                    track.notifyIconView.setFocusable(false);
                    focusView(track.itemView);
                    updateNotifyIcon(track, program);
                });
                // While focused the icon shows a separate drawable; when focus leaves, the icon
                // becomes unfocusable again and goes back to the icon chosen from the alarm count.
                track.notifyIconView.setOnFocusChangeListener((v, hasFocus) -> {
                    if (hasFocus) {
                        track.notifyIconView.setImageResource(R.drawable.ic_notify_fullvector);
                    } else {
                        track.notifyIconView.setFocusable(false);
                        updateNotifyIcon(track, program);
                    }
                });
            } else {
                // GONE views take no clicks or focus, so listeners left from an earlier bind have
                // no effect.
                track.notifyIconView.setVisibility(View.GONE);
            }
        } else if (getItemViewType(position) == 2) {
            final AdViewHolder adHolder = (AdViewHolder) holder;
            // A non-null cached ad for this position is bound at once; otherwise a new ad is
            // requested with the application context.
            if (adCache.containsKey(position) && adCache.get(position) != null) {
                adHolder.bindAd((NativeAd) adCache.get(position));
            } else {
                AdManager.getInstance().loadNative("ca-app-pub-0000000000000000/0000000000", adHolder.itemView.getContext().getApplicationContext(), nativeAd -> {
                    // The holder may have been recycled for another position before the ad
                    // arrives, so it is bound only if it still shows this position; the ad is
                    // cached either way for the next bind.
                    if (holder.getAdapterPosition() == position) {
                        adHolder.bindAd(nativeAd);
                    }
                    adCache.put(position, nativeAd);
                });
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Type 2 gets the ad layout; type 1 and any other type get the program layout.
        if (viewType == 1) {
            return new TrackViewHolder(inflater.inflate(R.layout.item_video, parent, false));
        }
        if (viewType == 2) {
            return new AdViewHolder(inflater.inflate(R.layout.item_ad, parent, false));
        }
        return new TrackViewHolder(inflater.inflate(R.layout.item_video, parent, false));
    }

    /**
     * Holds the program row views plus per-row state: expanded and the fitted collapsed line
     * count, both reset on each bind.
     */
    public static class TrackViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        TextView titleView;
        TextView timeView;
        TextView descriptionView;
        TextView timeRangeView;
        ImageView artworkView;
        ImageView notifyIconView;
        MaterialCardView cardView;
        boolean expanded = false;
        int maxCollapsedLines = 3;

        TrackViewHolder(@NonNull View itemView) {
            super(itemView);
            this.container = itemView.findViewById(R.id.container);
            this.titleView = itemView.findViewById(R.id.text_title);
            this.timeView = itemView.findViewById(R.id.text_time);
            this.timeRangeView = itemView.findViewById(R.id.text_time_range);
            this.descriptionView = itemView.findViewById(R.id.text_description);
            this.artworkView = itemView.findViewById(R.id.video_thumb);
            this.notifyIconView = itemView.findViewById(R.id.notify_btn);
            this.cardView = itemView.findViewById(R.id.tv_card);
            // Captured once, at creation, so losing focus restores the card's inflated color and
            // not the highlight.
            ColorStateList defaultBackgroundColor = this.cardView.getCardBackgroundColor();
            this.cardView.setOnFocusChangeListener((view, hasFocus) -> {
                if (hasFocus) {
                    this.cardView.setCardBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.tv_row_selected));
                } else {
                    this.cardView.setCardBackgroundColor(defaultBackgroundColor);
                }
            });
        }
    }

    /**
     * Holds the container into which bindAd places a newly inflated native ad card.
     */
    public static class AdViewHolder extends RecyclerView.ViewHolder {
        FrameLayout adContainer;

        public AdViewHolder(@NonNull View itemView) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.ad_container);
        }

        /**
         * Inflates a new card on every call, fills and registers the NativeAdView's asset views
         * from the ad, then swaps the card into the container. A null ad leaves the container as
         * it was.
         */
        public void bindAd(final NativeAd nativeAd) {
            if(nativeAd != null && itemView.getContext() != null) {

                final MaterialCardView card = (MaterialCardView) View.inflate(itemView.getContext(), R.layout.native_ad_layout, null);

                final NativeAdView nativeAdView = card.findViewById(R.id.native_ad_view);
                final MediaView mediaView = nativeAdView.findViewById(R.id.ad_media);

                final TextView headline = nativeAdView.findViewById(R.id.ad_headline);
                final ImageView icon = nativeAdView.findViewById(R.id.ad_app_icon);
                final TextView body = nativeAdView.findViewById(R.id.ad_body);
                final TextView cta = nativeAdView.findViewById(R.id.ad_call_to_action);

                // The MediaView adds its own child for the ad's media; this listener sizes that
                // child when it is added.
                mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                    @Override
                    public void onChildViewAdded(View parent, View child) {

                        int orientation = child.getResources().getConfiguration().orientation;
                        // 180dp in portrait and 130dp otherwise, converted to pixels; e.g. at
                        // density 2.0 that is 360px or 260px.
                        int viewHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (orientation == Configuration.ORIENTATION_PORTRAIT ? 180 : 130), child.getResources().getDisplayMetrics());
                        int viewWidth = viewHeight;

                        // Images are capped at that height and center-cropped; any other child
                        // resizes the surrounding media container instead.
                        if(child instanceof ImageView) {
                            ImageView imageView = (ImageView) child;
                            imageView.setMaxHeight(viewHeight);
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            imageView.setAdjustViewBounds(true);
                        } else {
                            if (nativeAd.getMediaContent() != null && nativeAd.getMediaContent().hasVideoContent()) {
                                // Video content widens the box to 16:9, e.g. 360px tall gives
                                // about 640px wide; other media keep a square box.
                                viewWidth *= 1.7777777777f;
                            }
                            RelativeLayout mediaParentView = nativeAdView.findViewById(R.id.ad_media_container);
                            if (mediaParentView != null) {
                                ViewGroup.LayoutParams mediaLayoutParams = mediaParentView.getLayoutParams();
                                if (mediaLayoutParams != null) {
                                    mediaLayoutParams.height = viewHeight;
                                    mediaLayoutParams.width = viewWidth;
                                    mediaParentView.setLayoutParams(mediaLayoutParams);
                                }
                            }
                        }

                    }

                    @Override
                    public void onChildViewRemoved(View parent, View child) {

                    }
                });

                // Each asset view is registered with the NativeAdView, so the ad library can
                // attach its own handling to it.
                nativeAdView.setMediaView(mediaView);

                headline.setText(nativeAd.getHeadline());
                nativeAdView.setHeadlineView(headline);

                // Icon and call to action may be missing from an ad; a missing one is hidden and
                // never registered.
                if (nativeAd.getIcon() != null) {
                    icon.setImageDrawable(nativeAd.getIcon().getDrawable());
                    icon.setVisibility(View.VISIBLE);
                    nativeAdView.setIconView(icon);
                } else {
                    icon.setVisibility(View.GONE);
                }

                if (nativeAd.getCallToAction() != null) {
                    cta.setText(nativeAd.getCallToAction());
                    cta.setVisibility(View.VISIBLE);
                    nativeAdView.setCallToActionView(cta);
                } else {
                    cta.setVisibility(View.GONE);
                }

                // The body view is null-checked, unlike the other asset views, before it is filled
                // or hidden.
                if (body != null) {
                    if (nativeAd.getBody() != null) {
                        body.setText(nativeAd.getBody());
                        body.setVisibility(View.VISIBLE);
                        nativeAdView.setBodyView(body);
                    } else {
                        body.setVisibility(View.GONE);
                    }
                }

                // The ad is set only after all asset views have been registered.
                nativeAdView.setNativeAd(nativeAd);

                // Drops any card left from an earlier bind of this recycled holder before adding
                // the new one.
                adContainer.removeAllViews();
                adContainer.addView(card);
            }
        }
    }
}
