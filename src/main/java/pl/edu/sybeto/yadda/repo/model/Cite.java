package pl.edu.sybeto.yadda.repo.model;

/**
 * The text of a cited work, with its optional url and index in the reference list.
 */
public class Cite {

    private String text;
    private String url;
    /**
     * The index is kept as text, exactly as given. Nothing parses or checks it, and it may be
     * null.
     */
    private String index;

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
}
