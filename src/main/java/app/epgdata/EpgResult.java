package app.epgdata;

import model.ProgramInfo;

/**
 * Guide data: the channels in order and each channel's programmes.
 */
public interface EpgResult {

    int getChannelCount();

    ChannelKey getChannelKey(int index);

    /**
     * The programme at index of the channel, or null past either end of its list.
     */
    ProgramInfo getProgram(int channelIndex, int index);
}
