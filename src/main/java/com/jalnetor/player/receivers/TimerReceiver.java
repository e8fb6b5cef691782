/*
 * Runs when the sleep timer fires: it stops the audio player if it is running, then clears the
 * timer.
 */
package com.jalnetor.player.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalnetor.player.services.AudioPlayerService;

import app.helpers.TimerAlarms;

public class TimerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AudioPlayerService.isRunning()) {
            Intent stopIntent = new Intent(context, AudioPlayerService.class);
            // The service must handle this action string to stop itself.
            stopIntent.setAction("STOP_SERVICE");
            context.startService(stopIntent);
        }

        // The timer is reset even when no playback was running.
        TimerAlarms.resetTimer();
    }
}
