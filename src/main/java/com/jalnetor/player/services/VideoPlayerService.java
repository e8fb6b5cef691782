/*
 * Plays a stream URL in an ExoPlayer inside an Android service that clients can both start and
 * bind to, and shows a media notification for it. onStartCommand copies channel details from the
 * intent extras into fields, releases any existing player, stops AudioPlayerService, then calls
 * preparePlayer. preparePlayer builds an OkHttp client with cookies and headers, creates a DASH or
 * HLS source, starts playback and attaches a notification manager. When that notification is
 * posted as ongoing, the service moves to the foreground. Bound clients reach the instance through
 * LocalBinder to get the player and track selector.
 */
package com.jalnetor.player.services;

import notification.PlayerNotificationManager;

import okhttp.OkHttpDataSource;

import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import util.PendingIntentUtils;
import util.StreamUtils;

import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.jalnetor.player.R;
import com.jalnetor.player.ui.playlist.DetailChannelActivity;

import source.MediaSource;

import palette.Palette;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

import mediacodec.CustomMediaCodecSelector;

import exoplayer.DefaultRenderersFactory;
import exoplayer.ExoPlayer;
import exoplayer.MediaItem;
import exoplayer.Player;

import trackselection.DefaultTrackSelector;

public class VideoPlayerService extends Service {

    // Binder given to clients
    private final IBinder binder = new LocalBinder();
    /**
     * Null until initPlayer runs and set back to null by releasePlayer, which lets getPlayer and
     * preparePlayer build a fresh one.
     */
    private ExoPlayer player;
    private String channelName;
    private String channelOptionLabel;
    /**
     * Stream URL. preparePlayer does nothing while this is null.
     */
    private String channelOption;
    private String referer;
    private String userAgent;
    /**
     * Bundle.getInt gives 0 when the extra is absent. Specific values replace the Origin or
     * Referer header that preparePlayer sends.
     */
    private int channelExt;
    private Bitmap logo;
    private DefaultTrackSelector trackSelector;
    private PlayerNotificationManager notificationManager;

    /**
     * Kept so startPlayback can load the same source again without rebuilding the HTTP client.
     */
    private MediaSource mediaSource;

    /**
     * Any URL that StreamUtils does not classify as DASH is treated as HLS.
     */
    private MediaSource createMediaSource(OkHttpDataSource.Factory dataSourceFactory, String url) {
        if (StreamUtils.isDashUrl(url)) {
            return new DashMediaSource.Factory(dataSourceFactory).a(MediaItem.fromUri(Uri.parse(url)));
        }
        return new HlsMediaSource.Factory(dataSourceFactory).a(MediaItem.fromUri(Uri.parse(url)));
    }

