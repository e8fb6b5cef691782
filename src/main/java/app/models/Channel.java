package app.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A channel of the list that ChannelLoader reads. It travels in intent extras, so it is
 * Serializable. The flags are those ChannelLoader reads from extra_info: available unless NOEM,
 * geo-restricted with GEO, premium (regional) with REG.
 */
public class Channel implements Serializable {
    private final String name;
    private final String web;
    private final String logoUrl;
    private final String epgId;
    private final ArrayList<StreamOption> streams;
    private final boolean available;
    private final boolean geoRestricted;
    private final boolean premium;
    private final String referer;
    private final String userAgent;

    public Channel(String name, String web, String logoUrl, String epgId, ArrayList<StreamOption> streams,
                   boolean available, boolean geoRestricted, boolean premium, String referer, String userAgent) {
        this.name = name;
        this.web = web;
        this.logoUrl = logoUrl;
        this.epgId = epgId;
        this.streams = streams;
        this.available = available;
        this.geoRestricted = geoRestricted;
        this.premium = premium;
        this.referer = referer;
        this.userAgent = userAgent;
    }

    /** The EPG id, which the guide's channel names are compared with. */
    public String getId() {
        return epgId;
    }

    public String getName() {
        return name;
    }

    public String getEpgId() {
        return epgId;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public ArrayList<StreamOption> getStreams() {
        return streams;
    }

    /** A browser user agent that the channel's streams need, or null for the player's own. */
    public String getUserAgent() {
        return userAgent;
    }

    public boolean isAvailable() {
        return available;
    }

    public boolean isGeoRestricted() {
        return geoRestricted;
    }

    public boolean isPremium() {
        return premium;
    }
}
