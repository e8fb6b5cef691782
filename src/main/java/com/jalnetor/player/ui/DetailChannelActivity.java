/*
 * Shows one TV or radio channel's detail screen and plays its streams. onCreate reads the intent
 * extras and calls showChannel, which loads the logo, shows an availability notice, fills the
 * stream list and either the programme guide (with ads and alarm toggles) or a native ad. Picking
 * a stream goes through playStream (Wi-Fi rule), then playStreamOption, which opens web streams in
 * a viewer or browser and passes radio streams to startAudioService. That method binds to and
 * starts AudioPlayerService; onServiceConnected then calls initPlayer to attach the service's
 * ExoPlayer to the player view, and setupCast lets a CastPlayer take over the stream. The shared
 * handler, the imageLoaded flag and the serviceBound/audioService pair link these steps across
 * callbacks.
 */
package com.jalnetor.player.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.media3.cast.CastPlayer;
import androidx.media3.cast.SessionAvailabilityListener;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.common.Player;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerControlView;
import androidx.media3.ui.PlayerView;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.material.card.MaterialCardView;
import com.jalnetor.player.MyApplication;
import com.jalnetor.player.R;
import com.jalnetor.player.WebViewActivity;
import com.jalnetor.player.receivers.MediaReceiver;
import com.jalnetor.player.services.AudioPlayerService;

import app.ui.items.MixedListAdapter;
import app.ui.items.StationListAdapter;

import model.AlarmTarget;
import model.ProgramInfo;

import app.helpers.CastHelper;
import app.helpers.EpgAlarms;

import app.ui.items.AdItem;
import app.ui.items.EpgItem;
import app.ui.items.StreamItem;

import app.channels.AdManager;
import app.channels.AnalyticsLogger;
import app.channels.AppPreferences;
import app.channels.BillingManager;
import app.channels.EpgManager;
import app.channels.SettingsStore;
import app.channels.UserSession;

import app.models.Channel;
import app.models.StreamOption;

