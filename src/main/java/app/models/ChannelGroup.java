package app.models;

import java.util.ArrayList;

/** An ambit of the channel list with its channels. */
public class ChannelGroup {
    private final String name;
    private final ArrayList<Channel> channels;

    public ChannelGroup(String name, ArrayList<Channel> channels) {
        this.name = name;
        this.channels = channels;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Channel> getChannels() {
        return channels;
    }
}