    /**
     * The track selector is created before the player, so the instance given to the builder is the
     * same one getTrackSelector returns.
     */
    private void initPlayer() {

        trackSelector = new DefaultTrackSelector(this);
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this);
        renderersFactory.setMediaCodecSelector(new CustomMediaCodecSelector());
        ExoPlayer.Builder playerBuilder = new ExoPlayer.Builder(this, renderersFactory);
        trackSelector.setParameters(trackSelector.buildUponParameters().x0(1).E0("es"));
        playerBuilder.setTrackSelector(trackSelector);
        player = playerBuilder.build();

    }

    /**
     * Detaches the notification first, so the manager no longer holds a player that is about to be
     * released.
     */
    private void releasePlayer() {
        if (notificationManager != null) {
            notificationManager.setPlayer(null);
        }
        if (player != null) {
            player.release();
            player = null;
        }

    }

    /**
     * This can still return null, because preparePlayer returns early when channelOption is null.
     */
    public ExoPlayer getPlayer() {
        if (player == null) {
            preparePlayer();
        }
        return player;
    }

    public DefaultTrackSelector getTrackSelector() {
        return trackSelector;
    }

    /**
     * Assumes preparePlayer has already run, since player and mediaSource are only set there.
     */
    public void startPlayback() {
        player.setMediaSource(mediaSource);
        player.prepare();
        player.setPlayWhenReady(true);
    }

    public void setChannelOption(String channelOption) {
        this.channelOption = channelOption;
    }

    /**
     * Each call makes a new cookie store, so cookies from an earlier stream are not carried over.
     */
    public void preparePlayer() {
        if (channelOption == null) {
            return;
        }
        if (player == null) {
            initPlayer();
        }

        CookieManager cookieManager = new CookieManager();
        // With java.net's ACCEPT_ORIGINAL_SERVER, a cookie is accepted only when its domain
        // matches the server that sent it.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.cookieJar(new JavaNetCookieJar(cookieManager));
        // When StreamUtils returns no context, OkHttp keeps its default socket factory.
        SSLContext sslContext = StreamUtils.getSslContext();
        if (sslContext != null) {
            clientBuilder.sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) StreamUtils.getTrustManagers()[0]);
        }
        OkHttpClient client = clientBuilder.build();

        OkHttpDataSource.Factory dataSourceFactory = new OkHttpDataSource.Factory(client);
        dataSourceFactory.setUserAgent(userAgent);
        Map<String, String> reqProps = new HashMap<>();
        String channelOrigin = null;
        try {
            URL url = new URL(channelOption);
            channelOrigin = url.getProtocol() + "://" + url.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // This fixed origin applies even when the URL failed to parse.
        if (this.channelExt == 10) {
            channelOrigin = "https://www.mitele.es";
        }

        if (channelOrigin != null) {
            reqProps.put("Origin", channelOrigin);
        }

        // A null or empty referer becomes null, which means no Referer header unless channelExt
        // picks one of the fixed values below.
        String referUrl = referer != null ? referer.equals("") ? null : referer : null;
        final int REFERER_MAYTROL = 109, REFERER_ALMA = 105;
        if (channelExt == REFERER_MAYTROL) {
            referUrl = "https://cdnapi.codev8.net/";
        } else if (channelExt == REFERER_ALMA) {
            referUrl = "https://zonacliente.almatelecom.es/videos/canalimagen";
        }
        if (referUrl != null) {
            reqProps.put("Referer", referUrl);
        }

        // These headers go with every request this factory makes, so the manifest and its segments
        // both carry them.
        dataSourceFactory.setDefaultRequestProperties(reqProps);
        mediaSource = createMediaSource(dataSourceFactory, channelOption);
        player.setMediaSource(mediaSource);
        player.prepare();
        // The seek is issued after prepare and before play is requested.
        if (StreamUtils.needsSeekToStart(channelOption)) {
            player.seekTo(0);
        }
        player.setPlayWhenReady(true);


        PlayerNotificationManager.Builder builder = new PlayerNotificationManager.Builder(this, 289, "jalnetor#videoplayer");


        builder.setChannelNameResourceId(R.string.exo_download_notification_channel_name);
        builder.setChannelDescriptionResourceId(R.string.exo_download_description);

        // Inside the anonymous adapter, this refers to the adapter, so the service is captured
        // here for building the intent.
        VideoPlayerService service = this;

        builder.setMediaDescriptionAdapter(new PlayerNotificationManager.MediaDescriptionAdapter() {

            @Override
            public CharSequence getCurrentContentTitle(Player player) {
                return channelName;
            }

            @Override
            public CharSequence getCurrentContentText(Player player) {
                return channelOptionLabel;
            }

            @Override
            public CharSequence getCurrentSubText(Player player) {
                return PlayerNotificationManager.MediaDescriptionAdapter.super.getCurrentSubText(player);
            }

            @Override
            public PendingIntent createCurrentContentIntent(Player player) {
                Intent intent = new Intent(service, DetailChannelActivity.class);
                return PendingIntentUtils.getActivityPendingIntent(service, intent);
            }

            @Override
            public Bitmap getCurrentLargeIcon(Player player, PlayerNotificationManager.BitmapCallback callback) {
                return logo;
            }

        });
        builder.setNotificationListener(new PlayerNotificationManager.NotificationListener() {
            @Override
            public void onNotificationPosted(int notificationId, Notification notification, boolean ongoing) {
                // Only an ongoing notification moves the service to the foreground. From Android Q
                // onward the media playback service type is passed as well. Otherwise the
                // notification is cancelled by id.
                if (ongoing) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        startForeground(notificationId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
                    } else {
                        startForeground(notificationId, notification);
                    }
                } else {
                    ((NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE)).cancel(notificationId);
                }
            }

            @Override
            public void onNotificationCancelled(int notificationId, boolean dismissedByUser) {
                // A swipe-away by the user stops the service, and onDestroy then releases the
                // player.
                if (dismissedByUser) {
                    stopSelf();
                }
            }
        });

        notificationManager = builder.build();
        notificationManager.setSmallIcon(R.drawable.ic_stat_play);
        // Logo bytes that did not decode leave logo null and the notification untinted.
        if (logo != null) Palette.generateAsync(logo, new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {
                int mainColor = palette.p(0); // default to transparent
                int dominatingVibrant = palette.k(0);
                int mutedLight = palette.i(0);
                int dominatingDark = palette.m(0);
                int mutedVibrant = palette.j(0);
                int mutedDark = palette.h(0);

                notificationManager.setColor(mainColor);
            }
        });
        notificationManager.u(false);
        notificationManager.v(false);
        // The player is attached last, after the adapter, listener and icon are set, so the first
        // notification is built with all of them.
        notificationManager.setPlayer(this.player);
    }

    public void stopForegroundNotification() {
        // Passing true also removes the foreground notification.
        stopForeground(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Gives clients in the same process a direct reference to this service instance.
     */
    public class LocalBinder extends Binder {
        public VideoPlayerService getService() {
            return VideoPlayerService.this;
        }
    }

    @Override
    public void onDestroy() {
        // Release happens before the superclass teardown, while the notification manager is still
        // reachable.
        releasePlayer();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without the bundle, the fields keep their earlier values, so the previous channel is
        // prepared again.
        Bundle extras = intent.getBundleExtra("EXOPLAYER_SERVICE_BUNDLE_NAME");
        if (extras != null) {
            this.channelName = extras.getString("EXOPLAYER_SERVICE_CHANNEL");
            this.channelOptionLabel = extras.getString("EXOPLAYER_SERVICE_CHANNEL_OPTION_LABEL");
            this.referer = extras.getString("EXOPLAYER_SERVICE_CHANNEL_REFERER_KEY");
            this.channelOption = extras.getString("EXOPLAYER_SERVICE_CHANNEL_OPTION");
            this.userAgent = extras.getString("EXOPLAYER_SERVICE_CHANNEL_USERAGENT_KEY");
            this.channelExt = extras.getInt("EXOPLAYER_SERVICE_CHANNEL_EXT");
            // The logo is read from the intent itself, not from the bundle. Bytes that fail to
            // decode leave logo null.
            byte[] bytes = intent.getByteArrayExtra("EXOPLAYER_SERVICE_CHANNEL_LOGO");
            if (bytes != null) {
                this.logo = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } else {
                this.logo = BitmapFactory.decodeResource(getResources(), R.drawable.entrada_icon);
            }
        }

        // Releasing here makes preparePlayer build a new player through initPlayer instead of
        // reusing the old one.
        if (player != null) {
            releasePlayer();
        }
        // Starting video playback ends any running AudioPlayerService before the new stream is
        // prepared.
        Intent audioService = new Intent(this, AudioPlayerService.class);
        stopService(audioService);
        preparePlayer();
        // The system will not recreate the service on its own after its process is killed.
        return Service.START_NOT_STICKY;
    }
}
