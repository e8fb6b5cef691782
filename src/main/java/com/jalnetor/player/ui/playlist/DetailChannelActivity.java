/*
 * Shows one TV or radio channel with its logo, stream options and programme guide, and plays the
 * chosen option through a foreground AudioPlayerService or a Cast session. Choosing an option goes
 * through the Wi-Fi and permission checks in playOption, then playChannel binds and starts the
 * service. The service connection callback calls startPlayback, which attaches the service's
 * player to the PlayerView and registers a noisy-audio receiver. The playback paths that check it
 * wait for the asynchronously loaded logo, because its bitmap is sent to the service. Guide
 * entries can set or cancel alarms, gated by the notification permission and by a free-tier alarm
 * limit.
 */
package com.jalnetor.player.ui.playlist;

import adapters.OptionsAdapter;
import adapters.ProgramsAdapter;

import audio.AudioSettings;

import cast.CastPlayback;
import cast.CastSessionListener;

import compat.ServiceLauncher;

import guide.ChannelEpg;
import guide.Program;

import images.AnimatedDrawable;

import items.OptionItem;
import items.ProgramItem;

import managers.AdsManager;
import managers.BillingManager;
import managers.EpgManager;
import managers.HistoryManager;
import managers.SettingsManager;
import managers.UserStatusManager;

import models.Channel;
import models.ChannelOption;

import playback.LocalPlaybackEngine;
import playback.PlaybackEngine;

import tools.AlarmHelper;
import tools.CastSupport;

import utils.ActivityHelper;
import utils.AppUtils;
import utils.BrowserHelper;
import utils.CastMediaHelper;
import utils.FavoritesManager;
import utils.MenuActions;
import utils.ToastHelper;
import utils.UiHelper;

import android.Manifest;
import android.app.Activity;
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
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.appcompat.widget.Toolbar;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.jalnetor.player.MyApplication;
import com.jalnetor.player.R;
import com.jalnetor.player.WebViewActivity;
import com.jalnetor.player.receivers.MediaReceiver;
import com.jalnetor.player.services.AudioPlayerService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Implements PlaybackEngine.Listener, but no listener is registered on a player within this class.
 */
public class DetailChannelActivity extends androidx.appcompat.app.AppCompatActivity implements PlaybackEngine.Listener {

    private ImageView channelLogo;
    private TextView channelName;
    private RecyclerView channelList;
    private RecyclerView programList;
    private LinearLayout epgContainer;

    private ImageView searchButton;
    private PlayerView playerView;

    private MediaReceiver mediaReceiver;
    private AudioPlayerService audioService;
    /**
     * Set only by the service connection callbacks and cleared in onStop. startPlayback returns
     * early while it is false, and onStop unbinds only when it is true.
     */
    private boolean serviceBound = false;

    private Channel channel;
    private ChannelEpg epg;
    private String channelType;

    // Cast
    private CastPlayback castPlayer;
    /**
     * Runs the logo polling in onCreate and the delayed Cast restart. onDestroy removes all its
     * callbacks.
     */
    private final Handler handler = new Handler();

    private MyApplication app;
    /**
     * Holds OptionItem objects built from the channel's options. It stays null when the channel
     * has no options, so the autoplay check in onCreate tests it for null first.
     */
    private ArrayList channelItems;

    /**
     * The last programme tapped in the guide, kept so that toggleNotification can be retried with
     * it once the notification permission is granted.
     */
    private ProgramItem pendingProgram;

    /**
     * Bridges the asynchronous bind started in playChannel. audioService is usable only after
     * onServiceConnected has run.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            AudioPlayerService.LocalBinder localBinder = (AudioPlayerService.LocalBinder) binder;
            audioService = localBinder.getService();
            serviceBound = true;
            // serviceBound is set on the line above, so the guard at the start of startPlayback
            // passes here.
            startPlayback(); // Now safe to access service
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the flag is cleared; playback is not restarted on reconnect unless the system
            // calls onServiceConnected again.
            serviceBound = false;
        }
    };

    /*Aqui empiezan los metodos de Activity */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // Without extras there is no channel to show, so the activity finishes and returns before
        // any view or field is set up.
        if (bundle == null) {
            ActivityHelper.finishActivity(this);
            return;
        }

