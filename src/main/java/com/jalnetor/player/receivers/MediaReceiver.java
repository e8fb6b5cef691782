package com.jalnetor.player.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import androidx.media3.common.Player;

/**
 * Pauses the player when audio is about to become noisy, such as when headphones are unplugged.
 */
public class MediaReceiver extends BroadcastReceiver {
    private final Player player;

    public MediaReceiver(Player player) {
        this.player = player;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
            player.pause();
        }
    }
}
