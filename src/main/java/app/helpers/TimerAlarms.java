/*
 * Schedules and cancels a single one-shot timer that broadcasts to TimerReceiver through
 * AlarmManager. Its state lives in two AppPreferences keys: the option index chosen in the dialog
 * and the formatted trigger time. startTimer builds the PendingIntent and hands it to
 * scheduleTimerAlarm, which sets the alarm and only then stores both values. cancelTimer rebuilds
 * an equivalent PendingIntent so AlarmManager can match and drop the alarm, then resetTimer writes
 * the idle values back. Both paths use request code 0 and an Intent with no action or extras, so
 * they must stay identical for cancellation to find the scheduled alarm.
 */
package app.helpers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.jalnetor.player.R;
import com.jalnetor.player.receivers.TimerReceiver;

import app.channels.AppPreferences;

import app.util.ToastUtils;

import app.util.DateUtils;

/**
 * Utilidades para el temporizador de la app.
 */
public abstract class TimerAlarms {

    /**
     * Cancela el temporizador activo si existe.
     *
     * @param context contexto de la app
     */
    public static void cancelTimer(Context context) {
        // A stored option index of zero (the dialog's "off" entry) means no timer is active, so no
        // alarm lookup or toast happens.
        if (getTimerOptionIndex() == 0) {
            return;
        }

        final AlarmManager alarmManager =
                (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // getSystemService can return null; in that case the user gets an error toast and the
        // stored timer state is left as it was.
        if (alarmManager == null) {
            ToastUtils.showShortRes(context, R.string.toast_error_timer_get);
            return;
        }

        // Must match the Intent and request code 0 used in startTimer, otherwise cancel() would
        // target a different PendingIntent and the scheduled alarm would still fire.
        final Intent intent = new Intent(context, TimerReceiver.class);
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context,
                0,
                intent,
                PendingIntent.FLAG_IMMUTABLE
        );

        // Stored state is cleared and the cancel toast is shown only when a PendingIntent was
        // obtained.
        if (pendingIntent != null) {
            alarmManager.cancel(pendingIntent);
            resetTimer();
            ToastUtils.showShortRes(context, R.string.toast_timer_cancel);
        }
    }

    /**
     * Obtiene la hora programada del temporizador.
     *
     * @return texto del temporizador
     */
    public static String getTimerValue() {
        // Returns null before any timer was ever saved, "NO_ALARM" after resetTimer, and otherwise
        // the trigger time text written by scheduleTimerAlarm.
        return AppPreferences.getInstance().get(
                "KEY_SHARED_PREFERENCES_ALARM_TIMER_VALUE",
                String.class,
                null
        );
    }

    /**
     * Obtiene la opción elegida en el diálogo del temporizador.
     *
     * @return posición de la opción en la lista
     */
    public static int getTimerOptionIndex() {
        // Defaults to 0, the same value that cancelTimer treats as no active timer.
        return AppPreferences.getInstance().get(
                "KEY_SHARED_PREFERENCES_ALARM_TIMER",
                Integer.class,
                0
        );
    }

    /**
     * Programa un nuevo temporizador.
     *
     * @param context contexto de la app
     * @param delayMinutes minutos hasta completar el temporizador
     * @param optionIndex posición elegida en el diálogo, para guardar
     */
    public static void startTimer(
            Context context,
            long delayMinutes,
            int optionIndex
    ) {
        final AlarmManager alarmManager =
                (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (alarmManager == null) {
            ToastUtils.showShortRes(context, R.string.toast_error_timer_get);
            return;
        }

        final Intent intent = new Intent(context, TimerReceiver.class);
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context,
                0,
                intent,
                PendingIntent.FLAG_IMMUTABLE
        );

        // From Android 12 on, exact alarms need the user's permission. Without it nothing is
        // scheduled or saved; a toast explains why and the system screen for granting that
        // permission is opened.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (alarmManager.canScheduleExactAlarms()) {
                scheduleTimerAlarm(
                        context,
                        alarmManager,
                        delayMinutes,
                        pendingIntent,
                        optionIndex
                );
            } else {
                ToastUtils.showShortRes(
                        context,
                        R.string.permission_setting_schedule_exact_alarms
                );
                context.startActivity(
                        new Intent("android.settings.REQUEST_SCHEDULE_EXACT_ALARM")
                );
            }
        } else {
            scheduleTimerAlarm(
                    context,
                    alarmManager,
                    delayMinutes,
                    pendingIntent,
                    optionIndex
            );
        }
    }

    /**
     * Detiene el temporizador y limpia sus datos guardados.
     */
    public static void resetTimer() {
        // Index 0 is the idle marker that makes cancelTimer return early on its next call.
        saveTimerOptionIndex(0);
        saveTimerValue("NO_ALARM");
    }

    private static void scheduleTimerAlarm(
            Context context,
            AlarmManager alarmManager,
            long delayMinutes,
            PendingIntent pendingIntent,
            int optionIndex
    ) {
        // The trigger time is wall-clock based, matching RTC_WAKEUP; for example delayMinutes 30
        // gives now + 30 * 60000 = now + 1,800,000 ms.
        final long triggerTimeMillis =
                System.currentTimeMillis() + (delayMinutes * 60000L);

        // setExactAndAllowWhileIdle lets the timer fire during Doze on API 23 and later; older
        // versions fall back to setExact.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,
                    triggerTimeMillis,
                    pendingIntent
            );
        } else {
            alarmManager.setExact(
                    AlarmManager.RTC_WAKEUP,
                    triggerTimeMillis,
                    pendingIntent
            );
        }

        final String triggerTimeText = DateUtils.formatTime(triggerTimeMillis);
        ToastUtils.showShort(
                context,
                context.getString(R.string.toast_timer_success) + " (" + triggerTimeText + ")"
        );

        // Saved only after the alarm is set, so the preferences describe a timer only once one has
        // actually been scheduled.
        saveTimerOptionIndex(optionIndex);
        saveTimerValue(triggerTimeText);
    }

    private static void saveTimerValue(String value) {
        AppPreferences.getInstance().put(
                "KEY_SHARED_PREFERENCES_ALARM_TIMER_VALUE",
                value
        );
    }

    private static void saveTimerOptionIndex(int optionIndex) {
        AppPreferences.getInstance().put(
                "KEY_SHARED_PREFERENCES_ALARM_TIMER",
                optionIndex
        );
    }
}
