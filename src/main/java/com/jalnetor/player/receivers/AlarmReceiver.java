package com.jalnetor.player.receivers;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import app.alarms.AlarmItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jalnetor.player.R;
import com.jalnetor.player.ui.DetailChannelActivity;

import app.ui.items.EpgItem;

import app.helpers.EpgAlarms;

import java.util.ArrayList;

import app.util.AppUtils;
import app.util.ToastUtils;

/**
 * Clase para gestionar el lanzamiento de las alarmas programadas.
 */
public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Construye la notificación.
     *
     * @param context           Contexto.
     * @param bitmap            Imagen del canal programado.
     * @param alarmItem         Datos de la alarma programada.
     * @param program           Programa programado.
     * @param contentPendingIntent Intención asociada a la notificación.
     *
     * @return La notificación creada.
     */
    private Notification buildNotification(Context context, Bitmap bitmap, AlarmItem alarmItem, EpgItem program, PendingIntent contentPendingIntent) {
        // The channel id must equal the one passed to createNotificationChannel. On Android 8 and
        // later, a notification posted to a channel that does not exist is not shown.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "jalnetor-notification_alarm")
                .setContentText(EpgAlarms.buildAlarmTitle(context, alarmItem, false))
                .setContentTitle(program.getTitle())
                .setSmallIcon(R.drawable.ic_launcher_foreground)
                .setContentIntent(contentPendingIntent)
                .setVibrate(new long[]{30L, 1000L, 500L, 1000L})
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true);

        // The bitmap is null when the image load failed or was cleared. The notification is then
        // built without a large icon.
        if (bitmap != null) {
            builder.setLargeIcon(bitmap);
        }

        return builder.build();
    }

    /**
     * Cancela la alarma ya celebrada  y borra los datos almacenados asociados a la alarma.
     *
     * @param context   Contexto.
     * @param alarmItem Datos de la alarma.
     */
    private void cancelAlarm(Context context, AlarmItem alarmItem) {
        // The component, action and request code (the alarm id) must match those used when
        // scheduling, or cancel finds nothing to remove. Extras are not part of the match, so the
        // id extra can be left out here.
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction("com.jalnetor.player.NOTIFICATION_ALARM");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmItem.getId(), intent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        pendingIntent.cancel();

        ArrayList<AlarmItem> alarmItems = EpgAlarms.getAlarmItems();
        alarmItems.remove(EpgAlarms.indexOfAlarm(alarmItem));
        EpgAlarms.saveAlarmItems(alarmItems);
        // The programme stops counting once its last alarm has fired, as a cancel stops it.
        if (!EpgAlarms.hasAlarms(alarmItem.getChannel())) {
            EpgAlarms.decrementEpgCount();
        }
    }

    /**
     * Genera una notificación con los datos del canal asociado a la alarma.
     *
     * @param context   Contexto.
     * @param id        Identificativo de la notificación.
     * @param alarmItem Datos de la alarma.
     */
    private void showChannelNotification(final Context context, final int id, final AlarmItem alarmItem) {
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from API 26. Creating an existing channel again only
        // refreshes its name and description, so this runs on every alarm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(context, notificationManager);
        }

        // The extra keys are the ones DetailChannelActivity reads. Alarms exist only for the radio
        // guide, so the screen opens a radio.
        final Intent intent = new Intent(context, DetailChannelActivity.class);
        intent.putExtra(DetailChannelActivity.EXTRA_CHANNEL_TYPE, "RADIO");
        intent.putExtra(DetailChannelActivity.EXTRA_FIRST_OPTION, false);
        intent.putExtra(DetailChannelActivity.EXTRA_CHANNEL_DETAIL, alarmItem.getChannelDetail());
        intent.putExtra(DetailChannelActivity.EXTRA_EPG_FROM_NOTIFICATION, alarmItem.getEpg());
        intent.putExtra(DetailChannelActivity.EXTRA_ACTIVITY_OPENED_FROM_NOTIFICATION, true);
        // Using the alarm id as request code gives each alarm its own PendingIntent. A shared code
        // would hand back an earlier PendingIntent with its old extras. FLAG_ONE_SHOT allows a
        // single tap.
        final PendingIntent contentPendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        final EpgItem program = alarmItem.getChannel();

        // The image loads asynchronously, and onReceive has already returned by the time a
        // callback posts the notification.
        Glide.with(context)
                .asBitmap()
                .load(program.getImageUrl())
                .into(new CustomTarget<Bitmap>() {
                    // Reached through the override below, which casts the loaded resource to
                    // Bitmap.
                    public void onBitmapLoaded(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        postNotification(context, bitmap, alarmItem, program, notificationManager, id, contentPendingIntent);
                    }

                    // Both this override and the one below post with a null bitmap, so the
                    // notification still goes out without the channel image.
                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        postNotification(context, null, alarmItem, program, notificationManager, id, contentPendingIntent);
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        onBitmapLoaded(resource, transition);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        postNotification(context, null, alarmItem, program, notificationManager, id, contentPendingIntent);
                    }
                });
    }

    /**
     * Crea el canal para las notificaciones.
     *
     * @param context             Contexto.
     * @param notificationManager Gestor de notificaciones de la aplicación.
     */
    private void createNotificationChannel(final Context context, final NotificationManager notificationManager) {
        // IMPORTANCE_DEFAULT is fixed once the channel exists. Code cannot raise it afterwards;
        // only the user or a new channel id can.
        final NotificationChannel channel = new NotificationChannel("jalnetor-notification_alarm", context.getString(R.string.channel_notification_alarm_name), NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription(context.getString(R.string.channel_notification_alarm_description));
        channel.enableVibration(true);
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * Genera la notificación.
     *
     * @param context             Contexto.
     * @param bitmap              Imagen del canal programado.
     * @param alarmItem           Datos de la alarma.
     * @param program             Programa programado.
     * @param notificationManager Gestor de notificaciones de la aplicación.
     * @param id                  Identificativo de la notificación.
     * @param contentPendingIntent Intención asociada a la notificación.
     */
    private void postNotification(final Context context,
                                  final Bitmap bitmap,
                                  final AlarmItem alarmItem,
                                  final EpgItem program,
                                  final NotificationManager notificationManager,
                                  final int id,
                                  final PendingIntent contentPendingIntent) {
        // Posting again with the same id replaces this alarm's earlier notification instead of
        // adding a second one.
        notificationManager.notify(id, buildNotification(context, bitmap, alarmItem, program, contentPendingIntent));
    }

    /**
     * Gestiona qué hacer al recibir la intención de lanzar una alarma.
     *
     * @param context Contexto.
     * @param intent  Intención a analizar.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored. A missing id extra yields -1, and the null check below covers
        // any id that has no stored alarm.
        if ((intent.getAction() != null) && intent.getAction().equals("com.jalnetor.player.NOTIFICATION_ALARM")) {
            int id = intent.getIntExtra("id", -1);
            final AlarmItem alarmItem = EpgAlarms.findAlarmById(id);

            if (alarmItem != null) {
                // TV devices get a long toast instead of a notification.
                if (AppUtils.isTelevision(context)) {
                    ToastUtils.showLong(context, EpgAlarms.buildAlarmTitle(context, alarmItem, true));
                } else {
                    showChannelNotification(context, id, alarmItem);
                }

                // This runs right after the image load starts, so the stored record is removed
                // before the notification appears. The listener already holds alarmItem, so the
                // removal does not affect it.
                cancelAlarm(context, alarmItem);
            }
        }
    }
}
