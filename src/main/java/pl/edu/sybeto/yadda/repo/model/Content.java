package pl.edu.sybeto.yadda.repo.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A content of an element (e.g. a full text or an image), with its index among the element's
 * contents and the locations of its files.
 */
public class Content {

    /**
     * Element.addContent sets this to the number of contents already present, so the first content
     * gets 0.
     */
    private int index;
    private Element element;
    private List<Location> locations = new ArrayList<Location>();

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * @return the element the content belongs to
     */
    public Element getElement() {
        return element;
    }

    public void setElement(Element element) {
        this.element = element;
    }

    public void addLocation(Location location) {
        locations.add(location);
    }

    public List<Location> getLocations() {
        // This is the list itself, so changes made through it change the content.
        return locations;
    }
}
