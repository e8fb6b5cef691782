package app.models;

import java.io.Serializable;

/** One way to play a channel: its format, URL, geo label, quality (res) and language. */
public class StreamOption implements Serializable {
    private final String format;
    private final String url;
    private final String label;
    private final String quality;
    private final String language;

    public StreamOption(String format, String url, String label, String quality, String language) {
        this.format = format;
        this.url = url;
        this.label = label;
        this.quality = quality;
        this.language = language;
    }

    public String getFormat() {
        return format;
    }

    public String getUrl() {
        return url;
    }

    /** The option's geo2 value (e.g. SP, CAT), or null. */
    public String getLabel() {
        return label;
    }

    public String getQuality() {
        return quality;
    }

    public String getLanguage() {
        return language;
    }
}