import util.AppNavigation;
import app.util.AppUtils;
import app.util.CounterUtils;
import app.util.DateUtils;
import app.util.NavigationUtils;
import app.util.NetworkUtils;
import app.util.RequestFactory;
import app.util.SslUtils;
import app.util.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class DetailChannelActivity extends AppCompatActivity implements Player.Listener {

    // The extras this screen reads; every writer uses these names.
    public static final String EXTRA_CHANNEL_DETAIL = "com.example.tvapp.CHANNEL_DETAIL";
    public static final String EXTRA_CHANNEL_TYPE = "com.example.tvapp.CHANNEL_TYPE";
    public static final String EXTRA_FIRST_OPTION = "com.example.tvapp.EXTRA_FIRST_OPTION";
    public static final String EXTRA_ACTIVITY_OPENED_FROM_NOTIFICATION = "com.example.tvapp.EXTRA_ACTIVITY_OPENED_FROM_NOTIFICATION";
    public static final String EXTRA_EPG_FROM_NOTIFICATION = "com.example.tvapp.EXTRA_EPG_FROM_NOTIFICATION";

    /**
     * Set from the extra and again in showChannel; null when the extra is missing, in which case
     * onCreate skips all channel setup and the menu star stays empty.
     */
    private Channel channel;
    /**
     * Programme guide for this channel, looked up in EpgManager or taken from the notification
     * extra; null hides the guide and may load an ad instead. It is also handed to EpgAlarms when
     * scheduling.
     */
    private AlarmTarget epg;
    /**
     * Last programme whose row was clicked in the guide; kept so onRequestPermissionsResult can
     * schedule its alarms once the notification permission is granted.
     */
    private EpgItem selectedProgram;
    /**
     * Defaults to TV when the extra is missing; the TV/other split picks the favourites store and
     * the EPG lookups, and only RADIO reaches the audio service.
     */
    private String channelType;
    /**
     * Receiver bound to the current service player; replaced on each service connection and
     * unregistered in onDestroy.
     */
    private MediaReceiver mediaReceiver;
    /**
     * Kept so it can be removed from the player before a new one is added on reconnection, so the
     * play/pause buttons are not toggled by several listeners.
     */
    private Player.Listener playingListener;

    private MyApplication app;

    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * its tasks run on the main looper; used for autoplay polling and delayed casting, and emptied
     * in onDestroy.
     */
    private final Handler handler = new Handler();
    /**
     * Set by the logo target on success or failure; autoplay waits for it because
     * startAudioService does nothing while the logo view has no drawable.
     */
    private boolean imageLoaded;
    private PlayerView playerView;
    private LinearLayout infoLayout;
    private LinearLayout epgLayout;
    private ImageView logoView;
    private TextView titleView;
    private TextView infoText;
    private ImageView searchButton;
    private ImageButton playButton;
    private ImageButton pauseButton;
    private RecyclerView streamList;
    private RecyclerView programList;
    /**
     * Built by loadStreams; stays null when the channel has no streams, which the autoplay check
     * tests.
     */
    private ArrayList<StreamItem> streams;

    // Connection to audio service
    private AudioPlayerService audioService;
    /**
     * True from onServiceConnected until onStop or a disconnect; initPlayer and onStop act only
     * while it is true.
     */
    private boolean serviceBound = false;
    /**
     * Binding happens in startAudioService each time a radio stream starts; once connected, the
     * service's player is wired into the screen through initPlayer.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            AudioPlayerService.LocalBinder binder = (AudioPlayerService.LocalBinder) service;
            audioService = binder.getService();
            serviceBound = true;
            initPlayer();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            serviceBound = false;
        }
    };

    // Google Cast
    private CastPlayer castPlayer;

    // === LIFECYCLE ===

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without extras there is no channel to show, so the user is sent home and the layout is
        // never set.
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            AppNavigation.goToHome(this);
            return;
        }

        app = (MyApplication) getApplicationContext();

        setContentView(R.layout.detail_channel_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // getSerializable returns null when the extra is absent; the channel branch below is then
        // skipped, leaving only the toolbar working.
        channel = (Channel) extras.getSerializable(EXTRA_CHANNEL_DETAIL);
        channelType = extras.getString(EXTRA_CHANNEL_TYPE, "TV");
        boolean showStreamDirect = extras.getBoolean(EXTRA_FIRST_OPTION, false);
        boolean viewOpenedFromNotification = extras.getBoolean(EXTRA_ACTIVITY_OPENED_FROM_NOTIFICATION, false);
        AlarmTarget epgFromNotification = (AlarmTarget) extras.getSerializable(EXTRA_EPG_FROM_NOTIFICATION);

        getSupportActionBar().setTitle(getString(R.string.detail_activity_title));

        // Views must be bound before setupListeners and showChannel, which both use these fields.
        bindViews();
        setupListeners();

        if (channel != null) {
            imageLoaded = false;
            showChannel(channel, viewOpenedFromNotification, epgFromNotification);

            // Autoplay runs when the caller asked for the first option on a fresh start
            // (savedInstanceState is non-null after recreation), or for any radio channel while
            // the autoplay-radio preference is on, which defaults to true.
            if ((showStreamDirect && savedInstanceState == null) ||
                    (channelType.equals("RADIO") && AppPreferences.getInstance().get("KEY_SETTINGS_AUTOPLAY_RADIO_PLAYER", Boolean.class, Boolean.TRUE))) {
                // First check after 100 ms, then every 25 ms until imageLoaded is set; a logo
                // ready at 160 ms is checked at 100, 125 and 150 ms and plays at 175 ms. Only the
                // first stream is tried, and never a web one.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (imageLoaded) {
                            if (streams != null && !streams.isEmpty() && !streams.get(0).getFormat().equals("web")) {
                                playStream(streams.get(0));
                            }
                        } else {
                            handler.postDelayed(this, 25);
                        }
                    }
                }, 100);
            }

            // Cast button and the view counter are set up only for a real channel.
            setupCastButton();
            CounterUtils.incrementCount(channel.getName());
        }
    }

    @Override
    public void onBackPressed() {
        // Detaching the listener keeps a Cast session that becomes available later from starting
        // playback after the user leaves.
        if (castPlayer != null) castPlayer.setSessionAvailabilityListener(null);
        // As the task's root the screen stays open under the exit dialog, which decides.
        if (isTaskRoot()) {
            AppNavigation.showExitDialog(this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar Up arrow takes the back path, including the exit dialog when this screen is
        // the task root.
        onBackPressed();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        NavigationUtils.applyWindowInsets(this, true, true, false);
    }

    @Override
    protected void onStop() {
        // Desvincular el Service del activity cuando se detiene.
        if (serviceConnection != null && serviceBound) {
            unbindService(serviceConnection);
        }
        // Cleared unconditionally; the service keeps running because it was also started in the
        // foreground, and the player view keeps its player reference.
        serviceBound = false;
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Drops the logo wait and the delayed cast, which would otherwise keep this activity.
        handler.removeCallbacksAndMessages(null);
        // unregisterReceiver throws when the receiver was never registered, as when no radio
        // stream was played; the catch covers that.
        try {
            unregisterReceiver(mediaReceiver);
        } catch (Exception e) {
            // nothing to do
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.detail_activity_menu, menu);

        // Recolorear iconos
        MenuItem item0 = menu.getItem(0);
        item0.setIcon(AppUtils.tintDrawable(this, item0.getIcon()));

        MenuItem item1 = menu.getItem(1);
        item1.setIcon(AppUtils.tintDrawable(this, item1.getIcon()));

        // Relies on the menu resource order: items 0 and 1 are tinted, and item 2 is the favourite
        // star, empty without a channel.
        boolean favorite = channel != null && (channelType.equals("TV")
                ? SettingsStore.isTvChannelFavorite(channel.getName())
                : SettingsStore.isRadioChannelFavorite(channel.getName()));

        if (favorite) {
            menu.getItem(2).setIcon(R.drawable.ic_star_24dp);
        } else {
            menu.getItem(2).setIcon(R.drawable.ic_star_border_24dp);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Builds a Spanish sentence: "Estoy viendo" for TV, "Estoy escuchando" otherwise, then the
        // current programme's title with start and end times when EpgManager has one, then the
        // channel name and a promotion line. With no event it reads "Estoy escuchando <name> en
        // ...".
        if (itemId == R.id.share_action) {
            String extraText = "";
            ProgramInfo event;
            String intro = "Estoy ";
            if (channelType.equals("TV")) {
                intro += "viendo ";
                event = EpgManager.getInstance().getCurrentEvent(EpgManager.EpgChannelType.TV, channel.getId());
            } else {
                intro += "escuchando ";
                event = EpgManager.getInstance().getCurrentEvent(EpgManager.EpgChannelType.RADIO, channel.getId());
            }
            if (event != null) {
                intro += "'" + event.getTitle() + "' (" + DateUtils.formatTime(event.getStart()) +
                        " - " + DateUtils.formatTime(event.getEnd()) + ") en ";
                extraText = intro;
            } else {
                extraText = intro;
            }
            extraText += channel.getName() + " en RadioFlow, la app gratuita para escuchar la radio online. " +
                    "¡Pruébala tú también!\nhttps://www.radioflow.example";
            // Wrapped in a chooser so the user picks the target app each time.
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "RadioFlow");
            sendIntent.putExtra(Intent.EXTRA_TEXT, extraText);
            Intent chooser = Intent.createChooser(sendIntent, getString(R.string.chooser_share_text));
            startActivity(chooser);
        } else if (itemId == R.id.favorite_action) {
            // The current state is read before its negation is written, and the old state is
            // passed on so toggleFavoriteIcon shows the new one.
            if (channelType.equals("TV")) {
                boolean isFavorite = SettingsStore.isTvChannelFavorite(channel.getName());
                SettingsStore.setTvChannelFavorite(this, channel.getName(), !isFavorite);
                toggleFavoriteIcon(item, isFavorite);
            } else {
                boolean isFavorite = SettingsStore.isRadioChannelFavorite(channel.getName());
                SettingsStore.setRadioChannelFavorite(this, channel.getName(), !isFavorite);
                toggleFavoriteIcon(item, isFavorite);
            }
        } else if (itemId == R.id.alarm_all_action) {
            DateUtils.showAlarmDialog(this);
        }
        // Every item, handled or not, also goes to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Receives the state before the toggle: true (it was a favourite) shows the empty star, false
     * shows the filled star.
     */
    private void toggleFavoriteIcon(MenuItem item, boolean isFavorite) {
        if (isFavorite) {
            item.setIcon(R.drawable.ic_star_border_24dp);
        } else {
            item.setIcon(R.drawable.ic_star_24dp);
        }
    }

    // === PERMISSIONS ===

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This request code is the one setupNotifications uses; on grant the saved selectedProgram
        // is scheduled, otherwise both the rationale dialog and a toast appear.
        if (requestCode == 94734) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setupNotifications(selectedProgram);
            } else {
                showPermissionRationale();
                ToastUtils.showShortRes(getApplicationContext(), R.string.toast_notification_permission_required);
            }
        }
    }

    /**
     * The dialog can't be dismissed by tapping outside; yes opens the app's system settings, where
     * the permission can be enabled, and no only closes it.
     */
    private void showPermissionRationale() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.permission_rationale_title)
                .setMessage(R.string.permission_rationale_notifications)
                .setCancelable(false)
                .setPositiveButton(R.string.action_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        AppNavigation.openAppSettings(DetailChannelActivity.this);
                    }
                })
                .setNegativeButton(R.string.action_not, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // nothing to do
                    }
                })
                .show();
    }

    private void requestPermission(String permission, int requestCode) {
        // The system prompt comes first; once it was denied, the rationale leads to settings.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        } else {
            // Only the notification permission has a rationale; any other permission with a
            // pending rationale gets no prompt at all.
            if (permission.equals(Manifest.permission.POST_NOTIFICATIONS)) {
                showPermissionRationale();
            }
        }
    }

    // === VIEW SETUP ===

    private void bindViews() {
        logoView = findViewById(R.id.channelImage);
        titleView = findViewById(R.id.channelTitle);
        searchButton = findViewById(R.id.searchLogoButton);
        infoLayout = findViewById(R.id.channelInfoLayout);
        infoText = findViewById(R.id.channelInfoText);
        streamList = findViewById(R.id.stationList);
        epgLayout = findViewById(R.id.epgLayout);
        programList = findViewById(R.id.programList);
        playerView = findViewById(R.id.player_view);

        // The back, play, pause and fullscreen buttons live in the player view's controller
        // layout, so they are found through playerView rather than the activity.
        ImageButton backButton = playerView.findViewById(R.id.back_button);
        playButton = playerView.findViewById(R.id.exo_play);
        pauseButton = playerView.findViewById(R.id.exo_pause);
        ImageButton fullscreenButton = playerView.findViewById(R.id.exo_fullscreen);

        NavigationUtils.setFocusHighlight(backButton);
        NavigationUtils.setFocusHighlight(playButton);
        NavigationUtils.setFocusHighlight(pauseButton);
        NavigationUtils.setFocusHighlight(fullscreenButton);
    }

    private void setupListeners() {
        // Opens a web search for the channel name, URL-encoded as UTF-8; if encoding throws, the
        // raw name is used.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String searchQuery = channel.getName();
                try {
                    searchQuery = URLEncoder.encode(channel.getName(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String url = "http://www.google.com/search?q=" + searchQuery;
                AppUtils.openExternalUri(getApplicationContext(), Uri.parse(url));
            }
        });

        // The icon is tinted white while focused and the disabled accent colour otherwise, giving
        // a focus cue for key navigation.
        searchButton.setOnFocusChangeListener((v, hasFocus) -> {
            int color = hasFocus ? R.color.white : R.color.colorAccent_disabled;
            ImageViewCompat.setImageTintList(searchButton, ColorStateList.valueOf(getResources().getColor(color)));
        });
    }

    private void setupCastButton() {
        MediaRouteButton mediaRouteButton = findViewById(R.id.media_route_button);
        // Any exception while setting up Cast hides the route button instead of ending the screen.
        try {
            CastHelper.setReceiverApplicationId(this);
            CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), mediaRouteButton);
        } catch (Exception e) {
            mediaRouteButton.setVisibility(View.GONE);
        }

        NavigationUtils.setFocusHighlight(mediaRouteButton);

        // Each time the controller shows or hides, the route button from the activity layout is
        // hidden.
        playerView.setControllerVisibilityListener(new PlayerControlView.VisibilityListener() {
            @Override
            public void onVisibilityChange(int visibility) {
                mediaRouteButton.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fills the screen from the channel: the logo load (which unlocks autoplay through
     * imageLoaded), the availability notice, the stream list, then the guide or an ad.
     */
    private void showChannel(final Channel channel, boolean viewOpenedFromNotification, AlarmTarget epgFromNotification) {
        this.channel = channel;
        titleView.setText(channel.getName());
        titleView.setSelected(true);

        // Logo
        Glide.with(this)
                .load(channel.getLogoUrl())
                .placeholder(R.drawable.tv)
                .error(R.drawable.tv)
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        imageLoaded = true;
                        logoView.setImageDrawable(resource);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        logoView.setImageDrawable(placeholder);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        imageLoaded = true;
                        logoView.setImageDrawable(errorDrawable);
                    }
                });

        // Info (channel not available)
        if (!channel.isAvailable() || channel.isGeoRestricted() || channel.isPremium()) {
            String msg = getString(R.string.message_channel_not_available);
            if (!channel.isAvailable())
                msg += " " + getString(R.string.message_channel_unavailable);
            if (channel.isGeoRestricted())
                msg += " " + getString(R.string.message_channel_geoblock);
            if (channel.isPremium())
                msg += " " + getString(R.string.message_channel_premium);

            infoLayout.setVisibility(View.VISIBLE);
            infoText.setText(msg);
        }

        // Stream list
        if (!channel.getStreams().isEmpty()) {
            loadStreams();
        } else {
            AnalyticsLogger.getInstance().logItemSelectionWithType(channelType, channel.getName(), "");
        }

        // EPG
        if (channelType.equals("TV")) {
            // When opened from a notification the guide carried by the intent is used instead of a
            // fresh lookup.
            if (!viewOpenedFromNotification)
                epg = EpgManager.getInstance().getChannel(EpgManager.EpgChannelType.TV, channel.getId());
            else
                epg = epgFromNotification;
        } else {
            if (!viewOpenedFromNotification)
                epg = EpgManager.getInstance().getChannel(EpgManager.EpgChannelType.RADIO, channel.getId());
            else
                epg = epgFromNotification;
        }

        // Show EPG info
        if (epg != null) {
            epgLayout.setVisibility(View.VISIBLE);
            showEpg(epg);
        } else {
            // An ad fills the space only when there is no guide; with a guide, ads are mixed into
            // the programme list instead.
            if (AdManager.getInstance().shouldShowAds()) loadAd();
            epgLayout.setVisibility(View.GONE);
        }
    }

    private void loadStreams() {
        // Each option becomes a StreamItem that also carries the channel name and availability.
        streams = new ArrayList<>();
        final ArrayList<StreamOption> streamOptions = channel.getStreams();

        for (StreamOption streamOption : streamOptions) {
            streams.add(new StreamItem(channel.getName(),
                    streamOption.getUrl(),
                    streamOption.getFormat(),
                    streamOption.getLabel(),
                    streamOption.getQuality(),
                    streamOption.getLanguage(),
                    channel.isAvailable()
            ));
        }

        // A click does nothing while the logo view holds no drawable, matching the check in
        // startAudioService.
        final StationListAdapter adapter = new StationListAdapter(this, new StationListAdapter.OnStationClickListener() {
            @Override
            public void onStationClick(StreamItem streamItem, String label) {
                // Esperar a que se cargue la imagen del logo
                if (logoView.getDrawable() != null) {
                    playStream(streamItem);
                }
            }
        });
        streamList.setAdapter(adapter);
        adapter.submitList(streams);

        // Posted so it runs after the list has had a chance to lay out; if no holder exists yet
        // for position 0, nothing gets focus.
        streamList.post(new Runnable() {
            @Override
            public void run() {
                if (adapter.getItemCount() > 0) {
                    RecyclerView.ViewHolder viewHolder = streamList.findViewHolderForAdapterPosition(0);
                    if (viewHolder != null) {
                        viewHolder.itemView.requestFocus();
                    }
                }
            }
        });
    }

    private void playStream(StreamItem stream) {
        String streamUrl = stream.getUrl();
        if (streamUrl != null) {
            int playWifiOnly = AppPreferences.getInstance().get("KEY_SETTINGS_PLAY_ONLY_WIFI", Integer.class, 2);
            // A value of 2 (the default) plays on any network. Any other value plays when
            // NetworkUtils.isWifiConnected is true. Otherwise, 0 asks the user and the positive
            // action plays anyway, and 1 only shows a toast. Other values do nothing.
            if (playWifiOnly == 2 || NetworkUtils.isWifiConnected(this)) {
                playStreamOption(stream, streamUrl);
            } else if (playWifiOnly == 0) {
                new androidx.appcompat.app.AlertDialog.Builder(this)
                        .setTitle(getString(R.string.dialog_title_not_wifi_connection))
                        .setMessage(getString(R.string.dialog_message_not_wifi_connection))
                        .setPositiveButton(getString(R.string.dialog_action_go_to_settings), (dialog, which) -> playStreamOption(stream, streamUrl))
                        .setNegativeButton(getString(R.string.dialog_action_no), (dialog, which) -> ToastUtils.showShortRes(this, R.string.toast_play_wifi_only))
                        .show();
            } else if (playWifiOnly == 1) {
                ToastUtils.showShortRes(this, R.string.toast_play_wifi_only);
            }
        }
    }

    /**
     * Decides between the web viewer, the external browser and the audio service for an already
     * allowed stream.
     */
    private void playStreamOption(StreamItem stream, String streamUrl) {
        boolean internalBrowser = isInternalBrowser();
        // The default bitmap comes from the tv drawable; the logo replaces it only when it is a
        // BitmapDrawable, as any other type (such as a GIF) makes the cast throw and the default
        // stays.
        Bitmap logoBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.tv)).getBitmap();
        try {
            logoBitmap = ((BitmapDrawable) logoView.getDrawable()).getBitmap();
        } catch (Exception e) {
            // nothing do to here, if fails use default logo
        }
        // Web streams follow the internal-browser preference; all other formats need an active
        // user session first.
        if (stream.getFormat().equals("web")) {
            if (internalBrowser) {
                openWebView(streamUrl, channel.getName(), logoBitmap, 1);
            } else {
                SslUtils.openInBrowser(getApplicationContext(), streamUrl);
            }
        } else {

            ProgramInfo event = null;

            if (!UserSession.getInstance().isSessionActive()) {
                ToastUtils.showShort(this, "No tienes permiso para ejecutar esta acción");
                return;
            }

            // Only RADIO starts playback here, labelled with the current programme's title or an
            // empty string.
            switch (channelType) {
                case "RADIO":
                    event = EpgManager.getInstance().getCurrentEvent(EpgManager.EpgChannelType.RADIO, channel.getId());
                    startAudioService(streamUrl, event != null ? event.getTitle() : "");
                    break;
            }
        }
    }

    /**
     * Without notification permission it asks first, and onRequestPermissionsResult comes back
     * here with selectedProgram once granted. With permission, canPlayNow gates scheduling, and
     * the size of the list EpgAlarms returns picks the toast: two values fill the plural message,
     * one the singular, an empty list shows none.
     */
    private void setupNotifications(EpgItem selectedItem) {
        if (ContextCompat.checkSelfPermission(app, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(Manifest.permission.POST_NOTIFICATIONS, 94734);
        } else {
            if (canPlayNow()) {
                ArrayList<Integer> leadMinutes = EpgAlarms.scheduleAllEpgAlarms(this, channel, selectedItem, epg);
                if (leadMinutes.size() == 2) {
                    ToastUtils.showShort(this, String.format(getString(R.string.toast_subscribed_error_dates), leadMinutes.get(0), leadMinutes.get(1)));
                } else if (leadMinutes.size() == 1) {
                    ToastUtils.showShort(this, String.format(getString(R.string.toast_subscribed_error_date), leadMinutes.get(0)));
                }
            }
        }
    }

    /**
     * Collaborators and users who removed ads always pass. Others may hold one alarm subscription:
     * with epgCount 0 it passes and reports 1 of 1 (epgCount + 1 and the limit 1), with 1 or more
     * it refuses and reports the limit of 1.
     */
    private boolean canPlayNow() {
        Integer mayPlayWithoutBilling = 1;
        boolean mayPlayWithBilling = UserSession.getInstance().isCollaborator() || BillingManager.getInstance().hasRemovedAds();
        if (!mayPlayWithBilling) {
            int epgCount = EpgAlarms.getEpgCount();

            if (epgCount >= 1) {
                ToastUtils.showShort(app, String.format(getString(R.string.toast_unsubscribed_error), mayPlayWithoutBilling));
                return false;
            } else {
                ToastUtils.showShort(app, String.format(getString(R.string.toast_subscribed_success), epgCount + 1, mayPlayWithoutBilling));
                return true;
            }
        } else {
            return true;
        }
    }

    /*
     * Utilizzato per mostrare i dettagli di programmazione di un canale, ovvero tutti gli epg disponibili
     * col dettaglio di tutti gli eventi trasmessi e da trasmettere
     */
    private void showEpg(AlarmTarget channelTarget) {

        // Recupero l'indice dell'evento in corso
        int currentEventIndex;
        // Position of the airing event in the guide, used for ad placement and the initial scroll;
        // a negative value skips the scroll.
        if (channelType.equals("TV")) {
            currentEventIndex = EpgManager.getInstance().getCurrentEventIndex(EpgManager.EpgChannelType.TV, channel.getId());
        } else {
            currentEventIndex = EpgManager.getInstance().getCurrentEventIndex(EpgManager.EpgChannelType.RADIO, channel.getId());
        }

        // Crea una lista de eventos convertibles
        ArrayList itemsList = new ArrayList<>();
        for (int i = 0; i < channelTarget.getPrograms().size(); i++) {

            ProgramInfo program = channelTarget.getPrograms().get(i);

            EpgItem epgItem = new EpgItem(program.getStart(),
                    program.getEnd(),
                    program.getTitle(),
                    program.getDescription(),
                    program.getId(),
                    program.getImageUrl());

            itemsList.add(epgItem);

            // Anuncio en el evento en curso y cada 4 eventos posteriores
            if (AdManager.getInstance().shouldShowAds() &&
                    (i == currentEventIndex || (i > currentEventIndex && (i - currentEventIndex) % 4 == 0)))
                itemsList.add(new AdItem());
        }

        // Desplazar la lista al evento en curso
        RecyclerView.LayoutManager layoutManager = programList.getLayoutManager();
        if (layoutManager != null && (currentEventIndex >= 0))
            layoutManager.scrollToPosition(currentEventIndex);

        // Every click records selectedProgram, but only the notify icon acts: it cancels the
        // programme's alarms when it has any, otherwise schedules them through the permission
        // check.
        MixedListAdapter programAdapter = new MixedListAdapter(new MixedListAdapter.OnNotifyClickListener() {
            @Override
            public void onNotifyClick(EpgItem item, String extraInfo) {
                selectedProgram = item;
                if (extraInfo.equals("notifyIcon")) {
                    if (EpgAlarms.hasAlarms(item))
                        EpgAlarms.cancelAlarms(getApplicationContext(), item);
                    else
                        setupNotifications(item);
                }
            }
        });

        programList.setAdapter(programAdapter);
        programAdapter.submitList(itemsList);
    }

    private void loadAd() {
        // Populate with an ad
        FrameLayout adPlaceholder = findViewById(R.id.nativePlaceholder);
        adPlaceholder.setVisibility(View.VISIBLE);
        AdManager.getInstance().loadNative("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adPlaceholder.getContext(), nativeAd -> populateNativeAd(adPlaceholder, nativeAd));
    }

    /**
     * Inflates the ad card, registers each asset view with the NativeAdView, then binds the ad and
     * swaps the card into the placeholder.
     */
    public void populateNativeAd(FrameLayout placeHolder, NativeAd nativeAd) {
        if (nativeAd == null) return;
        MaterialCardView adView = (MaterialCardView) View.inflate(this, R.layout.ad_placeholder, null);
        NativeAdView nativeAdView = adView.findViewById(R.id.nativeAdClassic);
        MediaView mediaView = nativeAdView.findViewById(R.id.adMedia);
        TextView headlineView = nativeAdView.findViewById(R.id.adHeadline);
        ImageView adIcon = nativeAdView.findViewById(R.id.adIcon);
        TextView bodyTextView = nativeAdView.findViewById(R.id.adBody);
        TextView ctaTextView = nativeAdView.findViewById(R.id.adCallToAction);

        // The ads SDK adds the media child after the ad is bound, so sizing happens here. The
        // height is 250 dp in portrait and 180 dp in landscape; images are capped at it, and for
        // video the container becomes 16:9, so 180 dp gives 320 dp wide and 250 dp gives 444.
        mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View view, View child) {
                // Tamaño adecuado para la orientación de la pantalla
                int mediaSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        child.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 250 : 180,
                        child.getResources().getDisplayMetrics());
                if (child instanceof ImageView) {
                    ImageView imageView = (ImageView) child;
                    imageView.setMaxHeight(mediaSize);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setAdjustViewBounds(true);
                } else {
                    int mediaWidth = mediaSize;
                    if (nativeAd.getMediaContent() != null && nativeAd.getMediaContent().hasVideoContent()) {
                        // Ancho 16:9 para contenido de vídeo
                        mediaWidth = (int) (mediaSize * (16f / 9f));
                    }
                    // Obtener el contenedor de MediaView y actualizar LayoutParams
                    RelativeLayout mediaContainer = nativeAdView.findViewById(R.id.mediaContainer);
                    if (mediaContainer != null) {
                        ViewGroup.LayoutParams layoutParams = mediaContainer.getLayoutParams();
                        if (layoutParams != null) {
                            layoutParams.height = mediaSize;
                            layoutParams.width = mediaWidth;
                            mediaContainer.setLayoutParams(layoutParams);
                        }
                    }
                }
            }

            @Override
            public void onChildViewRemoved(View view, View child) {

            }
        });

        // Views for missing assets are hidden and not registered, so only the ones shown are
        // passed to the NativeAdView.
        nativeAdView.setMediaView(mediaView);

        // Set the text view.
        headlineView.setText(nativeAd.getHeadline());
        nativeAdView.setHeadlineView(headlineView);

        // Set the icon (app icon).
        if (nativeAd.getIcon() != null) {
            adIcon.setImageDrawable(nativeAd.getIcon().getDrawable());
            adIcon.setVisibility(View.VISIBLE);
            nativeAdView.setIconView(adIcon);
        } else {
            adIcon.setVisibility(View.GONE);
        }

        if (nativeAd.getCallToAction() != null) {
            ctaTextView.setText(nativeAd.getCallToAction());
            ctaTextView.setVisibility(View.VISIBLE);
            nativeAdView.setCallToActionView(ctaTextView);
        } else {
            ctaTextView.setVisibility(View.GONE);
        }

        // Set the secondary views.
        if (nativeAd.getBody() != null) {
            bodyTextView.setText(nativeAd.getBody());
            bodyTextView.setVisibility(View.VISIBLE);
            nativeAdView.setBodyView(bodyTextView);
        } else {
            bodyTextView.setVisibility(View.GONE);
        }

        // Assign native ad object to the native view.
        nativeAdView.setNativeAd(nativeAd);

        // An earlier card is removed first, so the placeholder holds one ad at a time.
        placeHolder.removeAllViews();
        placeHolder.addView(adView);
    }

    /**
     * isBrowser picks the toast and is passed on as IS_BROWSER; playStreamOption always sends 1.
     * The logo travels as PNG bytes.
     */
    private void openWebView(String url, String channelName, Bitmap logo, int isBrowser) {
        AnalyticsLogger.getInstance().logItemSelectionWithType(channelType, channelName, url);

        if (isBrowser == 1) {
            ToastUtils.showShortRes(this, R.string.toast_opening_internal_browser);
        } else {
            ToastUtils.showShortRes(this, R.string.toast_opening_external_app);
        }

        Intent webViewIntent = new Intent(this, WebViewActivity.class);
        Bundle extras = new Bundle();
        extras.putString("CHANNEL_NAME", channelName);
        extras.putString("CHANNEL_URL", url);
        extras.putByteArray("CHANNEL_IMAGE", AppUtils.bitmapToPngBytes(logo));
        extras.putInt("IS_BROWSER", isBrowser);
        webViewIntent.putExtras(extras);
        startActivity(webViewIntent);
    }

    /**
     * Does nothing while the logo view has no drawable. The same intent is bound (to reach the
     * player through onServiceConnected) and started in the foreground, so playback outlives the
     * binding that onStop drops.
     */
    private void startAudioService(String streamUrl, String currentInformation) {
        if (logoView.getDrawable() != null) {
            AnalyticsLogger.getInstance().logItemSelectionWithType(channelType, channel.getName(), streamUrl);
            Intent serviceIntent = new Intent(this, AudioPlayerService.class);
            Bundle args = new Bundle();
            args.putSerializable("EXOPLAYER_SERVICE_CHANNEL", channel);
            args.putString("EXOPLAYER_SERVICE_CHANNEL_OPTION", streamUrl);
            args.putString("EXOPLAYER_SERVICE_CHANNEL_OPTION_LABEL", currentInformation);
            args.putString("EXOPLAYER_SERVICE_CHANNEL_USERAGENT_KEY", channel.getUserAgent());
            serviceIntent.putExtra("EXOPLAYER_SERVICE_BUNDLE_NAME", args);

            // Si hay logo en la imagen
            if (!(logoView.getDrawable() instanceof GifDrawable)) {
                serviceIntent.putExtra("EXOPLAYER_SERVICE_CHANNEL_LOGO", AppUtils.bitmapToPngBytes(((BitmapDrawable) logoView.getDrawable()).getBitmap()));
            }

            bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

            // Iniciar el servicio en primer plano
            Util.startForegroundService(this, serviceIntent);

            // The controller stays up: it shows automatically and touches don't hide it.
            playerView.setUseController(true);
            playerView.showController();
            playerView.setControllerAutoShow(true);
            playerView.setControllerHideOnTouch(false);
            setupCast(streamUrl);
        }
    }

    /**
     * Runs after each service connection and wires the service's player to the receiver, the view
     * and the play/pause buttons.
     */
    private void initPlayer() {
        if (serviceBound) {
            ExoPlayer player = audioService.getPlayer();
            // A new receiver and a new play/pause listener are created on each service connection,
            // and the previous ones are let go.
            if (mediaReceiver != null) unregisterReceiver(mediaReceiver);
            mediaReceiver = new MediaReceiver(player);

            // Register headset receiver
            IntentFilter filter = new IntentFilter();
            filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
            registerReceiver(mediaReceiver, filter);

            // Atributos de audio del reproductor
            AudioAttributes.Builder builder = new AudioAttributes.Builder();
            builder.setUsage(C.USAGE_MEDIA);
            builder.setContentType(C.AUDIO_CONTENT_TYPE_MUSIC);
            AudioAttributes audioAttributes = builder.build();
            // The true flag has the player handle audio focus itself, so other apps' audio affects
            // its playback.
            player.setAudioAttributes(audioAttributes, true);
            playerView.setPlayer(player);
            playerView.setVisibility(View.VISIBLE);
            // The buttons drive the service's player directly; the listener below shows only the
            // one that applies to the current state.
            playButton.setOnClickListener(v -> {
                player.setPlayWhenReady(true);
                player.play();
            });
            pauseButton.setOnClickListener(v -> {
                player.setPlayWhenReady(false);
                player.pause();
            });

            // Alternar los botones de reproducir y pausar
            if (playingListener != null) player.removeListener(playingListener);
            playingListener = new Player.Listener() {
                @Override
                public void onIsPlayingChanged(boolean isPlaying) {
                    playButton.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
                    pauseButton.setVisibility(isPlaying ? View.VISIBLE : View.GONE);
                }
            };
            player.addListener(playingListener);
        }
    }

    /**
     * A new CastPlayer is made for each started stream. With a session already connected, casting
     * starts after 2 s through the handler (cleared in onDestroy); otherwise it starts when a
     * session becomes available. Any failure hides the button and skips the listener.
     */
    private void setupCast(String streamUrl) {
        final MediaRouteButton mediaRouteButton = playerView.findViewById(R.id.media_route_button);
        try {
            CastContext castContext = CastContext.getSharedInstance(this);
            castPlayer = new CastPlayer(castContext);
            CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), mediaRouteButton);
            // 4: sesión de Cast conectada
            if (castContext.getCastState() == 4) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        castMedia(streamUrl);
                    }
                }, 2000);
            }
        } catch (Exception e) {
            mediaRouteButton.setVisibility(View.GONE);
            return;
        }

        castPlayer.setSessionAvailabilityListener(new SessionAvailabilityListener() {
            @Override
            public void onCastSessionAvailable() {
                castMedia(streamUrl);
            }

            @Override
            public void onCastSessionUnavailable() {
            }
        });
    }

    /**
     * Hands playback to Cast. With a local player it stops it and resumes 6 s earlier, clamped at
     * 0: 45 000 ms becomes 39 000, and 4 000 becomes 0. Without one, Long.MAX_VALUE is passed as
     * the position.
     */
    private void castMedia(String streamUrl) {
        long position = Long.MAX_VALUE;

        Player player = audioService.getPlayer();

        if (player != null) {
            // Se le restan 6 segundos a la posición actual
            position = Math.max(player.getCurrentPosition() - 6000, 0);
            player.stop();
        }

        String mimeType;
        // Chosen by substring, first match wins: a URL containing both m3u8 and aac is sent as
        // HLS; one with neither is sent as MPEG audio.
        if (streamUrl.contains("m3u8"))
            mimeType = "application/x-mpegURL";
        else if (streamUrl.contains("aac"))
            mimeType = "audio/mp4a-latm"; // aac
        else
            mimeType = "audio/mpeg"; // mp3 u otro

        castPlayer.setMediaItem(RequestFactory.createMediaItem(mimeType, streamUrl, channel.getName()), position);
    }

    /**
     * Picks the in-app viewer for web streams; true when the preference is unset.
     */
    private boolean isInternalBrowser() {
        return AppPreferences.getInstance().get("KEY_SETTINGS_INTERNAL_BROWSER", Boolean.class, Boolean.TRUE);
    }
}
