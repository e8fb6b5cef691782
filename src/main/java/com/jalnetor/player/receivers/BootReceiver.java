/*
 * Re-registers the saved guide alarms when the device finishes booting, since alarms set with
 * AlarmManager do not survive a reboot.
 */
package com.jalnetor.player.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.alarms.AlarmItem;

import app.ui.items.EpgItem;

import app.helpers.EpgAlarms;

import java.util.ArrayList;
import java.util.Calendar;

import app.util.DateUtils;

/**
 * Clase para gestionar el lanzamiento de las alarmas programadas al reiniciar el dispositivo.
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ((action != null) && action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            ArrayList<AlarmItem> alarmItems = EpgAlarms.getAlarmItems();
            // The trigger time is the programme start minus minutesBefore. For example, a 21:00
            // start with minutesBefore 15 gives 20:45. The alarm is rescheduled only when 20:45
            // has not passed yet.
            for (AlarmItem alarmItem : alarmItems) {
                EpgItem program = alarmItem.getChannel();
                Calendar startDate = Calendar.getInstance();
                startDate.setTimeInMillis(program.getStartTime());
                startDate.add(Calendar.MINUTE, -alarmItem.getMinutesBefore());

                if(!DateUtils.isInPast(startDate)) {
                    // The raw start time and offset are passed on, so scheduleEpgAlarm works out
                    // the trigger time itself.
                    EpgAlarms.scheduleEpgAlarm(context, alarmItem.getId(), program.getStartTime(), alarmItem.getInterval(), alarmItem.getMinutesBefore());
                }
            }
        }
    }
}
