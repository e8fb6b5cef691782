/*
 * Runs a single audio stream in a bound and started service, using ExoPlayer over an OkHttp client
 * and showing it in a media notification that promotes the service to the foreground while
 * playing. onStartCommand reads the channel, stream URI, label, logo and user agent from the
 * launching intent. When the URI differs from the previous one, it stops and reuses the player, or
 * builds a new one, and then calls initPlayer. initPlayer attaches the media source and builds a
 * fresh notification manager. Bound clients reach the instance through LocalBinder and getPlayer,
 * and the static running flag tracks start and release.
 */
package com.jalnetor.player.services;

import android.app.Notification;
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

import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.datasource.okhttp.OkHttpDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.ui.PlayerNotificationManager;
import androidx.palette.graphics.Palette;

import com.jalnetor.player.R;
import com.jalnetor.player.ui.DetailChannelActivity;

import java.net.CookiePolicy;

import app.util.AppUtils;
import app.util.ToastUtils;

import app.models.Channel;

import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;

public class AudioPlayerService extends Service {

    private ExoPlayer player;
    private PlayerNotificationManager notificationManager;
    private String channelOptionLabel;
    /**
     * Stream URI handed to createMediaSource; channelOptionLabel is the matching text shown as the
     * notification's content text.
     */
    private String channelOption;
    private Channel channel;
    /**
     * Decoded from intent bytes or from the default resource, then used both as the large
     * notification icon and as the source for the tint colour.
     */
    private Bitmap channelLogo;
    /**
     * When null, the data source factory keeps its default user agent.
     */
    private String userAgent;

    private final IBinder binder = new LocalBinder();

    /**
     * Gives clients in the same process a direct reference to this service instance.
     */
    public class LocalBinder extends Binder {
        public AudioPlayerService getService() {
            return AudioPlayerService.this;
        }
    }

