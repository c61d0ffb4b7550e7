/*
 * Holds one article's journal and issue data, its page range and its full text, all as plain
 * strings. Each setter stores its argument as given, null included, with no trimming, parsing or
 * checking. The journal fields sit beside the article fields inherited from BwnjournalElement, so
 * a reader of the article needs no separate issue object.
 */
package pl.edu.sybeto.yadda.imports.virlib;

import pl.edu.sybeto.yadda.imports.bwnjournal.BwnjournalElement;

/**
 * An article read by {@link VirlibParser}, with the data of the journal issue it appeared in and
 * its full text.
 */
public class VirlibElement extends BwnjournalElement {

    private static final long serialVersionUID = 1L;

    /**
     * The journal fields describe the issue that holds the article; year, volume and issue are
     * kept as text, so values such as "12a" or "2001/2002" pass through unchanged.
     */
    private String journalPublisherName;
    private String journalTitle;
    private String journalIssn;
    private String journalYear;
    private String journalVolume;
    private String journalIssue;
    /**
     * Pages stay strings, so roman numerals or prefixed numbers such as "e101" are kept; nothing
     * checks that the first page comes before the last.
     */
    private String firstPage;
    private String lastPage;
    /**
     * The article's full text, set separately from the metadata fields above.
     */
    private String text;

    public String getJournalPublisherName() {
        return journalPublisherName;
    }

    public void setJournalPublisherName(String journalPublisherName) {
        this.journalPublisherName = journalPublisherName;
    }

    public String getJournalTitle() {
        return journalTitle;
    }

    public void setJournalTitle(String journalTitle) {
        this.journalTitle = journalTitle;
    }

    public String getJournalIssn() {
        return journalIssn;
    }

    public void setJournalIssn(String journalIssn) {
        this.journalIssn = journalIssn;
    }

    public String getJournalYear() {
        return journalYear;
    }

    public void setJournalYear(String journalYear) {
        this.journalYear = journalYear;
    }

    public String getJournalVolume() {
        return journalVolume;
    }

    public void setJournalVolume(String journalVolume) {
        this.journalVolume = journalVolume;
    }

    public String getJournalIssue() {
        return journalIssue;
    }

    public void setJournalIssue(String journalIssue) {
        this.journalIssue = journalIssue;
    }

    public String getFirstPage() {
        return firstPage;
    }

    public void setFirstPage(String firstPage) {
        this.firstPage = firstPage;
    }

    public String getLastPage() {
        return lastPage;
    }

    public void setLastPage(String lastPage) {
        this.lastPage = lastPage;
    }

    /**
     * @return the full text of the article (empty when the file has none)
     */
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
