package pl.edu.sybeto.yadda.desklight.model;

/**
 * A cited work: its text and URL, the cited element (by identifier or ext id) and its place in the
 * reference list. Citations sort by index.
 */
public class Citation implements Comparable<Citation> {

    /**
     * The cited element may be given by identifier, by ext id or by both; nothing here requires
     * either.
     */
    private Identifier referenceIdentifier;

    private String referenceExtId;

    private String text;

    private String url;

    /**
     * Kept as a string; compareTo orders it numerically when both indexes are numbers, so "9"
     * comes before "10".
     */
    private String index;

    public Identifier getReferenceIdentifier() {
        return referenceIdentifier;
    }

    public void setReferenceIdentifier(Identifier referenceIdentifier) {
        this.referenceIdentifier = referenceIdentifier;
    }

    public String getReferenceExtId() {
        return referenceExtId;
    }

    public void setReferenceExtId(String referenceExtId) {
        this.referenceExtId = referenceExtId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    @Override
    public int compareTo(Citation o) {
        // A citation without an index sorts after those with one.
        return Contributor.compareIndexes(index, o.index);
    }
}
