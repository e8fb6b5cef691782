package app.epgdata;

/**
 * Callbacks of the guide grid (EPGLayout): a channel cell or a programme was chosen, or the data
 * set holds no channel.
 */
public interface EpgListener {

    void onChannelSelected(int channelIndex, ChannelKey key);

    void showChannelDialog(EpgResult result, int channelIndex, int index);

    void onListEmpty();
}