        app = (MyApplication) getApplicationContext();

        setContentView(R.layout.activity_channel_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Habilitar botones y el titulo
        getSupportActionBar().r(true);
        getSupportActionBar().s(true);

        // channelType falls back to "TV"; any value other than "TV" takes the radio branches in
        // this class, except in playOption's switch, which acts only on "RADIO" and "TV".
        channel = (Channel) bundle.getSerializable("com.jalnetor.player.CHANNEL_DETAIL");
        channelType = bundle.getString("com.jalnetor.player.CHANNEL_TYPE", "TV");
        boolean firstOption = bundle.getBoolean("com.jalnetor.player.EXTRA_FIRST_OPTION", false);
        boolean openedFromNotification = bundle.getBoolean(
                "com.jalnetor.player.EXTRA_ACTIVITY_OPENED_FROM_NOTIFICATION", false);

        // si se ha abierto desde la notificación, obtener el epg propagado desde el servicio
        ChannelEpg notificationEpg = (ChannelEpg) bundle.getSerializable(
                "com.jalnetor.player.EXTRA_EPG_FROM_NOTIFICATION");

        getSupportActionBar().u(getString(R.string.app_name));

        // Views must be bound before setupListeners, which attaches listeners to searchButton.
        bindViews();
        setupListeners();

        // mostrar metadatos iniciales
        channelName.setText(channel.getName());
        // Glide loads the logo asynchronously, so channelLogo can still have no drawable when
        // playback is first attempted. The autoplay runnable below and the option click handler
        // both wait for it.
        com.bumptech.glide.Glide.with(this)
                .load(channel.getLogoUrl())
                .W(R.drawable.ic_no_image)
                .h(R.drawable.ic_no_image)
                .into(channelLogo);

        // cliente de canales
        if (!channel.getOptions().isEmpty()) {
            // A channel with no options never reaches playChannel, which is where history is
            // normally recorded, so an entry with an empty resource is added here instead.
            setupChannelList();
        } else {
            HistoryManager.getInstance().addEntry(channelType, channel.getName(), "");
        }

        // cargar epg recibido del servicio o bien obtenerlo del gestor de epg
        if (channelType.equals("TV")) {
            // When opened from the service notification, the guide carried in the intent is used
            // instead of asking EpgManager again.
            epg = (openedFromNotification) ? notificationEpg
                    : EpgManager.getInstance().getEpg(EpgManager.ChannelType.TV, channel.getId());
        } else {
            epg = (openedFromNotification) ? notificationEpg
                    : EpgManager.getInstance().getEpg(EpgManager.ChannelType.RADIO, channel.getId());
        }

        // Must run after epg is assigned, because in landscape the banner placement depends on
        // whether a guide exists.
        loadAds();

        // A channel without a guide hides the whole guide area, so setupEpgList is never called
        // with null.
        if (epg != null) {
            epgContainer.setVisibility(View.VISIBLE);

            // cargar el listado epg del canal
            setupEpgList(epg);
        } else {
            epgContainer.setVisibility(View.GONE);
        }

        setupCast();

        // iniciar la reproducción si se pidió la primera opción o, en radio, si los ajustes lo permiten
        if ((firstOption && savedInstanceState == null) || (channelType.equals("RADIO")
                && (boolean) SettingsManager.getInstance().get("KEY_SETTINGS_AUTOPLAY_RADIO_PLAYER", Boolean.class,
                Boolean.TRUE))) {
            // Example: a radio channel with the autoplay setting left at its default true
            // autoplays even when recreated after rotation. A TV channel autoplays only when
            // firstOption was requested and savedInstanceState is null.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // como la imagen carga después, hacer un reintento hasta que se cargue
                    if (channelLogo.getDrawable() == null) {
                        // Re-posts itself every 25 ms until the logo has a drawable, since
                        // playChannel does nothing while the logo is empty.
                        handler.postDelayed(this, 25);
                    } else {
                        // reproducir el primer canal de la lista, siempre que no sea una url web
                        if (channelItems != null && !channelItems.isEmpty()
                                && !((OptionItem) channelItems.get(0)).getFormat().equals("web")) {
                            // The first option is played only when it is a stream; a "web" first
                            // option would open a browser without the user asking.
                            playOption((OptionItem) channelItems.get(0));
                        }
                    }
                }
            }, 100);
        }

        // Runs on every successful creation, whether or not playback starts.
        FavoritesManager.markAsViewed(channel.getName());

    }

    /**
     * Looks up the header, list and player views once. The four transport buttons are searched
     * inside the PlayerView's controller layout.
     */
    private void bindViews() {
        channelLogo = (ImageView) findViewById(R.id.channel_logo);
        channelName = (TextView) findViewById(R.id.channel_name);

        searchButton = (ImageView) findViewById(R.id.button_search);

        channelList = (RecyclerView) findViewById(R.id.channel_options_list);
        epgContainer = findViewById(R.id.epg_container);
        programList = (RecyclerView) findViewById(R.id.program_epg_list);

        playerView = findViewById(R.id.exoplayer_view);
        final ImageButton rewindBtn = playerView.findViewById(R.id.exo_rew);
        final ImageButton forwardBtn = playerView.findViewById(R.id.exo_ffwd);
        final ImageButton prevBtn = playerView.findViewById(R.id.exo_prev);
        final ImageButton nextBtn = playerView.findViewById(R.id.exo_next);
        // Each of the four control buttons is passed through UiHelper.setupFocus.
        UiHelper.setupFocus(rewindBtn);
        UiHelper.setupFocus(forwardBtn);
        UiHelper.setupFocus(prevBtn);
        UiHelper.setupFocus(nextBtn);
    }

    private void setupListeners() {
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If encoding fails, the raw channel name is used as the query unchanged.
                String query = channel.getName();
                try {
                    query = URLEncoder.encode(channel.getName(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                AppUtils.openUri(getApplicationContext(),
                        Uri.parse("http://www.google.com/search?q=" + query));
            }
        });
        // Keeps the search icon tint in step with focus for remote-control navigation.
        searchButton.setOnFocusChangeListener((v, hasFocus) -> updateSearchTint(v, hasFocus));
    }

    // cargar los banners según la orientación y el contenido mostrado
    private void loadAds() {
        FrameLayout adContainer = (FrameLayout) findViewById(R.id.ad_container);
        FrameLayout sideAdContainer = (FrameLayout) findViewById(R.id.ad_container_side);
        if (!AdsManager.getInstance().isAdsEnabled()) {
            adContainer.setVisibility(View.GONE);
            if (sideAdContainer != null) {
                sideAdContainer.setVisibility(View.GONE);
            }
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            AdsManager.getInstance().loadBanner("YOUR_AD_UNIT_ID_PORTRAIT", this, adContainer, false);
        } else if (epg != null && !channelType.equals("RADIO")) {
            AdsManager.getInstance().loadBanner("YOUR_AD_UNIT_ID_LANDSCAPE", this, adContainer, false);
            if (sideAdContainer != null) {
                sideAdContainer.setVisibility(View.GONE);
            }
        } else {
            AdsManager.getInstance().loadBanner("YOUR_AD_UNIT_ID_SIDE", this, sideAdContainer, false);
            if (adContainer != null) {
                adContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Wires the activity-level route button. If CastSupport or the button factory throws, the
     * button is hidden and the rest of the screen works without Cast.
     */
    private void setupCast() {
        final MediaRouteButton mediaRouteButton = (MediaRouteButton) findViewById(R.id.media_route_button);

        // intentar configurar el botón de cast
        try {
            CastSupport.initialize(this);
            com.google.android.gms.cast.framework.CastButtonFactory.setUpMediaRouteButton(getApplicationContext(),
                    mediaRouteButton);
        } catch (Exception e) {
            // Si no se puede instanciar el botón de cast ocultarlo
            mediaRouteButton.setVisibility(View.GONE);
        }

        UiHelper.setupFocus(mediaRouteButton);

        // ocultar el botón de cast al cambiar la visibilidad de los controles
        playerView.setControllerVisibilityListener(new PlayerControlView.VisibilityListener() {
            @Override
            public void onVisibilityChange(int visibility) {
                mediaRouteButton.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Called from playChannel for each played option. It replaces castPlayer and binds the route
     * button found inside the PlayerView to the stream URL being played.
     */
    private void setupCastButton(final String streamUrl) {
        // preparar botón de Cast
        final MediaRouteButton mediaRouteButton = playerView.findViewById(R.id.media_route_button);

        com.google.android.gms.cast.framework.CastContext castContext;
        try {
            castContext = com.google.android.gms.cast.framework.CastContext.getSharedInstance(this);
            castPlayer = new CastPlayback(castContext);

            // añadir botón de Cast para la reproducción local
            com.google.android.gms.cast.framework.CastButtonFactory.setUpMediaRouteButton(getApplicationContext(),
                    mediaRouteButton);

            // si ya hay una sesión de cast conectada (estado 4), retomar la reproducción
            if (castContext.b() == 4) {
                // Waits 2000 ms before sending the current stream to the already connected
                // receiver through playUrl.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        playUrl(streamUrl);
                    }

                }, 2000);
            }

        } catch (Exception ex) {
            // Si no se puede instanciar el botón de cast ocultarlo
            mediaRouteButton.setVisibility(View.GONE);
            // Returning here skips attaching the session listener when no Cast context could be
            // obtained.
            return;
        }

        // Each new Cast session replays the streamUrl captured when this button was set up, which
        // is the last option passed to playChannel.
        castPlayer.setSessionListener(new CastSessionListener() {
            @Override
            public void onSessionAvailable() {
                // cuando se conecte la sesión de chromecast, iniciar la reproducción en chromecast
                playUrl(streamUrl);
            }

            @Override
            public void onSessionUnavailable() {

            }
        });
    }

    /**
     * Focused shows white, unfocused shows teal.
     */
    private void updateSearchTint(View v, boolean hasFocus) {

        // actualiza el componente según tenga el foco o se pierda
        @ColorRes int resourceRes = hasFocus ? R.color.white : R.color.teal;
        androidx.core.widget.ImageViewCompat.setImageTintList(searchButton,
                ColorStateList.valueOf(getResources().getColor(resourceRes)));
    }

    /**
     * Builds one OptionItem per ChannelOption, each carrying the channel's name and category
     * alongside the option's URL, format, quality, language and label.
     */
    private void setupChannelList() {
        // Cargar la lista de opciones de un canal
        channelItems = new ArrayList<>();
        for (ChannelOption item : (ArrayList<ChannelOption>) channel.getOptions()) {
            channelItems.add(new OptionItem(channel.getName(), item.getUrl(), item.getFormat(), item.getQuality(),
                    item.getLanguage(), item.getLabel(), channel.getCategory()));
        }

        final OptionsAdapter adapter = new OptionsAdapter(this, new OptionsAdapter.OnOptionClickListener() {
            @Override
            public void onOptionClick(OptionItem item, String url) {
                // no reproducir el canal si no hay imagen de perfil
                if (channelLogo.getDrawable() != null) {
                    playOption(item);
                }

            }
        });
        channelList.setAdapter(adapter);
        adapter.submitList(channelItems);

        // Posted so it runs after the adapter has laid out its rows; before that, no view holder
        // exists for position 0 to take focus.
        channelList.post(new Runnable() {
            @Override
            public void run() {
                if (adapter.getItemCount() > 0) {
                    // el foco del primer item del recyclerview
                    RecyclerView.ViewHolder holder = channelList.a0(0);
                    if (holder != null) {
                        holder.itemView.requestFocus();
                    }
                }

            }
        });
    }

    /**
     * Converts the guide's programmes into ProgramItems and scrolls to the programme EpgManager
     * reports as current.
     */
    private void setupEpgList(ChannelEpg epg) {
        ArrayList<ProgramItem> items = new ArrayList<>();

        for (Program item : (ArrayList<Program>) epg.getPrograms()) {
            items.add(new ProgramItem(item.getStartTime(), item.getEndTime(), item.getTitle(),
                    item.getDescription(), item.getImageUrl()));
        }

        int position;
        if (channelType.equals("TV")) {
            position = EpgManager.getInstance().getCurrentProgramIndex(EpgManager.ChannelType.TV, channel.getId());
        } else {
            position = EpgManager.getInstance().getCurrentProgramIndex(EpgManager.ChannelType.RADIO, channel.getId());
        }

        RecyclerView.LayoutManager layoutManager = programList.getLayoutManager();
        // A negative index means no current programme was found, so the list is left at its
        // default position.
        if (layoutManager != null && position >= 0) {
            layoutManager.B1(position);
        }

        androidx.recyclerview.widget.ListAdapter adapter =
                new ProgramsAdapter(channel, new ProgramsAdapter.OnProgramClickListener() {

                    @Override
                    public void onProgramClick(ProgramItem program, String action) {

                        // Stored before the action check so a later permission grant can reuse it.
                        pendingProgram = program;
                        // Only the "notifyIcon" action is handled. An existing alarm for the
                        // programme is cancelled; otherwise toggleNotification tries to create
                        // one.
                        if (action.equals("notifyIcon")) {
                            if (AlarmHelper.hasAlarm(program)) {
                                AlarmHelper.cancelAlarm(getApplicationContext(), program);
                            } else {
                                toggleNotification(program);
                            }

                        }

                    }
                });

        programList.setAdapter(adapter);
        adapter.submitList(items);
    }

    /**
     * Does nothing while the logo has no drawable, so no history entry, service start or Cast
     * setup happens in that case.
     */
    private void playChannel(final String resource, String label) {
        if (channelLogo.getDrawable() != null) {
            HistoryManager.getInstance().addEntry(channelType, channel.getName(), resource);
            // Iniciar el reproductor con el servicio de Exoplayer
            Intent serviceIntent = new Intent(this, AudioPlayerService.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("EXOPLAYER_SERVICE_CHANNEL", channel);
            bundle.putString("EXOPLAYER_SERVICE_CHANNEL_OPTION", resource);
            bundle.putString("EXOPLAYER_SERVICE_CHANNEL_OPTION_LABEL", label);
            serviceIntent.putExtra("EXOPLAYER_SERVICE_BUNDLE_NAME", bundle);

            // An animated logo is not sent to the service; any other drawable is cast to
            // BitmapDrawable so its bitmap can be passed as bytes.
            if (!(channelLogo.getDrawable() instanceof AnimatedDrawable)) {
                serviceIntent.putExtra("EXOPLAYER_SERVICE_CHANNEL_LOGO",
                        AppUtils.bitmapToBytes(((BitmapDrawable) channelLogo.getDrawable()).getBitmap()));
            }

            // The service is both bound and started. The bind delivers onServiceConnected and then
            // startPlayback, while the foreground start keeps the service alive after onStop
            // unbinds it.
            bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            ServiceLauncher.startForegroundService(this, serviceIntent);

            // Enables the player controls and keeps them from hiding on touch, so the transport
            // buttons stay reachable once playback starts.
            playerView.setUseController(true);
            playerView.D();
            playerView.setControllerAutoShow(true);
            playerView.setControllerHideOnTouch(false);
            // preparar boton Cast
            setupCastButton(resource);
        }
    }

    /**
     * The type value is passed on as IS_BROWSER and also selects the toast: 1 shows the
     * opening-link message, any other value shows the download-rights message.
     */
    private void openWebView(String resource, String title, Bitmap image, int type) {
        HistoryManager.getInstance().addEntry(channelType, title, resource);

        // si se abre como navegador
        if (type == 1) {
            ToastHelper.showToast(this, R.string.opening_web_link);
        } else {
            ToastHelper.showToast(this, R.string.downloading_select_rights);
        }

        Intent intent = new Intent(this, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("CHANNEL_NAME", title);
        bundle.putString("CHANNEL_URL", resource);
        bundle.putByteArray("CHANNEL_IMAGE", AppUtils.bitmapToBytes(image));
        bundle.putInt("IS_BROWSER", type);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /* Metodos de los botones de las listas */
    private void playOption(OptionItem item) {
        String resource = item.getUrl();
        // An option without a URL is ignored silently.
        if (resource == null) {
            return;
        }

        boolean isWifiOn = AppUtils.isWifiConnected(this);
        // 0: preguntar siempre, 1: solo wifi, 2: wifi y datos móviles
        int settingsPlayOnlyWifi = (int) SettingsManager.getInstance()
                .get("KEY_SETTINGS_PLAY_ONLY_WIFI", Integer.class, 2);
        // Examples: setting 2 plays on any network. Setting 1 plays on Wi-Fi and otherwise shows a
        // toast. Setting 0 plays on Wi-Fi and otherwise asks through a dialog. Any other value off
        // Wi-Fi does nothing.
        if (settingsPlayOnlyWifi == 2 || isWifiOn) {
            // reproduce directamente la opción si hay wifi o se permita en wifi y otras redes
            playOption(item, resource);
        } else {
            // mostar según el valor de la opción
            if (settingsPlayOnlyWifi == 0) {
                new androidx.appcompat.app.AlertDialog.Builder(this)
                        .setTitle(getString(R.string.message_title_play_on_wifi))
                        .e(getString(R.string.message_play_on_wifi))
                        .k(getString(R.string.continue_action),
                                (d, which) -> onPlayOptionConfirmed(item, resource, d, which))
                        .g(getString(R.string.cancel_action),
                                (d, which) -> onPlayOptionCancelled(d, which)).n();

            } else if (settingsPlayOnlyWifi == 1) {
                // mostrar un toast con el mensaje de que solo se permite reproducir
                // si está en wifi
                ToastHelper.showToast(this, R.string.message_not_play_on_wifi);
            }
        }

    }

    /**
     * Runs the checks in order: permission first, then the free-tier limit, then the alarm is set
     * through AlarmHelper.
     */
    private void toggleNotification(ProgramItem program) {

        if (androidx.core.content.ContextCompat.checkSelfPermission(app, Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) {
            // The request code 94734 is the one onRequestPermissionsResult matches, and it retries
            // this method with pendingProgram.
            requestPermission(Manifest.permission.POST_NOTIFICATIONS, 94734);
            return;
        }

        if (!canStartNotification()) {
            return;
        }

        ArrayList alarmResults = AlarmHelper.setAlarm(this, channel, program, epg);
        // Two results show the new-alarm message with both values, and one result shows the
        // updated-alarm message. Any other count shows nothing.
        if (alarmResults.size() == 2) {
            ToastHelper.showText(this, String.format(getString(R.string.message_title_set_alarm), alarmResults.get(0),
                    alarmResults.get(1)));
        } else if (alarmResults.size() == 1) {
            ToastHelper.showText(this,
                    String.format(getString(R.string.message_title_update_alarm), alarmResults.get(0)));
        }

    }

    /**
     * Returns true for premium users, whether premium comes from the user status or a billing
     * purchase. Free users are limited to numNotifications alarms.
     */
    private boolean canStartNotification() {
        // comprobar si el usuario tiene la versión premium
        boolean upgradedToPremium = UserStatusManager.getInstance().isPremium()
                || BillingManager.getInstance().isPremiumPurchased();
        Integer numNotifications = 1;
        // en la versión gratuita, avisar del número de notificaciones y no permitir más si se han agotado
        if (!upgradedToPremium) {
            int alarmNotificationsNumber = AlarmHelper.getAlarmCount();
            // Example with a limit of 1: a free user with 0 alarms passes and is told "1 of 1". A
            // free user with 1 alarm is warned and refused.
            if (alarmNotificationsNumber >= numNotifications) {
                ToastHelper.showText(app,
                        String.format(getString(R.string.warning_free_edition_o_alarms), numNotifications));
                return false;
            }
            ToastHelper.showText(app, String.format(getString(R.string.message_info_alarms_remaining),
                    (alarmNotificationsNumber + 1), numNotifications));
        }
        return true;

    }

    /**
     * Performs the chosen option after the network checks. "web" formats open a browser, and every
     * other format is played as a radio or TV stream.
     */
    private void playOption(OptionItem item, String resource) {
        // imagen por defecto
        Bitmap image = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_no_image))
                .getBitmap();
        // tomar la imagen del canal en el caso de que cargara bien
        try {
            // A missing or non-bitmap logo makes this cast throw, and the default image from above
            // is kept.
            image = ((BitmapDrawable) channelLogo.getDrawable()).getBitmap();
        } catch (Exception e) {
        }

        if (item.getFormat().equals("web")) {
            // abrir el navegador interno o los intents
            if (useInternalBrowser()) {
                openWebView(resource, channel.getName(), image, 1);
            } else {
                BrowserHelper.openExternalBrowser(getApplicationContext(), resource);
            }
        } else {

            // The playback permission is checked only for streams; web options skip it.
            if (!UserStatusManager.getInstance().isPlaybackAllowed()) {
                ToastHelper.showText(this, "No tienes permiso para ejecutar esta acci\u00f3n");
                return;
            }

            // Radio and TV channels start playback from this switch. The label is the current
            // program's title, or empty when there is none.
            switch (channelType) {
                case "RADIO":
                    // Obtener el programa actual
                    Program radio = EpgManager.getInstance().getCurrentProgram(EpgManager.ChannelType.RADIO,
                            channel.getId());
                    playChannel(resource, (radio != null) ? radio.getTitle() : "");
                    break;
                case "TV":
                    Program tv = EpgManager.getInstance().getCurrentProgram(EpgManager.ChannelType.TV,
                            channel.getId());
                    playChannel(resource, (tv != null) ? tv.getTitle() : "");
                    break;
            }

        }
    }

    /*Metodos que puede lanzar el cuadro de dialogo*/
    private void onPlayOptionConfirmed(OptionItem item, String resource, DialogInterface dialog, int which) {
        playOption(item, resource);
    }

    /**
     * Declining the dialog shows the same toast as the Wi-Fi-only setting.
     */
    private void onPlayOptionCancelled(DialogInterface dialog, int which) {
        ToastHelper.showToast(this, R.string.message_not_play_on_wifi);
    }

    /**
     * Called from onServiceConnected. It wires the service's player into this screen and shows the
     * PlayerView.
     */
    private void startPlayback() {
        if (!serviceBound) {
            return;
        }

        // enlazar el reproductor del servicio con la vista
        LocalPlaybackEngine player = audioService.getPlayer();

        // The receiver gets the service's player so an audio-becoming-noisy broadcast, such as
        // unplugged headphones, can act on it.
        // The receiver of an earlier connection is let go first.
        if (mediaReceiver != null) unregisterReceiver(mediaReceiver);
        // A new receiver is built around each connection's player, so the noisy-audio broadcast
        // acts on the player currently shown.
        mediaReceiver = new MediaReceiver(player);
        IntentFilter filter = new IntentFilter();
        filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        registerReceiver(mediaReceiver, filter);

        // uso: multimedia (1), tipo de contenido: música (2)
        player.setAudioAttributes(new AudioSettings.Builder()
                .setUsage(1)
                .setContentType(2)
                .build(), true);

        // The view shows the same player instance the service owns, so the controls drive the
        // service's playback.
        playerView.setPlayer(player);
        playerView.setVisibility(View.VISIBLE);
    }

    /**
     * Moves playback to Cast by stopping the service's player and loading the same URL on
     * castPlayer. It depends on audioService having been set by a prior bind.
     */
    private void playUrl(String url) {

        PlaybackEngine player = audioService.getPlayer();
        long playbackPosition = Long.MAX_VALUE;
        if (player != null) {
            // obtener la posición actual del reproductor y restar 6 segundos
            playbackPosition = Math.max(player.getCurrentPosition() - 6 * 1000, 0L);
            player.stop();
        }

        String mimeType = "audio/mpeg";
        // "m3u8" is tested before "aac", so a URL containing both is sent as HLS. A URL matching
        // neither is sent as audio/mpeg.
        if (url.contains("m3u8")) {
            mimeType = "application/x-mpegURL";
        } else if (url.contains("aac")) {
            mimeType = "audio/mp4a-latm";
        }

        castPlayer.loadItem(CastMediaHelper.buildMediaItem(mimeType, url, channel.getName()), playbackPosition);
    }

    /**
     * Defaults to the internal browser when the setting has never been stored.
     */
    private boolean useInternalBrowser() {
        // comprobar si el navegador debe ser interno o externo
        return (boolean) SettingsManager.getInstance().get("KEY_SETTINGS_INTERNAL_BROWSER",
                Boolean.class, Boolean.TRUE);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow goes through onBackPressed so the same Cast and task-root
        // handling applies.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (castPlayer != null) {
            // Clearing the listener stops a later Cast session from calling playUrl for this
            // screen once it is left.
            castPlayer.setSessionListener(null);
        }

        // When this screen is the only one in its task, for example when it was launched on its
        // own, the main screen is opened so back does not leave the app.
        if (isTaskRoot()) {
            ActivityHelper.openMainScreen(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the window configuration each time the screen returns to the foreground.
        UiHelper.configureWindow(this, true, true, false);
    }

    @Override
    protected void onStop() {
        // desvincular el servicio
        if (serviceConnection != null && serviceBound) {
            // Unbinding does not stop playback; the service stays started from playChannel.
            unbindService(serviceConnection);
        }
        serviceBound = false;

        super.onStop();
    }

    // Ciclo de ejecución
    @Override
    public void onDestroy() {
        // Drops the logo wait and the delayed cast, which would otherwise keep this activity.
        handler.removeCallbacksAndMessages(null);
        // unregisterReceiver throws when the receiver was never registered, which is the case when
        // startPlayback never ran, so the exception is swallowed.
        try {
            unregisterReceiver(mediaReceiver);
        } catch (Exception ignored) {
        }

        super.onDestroy();
    }

    /*Metodos para controlar el menu*/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Tints the browser icon, and shows the favourite icon from the TV list for TV channels
        // and from the radio list otherwise.
        getMenuInflater().inflate(R.menu.menu_channel_detail, menu);
        MenuItem menuItem = menu.findItem(R.id.action_open_in_browser);
        menuItem.setIcon(AppUtils.tintIcon(this, menuItem.getIcon()));
        menuItem = menu.findItem(R.id.action_favorite);

        // cambiar apariencia del icono de favorito según sea favorito o no
        if (channelType.equals("TV") ? FavoritesManager.isTvFavorite(channel.getName())
                : FavoritesManager.isFavorite(channel.getName())) {
            menuItem.setIcon(R.drawable.ic_favorite);
        } else {
            menuItem.setIcon(R.drawable.ic_not_favorite);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_favorite) {
            //permitir añadir canales a favoritos independientemente del canal
            boolean isFavorite = false;
            if (channelType.equals("TV")) {
                isFavorite = FavoritesManager.isTvFavorite(channel.getName());
                // The stored state is flipped, and the icon below is chosen from the state read
                // before the flip.
                FavoritesManager.setTvFavorite(channel.getName(), !isFavorite);
            } else {
                // radio
                isFavorite = FavoritesManager.isFavorite(channel.getName());
                FavoritesManager.setFavorite(channel.getName(), !isFavorite);
            }

            if (isFavorite) {
                item.setIcon(R.drawable.ic_not_favorite);
            } else {
                item.setIcon(R.drawable.ic_favorite);
            }
        } else if (id == R.id.action_open_in_browser) {
            MenuActions.openInBrowser(this);
        }

        // Returns the superclass result for every item, including the two handled here.
        return super.onOptionsItemSelected(item);
    }

    /*Codigo para los permisos*/
    private void requestPermission(String permission, int permissionNumber) {
        // si el permiso no fue denegado anteriormente, solicitarlo
        if (!androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{permission}, permissionNumber);
        } else {
            // si no, mostrar el dialogo que lleva a los ajustes
            if (permission.equals(Manifest.permission.POST_NOTIFICATIONS)) {
                // mostrar dialogo para permisos de notificaciones
                showNotificationPermissionDialog();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int permissionNumber, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(permissionNumber, permissions, grantResults);

        switch (permissionNumber) {
            // Matches the request code sent by toggleNotification. A grant retries it with
            // pendingProgram, while a denial or an empty result shows the settings dialog and a
            // toast.
            case 94734:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permiso concedido
                    toggleNotification(pendingProgram);
                } else {
                    showNotificationPermissionDialog();
                    ToastHelper.showToast(getApplicationContext(), R.string.message_not_notification_permissions);
                }
                break;

            default:
                // ignorar todas las demas peticiones de permisos
                break;
        }
    }

    /* método para mostrar el diálogo de Notificaciones */
    private void showNotificationPermissionDialog() {

        final Activity activity = this;
        new AlertDialog.Builder(this).setTitle(R.string.alert_title_notifications_access)
                .setMessage(R.string.alert_message_notifications_access).setCancelable(false)
                .setPositiveButton(R.string.ok_action, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ActivityHelper.openNotificationSettings(activity);
                    }
                }).setNegativeButton(R.string.maybe_later_action, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // cerrar el dialogo y vuelva a pedir los permisos cuando se vuelva a intentar realizar la
                        // acción
                    }
                }).show();
    }

}
