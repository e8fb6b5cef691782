package app.helpers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.jalnetor.player.R;
import com.jalnetor.player.receivers.AlarmReceiver;

import app.channels.AppPreferences;

import app.util.DateUtils;

import app.ui.items.EpgItem;

import app.models.Channel;

import app.alarms.AlarmItem;
import model.AlarmTarget;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Utilidades para alarmas de EPG.
 */
public abstract class EpgAlarms {

    /**
     * Construye el título visible para una alarma EPG.
     *
     * @param context contexto de la app
     * @param item alarma EPG
     * @param showChannel indica si se debe incluir el nombre del canal
     * @return título de la alarma
     */
    public static String buildAlarmTitle(
            Context context,
            AlarmItem item,
            boolean showChannel
    ) {
        // Builds "⏰ <target> - <title> <notification text>" and appends " - <channel>" when asked.
        String result = "\u23f0 "
                + item.getTarget().getName()
                + " - "
                + item.getTitle()
                + " "
                + context.getString(R.string.alarm_epg_notification_text);

        if (showChannel) {
            result += " - " + item.getChannelDetail().getName();
        }

        return result;
    }

    /**
     * Cancela todas las alarmas EPG de un canal.
     *
     * @param context contexto de la app
     * @param channel canal originario de las alarmas
     */
    public static void cancelAlarms(Context context, EpgItem channel) {
        // Indexes come back in ascending list order, which the reverse loop below depends on.
        final ArrayList<Integer> indexes = getAlarmIndexes(channel);

        // Si no hay alarmas, no hay nada que cancelar
        if (indexes.isEmpty()) {
            return;
        }

        final ArrayList<AlarmItem> alarms = getAlarmItems();

        // Iteramos al revés para que las posiciones no se desplacen al eliminar
        for (int i = indexes.size() - 1; i >= 0; i--) {
            // Kept as a primitive int so that remove(int) removes by position rather than
            // remove(Object).
            final int alarmIndex = indexes.get(i);

            // Cancelamos la alarma en el AlarmManager
            final Intent intent = new Intent(context, AlarmReceiver.class);
            // The action and the request code (the alarm id) must match scheduleEpgAlarm to
            // resolve the same PendingIntent. Extras do not affect the match.
            intent.setAction("com.jalnetor.player.NOTIFICATION_ALARM");

            final PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    context,
                    alarms.get(alarmIndex).getId(),
                    intent,
                    PendingIntent.FLAG_IMMUTABLE
            );

            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                    .cancel(pendingIntent);

            // Cancelling the PendingIntent as well as the alarm invalidates it for any other
            // holder.
            pendingIntent.cancel();

            alarms.remove(alarmIndex);
        }

