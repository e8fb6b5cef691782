package app.ui.items;

import app.channels.EpgManager;
import app.models.Channel;

/**
 * A channel row of a list: the channel, the guide it takes its programme from, and the category
 * and group it was listed under.
 */
public class ChannelItem implements ListItem {
    private final EpgManager.EpgChannelType channelType;
    private final String category;
    private final String group;
    private final Channel channel;

    public ChannelItem(EpgManager.EpgChannelType channelType, String category, String group, Channel channel) {
        this.channelType = channelType;
        this.category = category;
        this.group = group;
        this.channel = channel;
    }

    public Channel getChannel() {
        return channel;
    }

    public EpgManager.EpgChannelType getChannelType() {
        return channelType;
    }
}
