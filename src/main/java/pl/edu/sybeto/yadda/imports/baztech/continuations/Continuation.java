/*
 * Holds one continuation record: the ISSN/title pair of a title together with the pairs that come
 * before and after it, plus free-text notes. The three pairs are fixed at construction, while
 * notes stay null unless set afterwards.
 */
package pl.edu.sybeto.yadda.imports.baztech.continuations;

public class Continuation {

    private final IssnTitlePair issnTitle;

    private final IssnTitlePair previousIssnTitle;

    private final IssnTitlePair nextIssnTitle;

    private String notes;

    public Continuation(IssnTitlePair issnTitle, IssnTitlePair previousIssnTitle, IssnTitlePair nextIssnTitle) {
        this.issnTitle = issnTitle;
        this.previousIssnTitle = previousIssnTitle;
        this.nextIssnTitle = nextIssnTitle;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public IssnTitlePair getIssnTitle() {
        return issnTitle;
    }

    public IssnTitlePair getNextIssnTitle() {
        return nextIssnTitle;
    }

    public IssnTitlePair getPreviousIssnTitle() {
        return previousIssnTitle;
    }
}