        // The trimmed list is saved once, after all removals.
        saveAlarmItems(alarms);
        // Decremented once per call, in the same way scheduleAllEpgAlarms increments once per
        // program however many alarms it added.
        decrementEpgCount();
    }

    /**
     * Resta una alarma EPG al contador de usuario.
     */
    public static void decrementEpgCount() {
        AppPreferences.getInstance().put(
                "KEY_USER_GUEST_ALARM_EPG_COUNT_ON",
                getEpgCount() - 1
        );
    }

    /**
     * Busca una alarma por su identificador.
     *
     * @param alarmId identificador de la alarma
     * @return alarma EPG o nula si no existe
     */
    public static AlarmItem findAlarmById(int alarmId) {
        // Ids start at 0 in nextAlarmId, so a negative id can never match.
        if (alarmId < 0) {
            return null;
        }

        final ArrayList<AlarmItem> alarms = getAlarmItems();

        for (AlarmItem alarm : alarms) {
            if (alarmId == alarm.getId()) {
                return alarm;
            }
        }

        return null;
    }

    /**
     * Obtiene las alarmas programadas para un canal.
     *
     * @param channel canal a revisar
     * @return lista de alarmas EPG del canal
     */
    public static ArrayList<AlarmItem> getAlarmsForChannel(EpgItem channel) {
        if (channel == null) {
            return new ArrayList<>();
        }

        final ArrayList<AlarmItem> items = getAlarmItems();
        final ArrayList<AlarmItem> alarmsForChannel = new ArrayList<>();

        for (AlarmItem item : items) {
            // Compared with the channel's equals, not by identity, because the list is rebuilt
            // from preferences on every read.
            if (channel.equals(item.getChannel())) {
                alarmsForChannel.add(item);
            }
        }

        return alarmsForChannel;
    }

    /**
     * Obtiene los índices de las alarmas para un canal concreto.
     *
     * @param channel canal con las alarmas a buscar
     * @return índices de las alarmas encontradas
     */
    public static ArrayList<Integer> getAlarmIndexes(EpgItem channel) {
        if (channel == null) {
            return new ArrayList<>();
        }

        final ArrayList<AlarmItem> alarms = getAlarmItems();
        final ArrayList<Integer> result = new ArrayList<>();

        for (int i = 0; i < alarms.size(); i++) {
            if (channel.equals(alarms.get(i).getChannel())) {
                result.add(i);
            }
        }

        return result;
    }

    /**
     * Lee la lista de alarmas EPG guardadas.
     *
     * @return lista de alarmas
     */
    public static ArrayList<AlarmItem> getAlarmItems() {
        // Returns a new empty list when nothing is saved, so callers can add to and save the
        // result directly.
        return AppPreferences.getInstance().getList(
                "epg.alarm.items.list",
                AlarmItem[].class,
                new ArrayList<>()
        );
    }

    /**
     * Devuelve la posición de una alarma dentro de la lista guardada.
     *
     * @param alarm alarma a localizar
     * @return índice encontrado o -1
     */
    public static int indexOfAlarm(AlarmItem alarm) {
        if (alarm == null) {
            return -1;
        }

        final ArrayList<AlarmItem> alarms = getAlarmItems();

        for (int i = 0; i < alarms.size(); i++) {
            // Matched by id alone, so an item rebuilt from preferences is found even if it is a
            // different object.
            if (alarm.getId() == alarms.get(i).getId()) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Obtiene el número de alarmas EPG activas.
     *
     * @return contador de alarmas EPG
     */
    public static Integer getEpgCount() {
        return (Integer) AppPreferences.getInstance().get(
                "KEY_USER_GUEST_ALARM_EPG_COUNT_ON",
                Integer.class,
                0
        );
    }

    /**
     * Comprueba si un canal tiene alarmas programadas.
     *
     * @param channel canal a revisar
     * @return true si tiene alarmas
     */
    public static boolean hasAlarms(EpgItem channel) {
        return !getAlarmIndexes(channel).isEmpty();
    }

    /**
     * Incrementa el contador de alarmas EPG.
     */
    public static void incrementEpgCount() {
        AppPreferences.getInstance().put(
                "KEY_USER_GUEST_ALARM_EPG_COUNT_ON",
                getEpgCount() + 1
        );
    }

    /**
     * Calcula el siguiente identificador libre.
     *
     * @return el siguiente identificador para una alarma
     */
    public static int nextAlarmId() {
        // Reads the saved list, so an id is only taken once its alarm has been saved. addAlarmItem
        // saves right away, which keeps the two alarms of one program on different ids.
        final ArrayList<AlarmItem> alarms = getAlarmItems();
        int lastId = -1;

        // Buscamos el mayor ID existente en la lista
        for (AlarmItem alarm : alarms) {
            // Gaps are not reused. For ids 0, 3 and 5 the result is 6, and an empty list gives 0.
            if (alarm.getId() > lastId) {
                lastId = alarm.getId();
            }
        }

        // Devolvemos el siguiente libre
        return lastId + 1;
    }

    /**
     * Programa todas las alarmas EPG previstas para un programa.
     *
     * @param context contexto de la app
     * @param entry entrada electrónica de programa
     * @param channel canal del programa
     * @param target información del programa
     * @return minutos de antelación de las alarmas programadas
     */
    public static ArrayList<Integer> scheduleAllEpgAlarms(
            Context context,
            Channel entry,
            EpgItem channel,
            AlarmTarget target
    ) {
        final ArrayList<Integer> ids = new ArrayList<>();
        // The alarms are placed relative to the programme's start time (the EpgItem).
        final long timeMillis = channel.getStartTime();

        // Alarma 1 (15 min antes)
        Calendar calendarForBeforeTime = Calendar.getInstance();
        calendarForBeforeTime.setTimeInMillis(timeMillis);
        // The check uses one minute more than the lead time, so an alarm is skipped when less than
        // a minute would remain before it fires.
        calendarForBeforeTime.add(Calendar.MINUTE, -16);

        if (DateUtils.isInFuture(calendarForBeforeTime)) {
            // 450000 ms is 7.5 minutes. It is used only as the repeat interval below API 23.
            final int alarmId = scheduleEpgAlarm(context, nextAlarmId(), timeMillis, 450000.0F, 15);

            if (alarmId >= 0) {
                addAlarmItem(alarmId, entry, channel, target, 450000.0F, 15);
                // The list holds lead minutes (15 or 60), not alarm ids.
                ids.add(15);
            }
        }

        // Alarma 2 (60 min antes)
        Calendar calendarForAfterTime = Calendar.getInstance();
        calendarForAfterTime.setTimeInMillis(timeMillis);
        calendarForAfterTime.add(Calendar.MINUTE, -61);

        if (DateUtils.isInFuture(calendarForAfterTime)) {
            final int alarmId = scheduleEpgAlarm(context, nextAlarmId(), timeMillis, 450000.0F, 60);

            if (alarmId >= 0) {
                addAlarmItem(alarmId, entry, channel, target, 450000.0F, 60);
                ids.add(60);
            }
        }

        // Si se añadió alguna, actualizamos el contador
        if (!ids.isEmpty()) {
            // Counted once per program, even when both alarms were added.
            incrementEpgCount();
        }

        return ids;
    }

    /**
     * Guarda la lista de alarmas EPG.
     *
     * @param alarms lista de alarmas
     */
    public static void saveAlarmItems(ArrayList<AlarmItem> alarms) {
        AppPreferences.getInstance().put(
                "epg.alarm.items.list",
                alarms
        );
    }

    /**
     * Obtiene la preferencia de programación de alarmas EPG.
     *
     * @return true si las alarmas EPG están habilitadas
     */
    private static boolean isEpgAlarmEnabled() {
        return AppPreferences.getInstance().get(
                "KEY_SETTINGS_ALARM_EPG",
                Boolean.class,
                false
        );
    }

    /**
     * Añade una alarma EPG a la lista guardada.
     *
     * @param alarmId identificador de la alarma
     * @param channel canal del programa
     * @param program programa de la guía
     * @param target información del programa
     * @param repeatIntervalMillis intervalo en milisegundos
     * @param minutesBefore minutos de antelación
     */
    private static void addAlarmItem(
            int alarmId,
            Channel channel,
            EpgItem program,
            AlarmTarget target,
            float repeatIntervalMillis,
            int minutesBefore
    ) {
        final ArrayList<AlarmItem> alarms = getAlarmItems();

        alarms.add(new AlarmItem(
                alarmId,
                channel,
                program,
                target,
                (int) repeatIntervalMillis,
                minutesBefore
        ));
        saveAlarmItems(alarms);
    }

    /**
     * Programa una alarma EPG concreta.
     *
     * @param context contexto de la app
     * @param alarmId identificador de la alarma
     * @param timeMillis instante de inicio del programa
     * @param repeatIntervalMillis intervalo aproximado entre avisos, usado en versiones antiguas
     * @param minutesBefore minutos de antelación
     * @return identificador de la alarma
     */
    public static int scheduleEpgAlarm(
            Context context,
            int alarmId,
            long timeMillis,
            float repeatIntervalMillis,// Este solo se usa si tienes < API 23
            int minutesBefore
    ) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);

        // Se adelanta el disparo los minutos de antelación indicados
        calendar.add(Calendar.MINUTE, -minutesBefore);

        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        final Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction("com.jalnetor.player.NOTIFICATION_ALARM");
        // The receiver can use this id with findAlarmById to find the saved item.
        intent.putExtra("id", alarmId);
        // Using the alarm id as request code keeps each alarm's PendingIntent separate.
        // cancelAlarms rebuilds the same one to cancel it.
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context,
                alarmId,
                intent,
                PendingIntent.FLAG_IMMUTABLE
        );

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isEpgAlarmEnabled()) {
                // With the EPG alarm setting on, the alarm may fire during Doze. Otherwise the
                // system may hold it back until the device is no longer idle.
                alarmManager.setAndAllowWhileIdle(
                        AlarmManager.RTC_WAKEUP,
                        calendar.getTimeInMillis(),
                        pendingIntent
                );
            } else {
                alarmManager.set(
                        AlarmManager.RTC_WAKEUP,
                        calendar.getTimeInMillis(),
                        pendingIntent
                );
            }
        } else {
            // Below API 23 the alarm repeats at the given interval until it is cancelled.
            alarmManager.setInexactRepeating(
                    AlarmManager.RTC_WAKEUP,
                    calendar.getTimeInMillis(),
                    (long) repeatIntervalMillis,
                    pendingIntent
            );
        }

        return alarmId;
    }
}
