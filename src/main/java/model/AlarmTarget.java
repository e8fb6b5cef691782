package model;

import java.io.Serializable;
import java.util.ArrayList;

/** A channel of the radio guide: its EPG name and its programmes in list order. */
public class AlarmTarget implements Serializable {
    private final String name;
    private final ArrayList<ProgramInfo> programs;

    public AlarmTarget(String name, ArrayList<ProgramInfo> programs) {
        this.name = name;
        this.programs = programs;
    }

    /** The channel's EPG name. */
    public String getName() {
        return name;
    }

    public String getId() {
        return getName();
    }

    public ArrayList<ProgramInfo> getPrograms() {
        return programs;
    }
}
