package model;

import java.io.Serializable;

/**
 * A programme of the radio guide that EpgManager reads: start and end in epoch milliseconds.
 * getStart, getEnd and getDisplayTitle are the same values under the names other callers use.
 */
public class ProgramInfo implements Serializable {
    private final String id;
    private final long startTime;
    private final long endTime;
    private final String title;
    private final String description;
    private final String imageUrl;

    public ProgramInfo(String id, long startTime, long endTime, String title, String description, String imageUrl) {
        this.id = id;
        this.startTime = startTime;
        this.endTime = endTime;
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDisplayTitle() {
        return getTitle();
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getStart() {
        return getStartTime();
    }

    public long getEndTime() {
        return endTime;
    }

    public long getEnd() {
        return getEndTime();
    }

    /** On air now: start <= now < end. */
    public boolean isCurrent() {
        long now = System.currentTimeMillis();
        return startTime <= now && now < endTime;
    }

    /** Only a programme on air can be opened on the live channel. */
    public boolean isRecordable() {
        return isCurrent();
    }
}
