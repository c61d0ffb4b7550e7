package pl.edu.sybeto.yadda.desklight.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One content of an element (e.g. its full text), at a place in the element's content list, held
 * in one or more files.
 */
public class Content {

    /**
     * Place in the element's content list; 0 when built with the no-argument constructor.
     */
    private int index;

    private String type;

    private List<ContentFile> locations = new ArrayList<ContentFile>();

    public Content() {
    }

    public Content(int index, String type) {
        this.index = index;
        this.type = type;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<ContentFile> getLocations() {
        return locations;
    }

    public void setLocations(List<ContentFile> locations) {
        // A null list becomes an empty one; any other list is stored as given, not copied.
        this.locations = locations == null ? new ArrayList<ContentFile>() : locations;
    }
}
