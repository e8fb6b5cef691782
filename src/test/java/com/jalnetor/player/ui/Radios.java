package com.jalnetor.player.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.channels.ChannelLoader;
import app.channels.EpgManager;
import app.channels.TestBackend;
import app.models.Channel;
import app.models.ChannelCategory;

import java.util.ArrayList;

/** The radio list and guide as the app loads them from the backend stand-in, and the detail screen the radio lists open. */
public final class Radios {
    private Radios() {}

    /** The radio guide, as StartupTask loads it at the start. */
    public static void loadGuide(Context context) throws InterruptedException {
        boolean[] loaded = {false};
        EpgManager.getInstance().loadRadioChannels(context, (type, guide) -> loaded[0] = true);
        TestBackend.await(() -> loaded[0]);
    }

    /** Loads the list and the guide; returns the channel of that name. */
    public static Channel load(Context context, String name) throws Exception {
        ArrayList<?>[] list = new ArrayList<?>[1];
        ChannelLoader.getInstance().fetchChannels(ChannelLoader.ChannelType.RADIO, context, (type, channels) -> list[0] = channels);
        loadGuide(context);
        TestBackend.await(() -> list[0] != null);
        for (Object category : list[0]) {
            for (var group : ((ChannelCategory) category).getGroups()) {
                for (Channel channel : group.getChannels()) {
                    if (channel.getName().equals(name)) return channel;
                }
            }
        }
        throw new AssertionError("no channel " + name);
    }

    /** The intent RadioChannelsFragment opens the detail screen with. */
    public static Intent detail(Context context, Channel channel) {
        Intent intent = new Intent(context, DetailChannelActivity.class);
        intent.putExtra(DetailChannelActivity.EXTRA_CHANNEL_DETAIL, channel);
        intent.putExtra(DetailChannelActivity.EXTRA_CHANNEL_TYPE, "RADIO");
        intent.putExtra(DetailChannelActivity.EXTRA_FIRST_OPTION, false);
        return intent;
    }

    /** The channel of the radio detail screen the activity opened last, or null when it opened none. */
    public static Channel openedDetail(Activity activity, boolean firstOption) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) return null;
        assertEquals(DetailChannelActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("RADIO", intent.getStringExtra(DetailChannelActivity.EXTRA_CHANNEL_TYPE));
        assertEquals(firstOption, intent.getBooleanExtra(DetailChannelActivity.EXTRA_FIRST_OPTION, !firstOption));
        return (Channel) intent.getSerializableExtra(DetailChannelActivity.EXTRA_CHANNEL_DETAIL);
    }
}
