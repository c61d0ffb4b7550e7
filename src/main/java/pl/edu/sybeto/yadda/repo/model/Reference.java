package pl.edu.sybeto.yadda.repo.model;

/**
 * A reference of an element to a cited work, optionally linked to the cited element.
 */
public class Reference {

    private Cite cite;
    private String elementExtId;

    public Cite getCite() {
        return cite;
    }

    /**
     * The cite is stored as given and may be null. ElementBuilder.addCite always sets one.
     */
    public void setCite(Cite cite) {
        this.cite = cite;
    }

    /**
     * @return the id of the cited element, or null when it is not known
     */
    public String getElementExtId() {
        return elementExtId;
    }

    public void setElementExtId(String elementExtId) {
        this.elementExtId = elementExtId;
    }
}
