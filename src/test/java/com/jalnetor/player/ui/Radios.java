package com.jalnetor.player.ui;

import android.content.Context;
import android.content.Intent;

import app.channels.ChannelLoader;
import app.channels.EpgManager;
import app.channels.TestBackend;
import app.models.Channel;
import app.models.ChannelCategory;

import java.util.ArrayList;
import java.util.HashMap;

/** The radio list and guide as the app loads them from the backend stand-in, and the radios list's intent. */
public final class Radios {
    private Radios() {}

    /** Loads the list and the guide; returns the channel of that name. */
    public static Channel load(Context context, String name) throws Exception {
        TestBackend.forget(ChannelLoader.class);
        TestBackend.forget(EpgManager.class);
        ArrayList<?>[] list = new ArrayList<?>[1];
        HashMap<?, ?>[] guide = new HashMap<?, ?>[1];
        ChannelLoader.getInstance().fetchChannels(ChannelLoader.ChannelType.RADIO, context, (type, channels) -> list[0] = channels);
        EpgManager.getInstance().loadRadioChannels(context, (type, channels) -> guide[0] = channels);
        TestBackend.await(() -> list[0] != null && guide[0] != null);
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
}
