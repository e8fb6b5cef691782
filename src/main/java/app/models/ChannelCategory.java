package app.models;

import java.util.ArrayList;

/** A country of the channel list with its groups. */
public class ChannelCategory {
    private final String name;
    private final ArrayList<ChannelGroup> groups;

    public ChannelCategory(String name, ArrayList<ChannelGroup> groups) {
        this.name = name;
        this.groups = groups;
    }

    public String getName() {
        return name;
    }

    public ArrayList<ChannelGroup> getGroups() {
        return groups;
    }
}
