package app.ui.items;

import java.io.Serializable;
import java.util.Objects;

/**
 * A programme row of the detail screen's guide, built from a ProgramInfo: start and end in epoch
 * milliseconds. Alarms keep it as JSON and compare rows rebuilt from it, so it is equal by value.
 */
public class EpgItem implements ListItem, Serializable {
    private final long startTime;
    private final long endTime;
    private final String title;
    private final String description;
    private final String id;
    private final String imageUrl;

    public EpgItem(long startTime, long endTime, String title, String description, String id, String imageUrl) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.title = title;
        this.description = description;
        this.id = id;
        this.imageUrl = imageUrl;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /** The programme's image, or null when the guide gives none. */
    public String getImageUrl() {
        return imageUrl;
    }

    public String getArtworkUrl() {
        return getImageUrl();
    }

    /** On air now: start <= now < end. */
    public boolean isCurrent() {
        long now = System.currentTimeMillis();
        return startTime <= now && now < endTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EpgItem)) return false;
        EpgItem other = (EpgItem) o;
        return startTime == other.startTime && endTime == other.endTime && Objects.equals(title, other.title)
                && Objects.equals(description, other.description) && Objects.equals(id, other.id)
                && Objects.equals(imageUrl, other.imageUrl);
    }

    @Override
    public int hashCode() {
        return Objects.hash(startTime, endTime, title, description, id, imageUrl);
    }
}
