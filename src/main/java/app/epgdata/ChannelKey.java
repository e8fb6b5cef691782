package app.epgdata;

import java.util.Objects;

/**
 * A channel of the guide: its EPG id, name and logo. Equal fields make equal keys.
 */
public class ChannelKey {
    private final String epgId;
    private final String name;
    private final String logoUrl;

    public ChannelKey(String epgId, String name, String logoUrl) {
        this.epgId = epgId;
        this.name = name;
        this.logoUrl = logoUrl;
    }

    public String getEpgId() {
        return epgId;
    }

    public String getName() {
        return name;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ChannelKey)) {
            return false;
        }
        ChannelKey other = (ChannelKey) o;
        return Objects.equals(epgId, other.epgId) && Objects.equals(name, other.name) && Objects.equals(logoUrl, other.logoUrl);
    }

    @Override
    public int hashCode() {
        return Objects.hash(epgId, name, logoUrl);
    }
}
