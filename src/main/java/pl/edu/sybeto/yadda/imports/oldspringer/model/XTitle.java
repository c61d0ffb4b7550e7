package pl.edu.sybeto.yadda.imports.oldspringer.model;

/**
 * A title of an article in one language; the NORMAL one is the article's name.
 */
public class XTitle {

    /** What a title is for. */
    public enum Purpose {
        NORMAL, ALTERNATIVE
    }

    /**
     * All four fields start null and the setters take any value, including null, so a title may
     * lack a language or a subtitle.
     */
    private Purpose purpose;
    private String language;
    private String mainTitle;
    private String subtitle;

    public Purpose getPurpose() {
        return purpose;
    }

    public void setPurpose(Purpose purpose) {
        this.purpose = purpose;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getMainTitle() {
        return mainTitle;
    }

    public void setMainTitle(String mainTitle) {
        this.mainTitle = mainTitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
