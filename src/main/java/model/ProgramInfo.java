package model;

/**
 * PROVISIONAL: only what the guide grid needs, until the full programme model (issue 3) is merged.
 */
public class ProgramInfo {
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

    public String getTitle() {
        return title;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public boolean isCurrent() {
        long now = System.currentTimeMillis();
        return startTime <= now && now < endTime;
    }
}