    private MediaSource createMediaSource(OkHttpDataSource.Factory dataSourceFactory, String uri) {

        MediaSource mediaSource;
        if (uri.contains("m3u8")) {
            mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(Uri.parse(uri)));
        } else {
            mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(Uri.parse(uri)));
        }
        return mediaSource;
    }

    /**
     * Static, so callers can check it without binding. It is set true in onStartCommand and false
     * in releasePlayer.
     */
    private static boolean serviceRunning = false;

    public static boolean isRunning() {
        return serviceRunning;
    }

    private final Player.Listener pauseListener = new Player.Listener() {

        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
            // stopForeground(false) drops foreground status but leaves the notification up, so a
            // paused stream stays visible.
            if (!playWhenReady) {
                // Player is not playing
                AudioPlayerService.this.stopForeground(false);
            }
        }
    };

    private final Player.Listener errorListener = new Player.Listener() {

        @Override
        public void onPlayerError(PlaybackException error) {
            // Only a toast is shown; the player is not re-prepared.
            ToastUtils.showShortRes(getApplicationContext(), R.string.toast_playback_error);
        }
    };

    /**
     * Needs player, channelOption and channel already set, because channel supplies the
     * notification title. Each call builds a new cookie manager and client, so cookies do not
     * carry over between streams.
     */
    private void initPlayer() {

        // Custom CookieManager.
        final java.net.CookieManager cookieManager = new java.net.CookieManager();
        // Accepts a cookie only when its domain matches the server that set it.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);

        // Set custom OkHttp client (okhttp as Dependency) to ExoPlayer
        final OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        httpClientBuilder.cookieJar(new JavaNetCookieJar(cookieManager));

        // Initialize
        final OkHttpDataSource.Factory dataSourceFactory=new OkHttpDataSource.Factory(httpClientBuilder.build());

        if (userAgent != null) {
            dataSourceFactory.setUserAgent(userAgent);
        }

        final MediaSource mediaSource = createMediaSource(dataSourceFactory, channelOption);

        player.setMediaSource(mediaSource);
        // prepare starts loading the source, and playWhenReady makes playback begin as soon as
        // enough data is buffered.
        player.prepare();
        player.setPlayWhenReady(true);

        // config notification
        var notificationManagerBuilder = new PlayerNotificationManager.Builder(
                AudioPlayerService.this,
                28833,
                "jalnetor#radioplayer");
        notificationManagerBuilder.setChannelNameResourceId(R.string.audio_notification_channel_name);
        notificationManagerBuilder.setChannelDescriptionResourceId(R.string.audio_notification_channel_description);
        // The manager queries this adapter each time it rebuilds the notification, so the fields
        // are read live and not captured at build time.
        notificationManagerBuilder.setMediaDescriptionAdapter(new PlayerNotificationManager.MediaDescriptionAdapter() {

            @Override
            public Bitmap getCurrentLargeIcon(Player player, PlayerNotificationManager.BitmapCallback callback) {
                // Returning the bitmap directly means the callback is never used.
                return channelLogo;
            }

            @Override
            public PendingIntent createCurrentContentIntent(Player player) {
                // Opens the detail screen with no extras.
                final Intent openIntent = new Intent(getBaseContext(), DetailChannelActivity.class);
                return AppUtils.createActivityPendingIntent(
                        getBaseContext()
                        , openIntent);
            }

            @Override
            public String getCurrentContentText(Player player) {
                return channelOptionLabel;
            }

            @Override
            public String getCurrentContentTitle(Player player) {
                return channel.getName();
            }
        });
        notificationManagerBuilder.setNotificationListener(new PlayerNotificationManager.NotificationListener() {
            @Override
            public void onNotificationPosted(int notificationId, Notification notification, boolean ongoing) {
                // Only an ongoing (playing) notification promotes the service. On Android Q and
                // later, the media-playback service type is passed as well.
                if (ongoing) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        AudioPlayerService.this
                                .startForeground(
                                        notificationId,
                                        notification,
                                        ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
                    } else {
                        AudioPlayerService.this
                                .startForeground(notificationId, notification);
                    }
                }
            }

            @Override
            public void onNotificationCancelled(int notificationId, boolean dismissedByUser) {
                // Swiping the notification away stops the service, and onDestroy then releases the
                // player.
                if (dismissedByUser) {
                    // User dismissed the notification, stop the service
                    AudioPlayerService.this.stopSelf();
                }
            }
        });

        // A new manager is built on every call. The previous one has already been detached from
        // the player in onStartCommand.
        notificationManager = notificationManagerBuilder.build();

        // A reused player already has these two listeners.
        player.removeListener(pauseListener);
        // Removing before adding keeps exactly one registration of each listener on a reused
        // player.
        player.addListener(pauseListener);

        player.removeListener(errorListener);
        player.addListener(errorListener);

        notificationManager.setSmallIcon(R.drawable.ic_notification_audio);

        // Tint the notification with a color taken from the channel logo, when its bytes decoded
        if (channelLogo != null) Palette.generateAsync(channelLogo, new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {
                int defaultColor = 0;
                // Falls back to 0 when the palette has no dominant swatch.
                int channelColor = palette.getDominantColor(defaultColor);
                palette.getMutedColor(defaultColor);
                palette.getLightVibrantColor(defaultColor);
                palette.getDarkMutedColor(defaultColor);
                palette.getDarkVibrantColor(defaultColor);
                palette.getVibrantColor(defaultColor);
                notificationManager.setColor(channelColor);
            }
        });

        // Fast-forward and rewind buttons are left out of the notification.
        notificationManager.setUseFastForwardAction(false);

        notificationManager.setUseRewindAction(false);

        // Attaching the player is what makes the manager start posting notifications, so it comes
        // after all other setup.
        notificationManager.setPlayer(player);
    }

    /**
     * Clears the running flag even when there is no player. After player is set to null, getPlayer
     * will build a new one.
     */
    private void releasePlayer() {
        serviceRunning = false;
        if (this.player != null) {
            this.player.stop();
            this.player.removeMediaItem(0);
            this.player.release();
            this.notificationManager.setPlayer(null);
            this.player = null;
        }
    }

    /**
     * Builds the player lazily. A new player is initialised from the current channel fields, so
     * onStartCommand must have filled them first.
     */
    public ExoPlayer getPlayer() {
        if (this.player == null){
            this.player = new ExoPlayer.Builder(this).build();
            this.initPlayer();
        }
        return player;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // check STOP_SERVICE action
        if (intent != null && "STOP_SERVICE".equals(intent.getAction())) {
            // Removes the notification, stops the service and releases the player. The
            // releasePlayer call that follows from onDestroy is then a no-op, because player is
            // null.
            stopForeground(true);
            stopSelf();
            releasePlayer();

            return START_NOT_STICKY;
        }


        // Set to true when this service is launched
        serviceRunning = true;

        // Is "" before any channel is loaded, so the first start with a different option always
        // counts as a change.
        final String previousChannelOption = channel != null ? channelOption : "";

        // Requires a non-null intent. If the bundle is missing, the fields keep their old values,
        // the URIs compare equal, and playback carries on unchanged.
        Bundle args = intent.getBundleExtra("EXOPLAYER_SERVICE_BUNDLE_NAME");
        if (args != null) {
            channel = (Channel) args.getSerializable("EXOPLAYER_SERVICE_CHANNEL");
            channelOptionLabel = args.getString("EXOPLAYER_SERVICE_CHANNEL_OPTION_LABEL");
            channelOption = args.getString("EXOPLAYER_SERVICE_CHANNEL_OPTION");

            // The logo bytes travel as a direct intent extra, not inside the bundle.
            byte[] channelLogoByteArray = intent.getByteArrayExtra(
                    "EXOPLAYER_SERVICE_CHANNEL_LOGO");
            if (channelLogoByteArray != null) {
                channelLogo = BitmapFactory
                        .decodeByteArray(channelLogoByteArray, 0, channelLogoByteArray.length);
            } else {
                channelLogo = BitmapFactory.decodeResource(getResources(), R.drawable.default_channel_logo);
            }

            userAgent = args.getString("EXOPLAYER_SERVICE_CHANNEL_USERAGENT_KEY");
        }

        if (previousChannelOption.equals(channelOption) == false) {
            ToastUtils.showShortRes(this, R.string.toast_starting_stream);
            // An existing player is stopped and reused. Its notification manager lets go of it,
            // and initPlayer then gives it the new source and builds a new notification manager.
            if (this.player != null) {
                // Stopping and removing the old item first leaves the reused player empty before
                // initPlayer sets the new source.
                this.player.stop();
                this.player.removeMediaItem(0);
                this.notificationManager.setPlayer(null);
            } else {
                this.player = new ExoPlayer.Builder(this).build();
            }
            this.initPlayer();
        }

        return START_NOT_STICKY;
    }
}
