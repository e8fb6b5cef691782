package app.epgdata;

import app.channels.EpgManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import model.AlarmTarget;
import model.ProgramInfo;

/**
 * Guide data for the channels of a map from ChannelKey to guide channel id, in the map's order.
 * Each channel's programmes are taken from EpgManager's RADIO guide when it is built.
 */
public class EpgData implements EpgResult {
    private final List<ChannelKey> keys;
    private final List<List<ProgramInfo>> programs = new ArrayList<>();

    public EpgData(Map<ChannelKey, String> channels) {
        keys = new ArrayList<>(channels.keySet());
        for (ChannelKey key : keys) {
            AlarmTarget target = EpgManager.getInstance().getChannel(EpgManager.EpgChannelType.RADIO, channels.get(key));
            programs.add(target != null ? target.getPrograms() : new ArrayList<>());
        }
    }

    @Override
    public int getChannelCount() {
        return keys.size();
    }

    @Override
    public ChannelKey getChannelKey(int index) {
        return keys.get(index);
    }

    @Override
    public ProgramInfo getProgram(int channelIndex, int index) {
        List<ProgramInfo> list = programs.get(channelIndex);
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }
}
