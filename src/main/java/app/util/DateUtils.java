/*
 * Date helpers that check calendars against the current time, format timestamps for display, and
 * run the sleep timer dialog. showAlarmDialog takes labels and minute values from two parallel
 * string arrays and preselects the option index TimerAlarms last stored. On OK it hands the chosen
 * minutes and index to scheduleAlarm, which starts or cancels the timer. Each formatting method
 * builds a new SimpleDateFormat per call and uses the default time zone.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.helpers.TimerAlarms;
import com.jalnetor.player.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public abstract class DateUtils {

    /**
     * An instant equal to the moment of the call counts as neither past nor future.
     */
    public static boolean isInPast(Calendar calendar) {
        return Calendar.getInstance().after(calendar);
    }

    public static boolean isInFuture(Calendar calendar) {
        return Calendar.getInstance().before(calendar);
    }

    private static void scheduleAlarm(Activity activity, long timerMinutes, int optionIndex) {
        // A null activity skips both starting and cancelling.
        if (activity == null) return;
        // Zero or negative minutes cancel any running timer instead of starting one.
        if (timerMinutes > 0) {
            TimerAlarms.startTimer(activity, timerMinutes, optionIndex);
        } else {
            TimerAlarms.cancelTimer(activity);
        }
    }

    public static void showAlarmDialog(Activity activity) {

        String[] items = activity.getResources().getStringArray(R.array.sleep_timer_labels);
        // Both arrays are read at the same index, so they must match in length and order, and each
        // value must parse as an integer or the OK click throws.
        String[] values = activity.getResources().getStringArray(R.array.sleep_timer_minutes);
        // A one-element array lets the listeners change the selection, because a captured local
        // must be effectively final.
        final int[] selectedItem = {TimerAlarms.getTimerOptionIndex()};

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle(activity.getResources().getString(R.string.sleep_timer_title));
        alertDialog.setSingleChoiceItems(items, selectedItem[0], new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Choosing a row only records its index. Nothing is scheduled until OK.
                selectedItem[0] = which;
            }
        });
        alertDialog.setPositiveButton(activity.getResources().getString(R.string.sleep_timer_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int position = selectedItem[0];
                // For example, position 2 with values {"0", "15", "30"} starts a 30-minute timer
                // stored under index 2.
                int timerMinutes = Integer.parseInt(values[position]);
                scheduleAlarm(activity, timerMinutes, position);
            }
        });
        alertDialog.setNegativeButton(activity.getResources().getString(R.string.sleep_timer_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel leaves any existing timer untouched.
                dialog.dismiss();
            }
        });
        alertDialog.create().show();
        // show() does not wait for the user, so this toast describes the timer set before the
        // dialog, not the choice being made. It is skipped for null, empty or "NO_ALARM".
        String timerValue = TimerAlarms.getTimerValue();
        if (timerValue != null && !timerValue.isEmpty() && !timerValue.equals("NO_ALARM")) {
            ToastUtils.showShort(activity, activity.getResources().getString(R.string.toast_timer_set_for) + " " + timerValue);
        }
    }

    public static String formatTimestamp(Long timestamp){
        String dateString = "";
        // 0 means unset (AppUrls reads a missing timestamp as 0) and displays as "-". A null
        // argument throws when unboxed here.
        if (timestamp != 0){
            Date date = new Date(timestamp);
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm - dd/MM/yyyy", Locale.getDefault());
            dateString = dateFormat.format(date);
        } else {
            dateString = "-";
        }
        return dateString;
    }

    public static String formatDayName(long timestampInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestampInMillis);
        // The default locale supplies the full weekday name (EEEE), followed by the unpadded day
        // of the month.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE d");
        return dateFormat.format(calendar.getTime());
    }

    public static String formatTime(long timestampInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestampInMillis);
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        return dateFormat.format(calendar.getTime());
    }

    /**
     * The name comes from the app's string resources, so it follows the app's translations rather
     * than the locale's date symbols.
     */
    public static String getLocalizedDayName(Context context, long timeInMillis) {
        // Establecer el calendario con el tiempo en milisegundos
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);

        // Obtener el nombre del día de la semana
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                return context.getString(R.string.day_monday);
            case Calendar.TUESDAY:
                return context.getString(R.string.day_tuesday);
            case Calendar.WEDNESDAY:
                return context.getString(R.string.day_wednesday);
            case Calendar.THURSDAY:
                return context.getString(R.string.day_thursday);
            case Calendar.FRIDAY:
                return context.getString(R.string.day_friday);
            case Calendar.SATURDAY:
                return context.getString(R.string.day_saturday);
            case Calendar.SUNDAY:
                return context.getString(R.string.day_sunday);
            default:
                // DAY_OF_WEEK yields one of the seven constants above, so this fallback is not
                // reached in normal use.
                return "Day"; // En caso de error
        }
    }

}
