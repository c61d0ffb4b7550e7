package pl.edu.sybeto.yadda.desklight.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The full text of an element in one language, held in one or more files.
 */
public class Fulltext {

    private String language;

    /**
     * Never null, since setLocations keeps the given list and replaces null with an empty one. The
     * importer never sets the language, so it stays null.
     */
    private List<ContentFile> locations = new ArrayList<ContentFile>();

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public List<ContentFile> getLocations() {
        return locations;
    }

    public void setLocations(List<ContentFile> locations) {
        this.locations = locations == null ? new ArrayList<ContentFile>() : locations;
    }
}
