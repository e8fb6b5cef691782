package app.ui.items;

import java.io.Serializable;

/**
 * A stream option row of the detail screen: the channel's name and one of its StreamOptions. The
 * rows of an available channel are numbered.
 */
public class StreamItem implements ListItem, Serializable {
    private final String channelName;
    private final String url;
    private final String format;
    private final String geo;
    private final String quality;
    private final String language;
    private final boolean numbered;

    public StreamItem(String channelName, String url, String format, String geo, String quality, String language, boolean numbered) {
        this.channelName = channelName;
        this.url = url;
        this.format = format;
        this.geo = geo;
        this.quality = quality;
        this.language = language;
        this.numbered = numbered;
    }

    /** The stream's URL, which also tells the rows apart. */
    public String getId() {
        return url;
    }

    public String getUrl() {
        return url;
    }

    public String getFormat() {
        return format;
    }

    /** The option's geo label (SP, CAT), or null. */
    public String getGeo() {
        return geo;
    }

    public String getQuality() {
        return quality;
    }

    public String getLanguage() {
        return language;
    }

    public boolean isNumbered() {
        return numbered;
    }
}
