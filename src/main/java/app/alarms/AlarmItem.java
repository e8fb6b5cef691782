package app.alarms;

import app.models.Channel;
import app.ui.items.EpgItem;

import java.io.Serializable;

import model.AlarmTarget;

/**
 * A programme reminder that EpgAlarms schedules: its alarm id, the channel and guide the detail
 * screen opens with, the programme, and how many minutes before the start it fires. Kept as JSON
 * in AppPreferences.
 */
public class AlarmItem implements Serializable {
    private final int id;
    private final Channel channelDetail;
    private final EpgItem channel;
    private final AlarmTarget epg;
    private final int interval;
    private final int minutesBefore;

    public AlarmItem(int id, Channel channelDetail, EpgItem channel, AlarmTarget epg, int interval, int minutesBefore) {
        this.id = id;
        this.channelDetail = channelDetail;
        this.channel = channel;
        this.epg = epg;
        this.interval = interval;
        this.minutesBefore = minutesBefore;
    }

    public int getId() {
        return id;
    }

    /** The channel, as the detail screen receives it. */
    public Channel getChannelDetail() {
        return channelDetail;
    }

    /** The programme row. */
    public EpgItem getChannel() {
        return channel;
    }

    public String getTitle() {
        return channel.getTitle();
    }

    /** The channel's guide. */
    public AlarmTarget getEpg() {
        return epg;
    }

    public AlarmTarget getTarget() {
        return getEpg();
    }

    /** The repeat interval in milliseconds that the alarm was scheduled with. */
    public int getInterval() {
        return interval;
    }

    public int getMinutesBefore() {
        return minutesBefore;
    }
}
