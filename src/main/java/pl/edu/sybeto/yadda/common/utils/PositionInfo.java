package pl.edu.sybeto.yadda.common.utils;

/**
 * Pages read from a description: the first and the last page, the rest of the description and the
 * pages as they were written.
 */
public class PositionInfo {

    private final String from;
    private final String to;
    private final String rest;
    private final String originalPages;

    /**
     * Values are kept as given, so pages stay strings and leading zeros such as "007" survive.
     */
    public PositionInfo(String from, String to, String rest, String originalPages) {
        this.from = from;
        this.to = to;
        this.rest = rest;
        this.originalPages = originalPages;
    }

    /** @return the first page, null when no pages were found */
    public String getFrom() {
        return from;
    }

    /** @return the last page (the first one for a single page), null when no pages were found */
    public String getTo() {
        return to;
    }

    /** @return the description without the pages */
    public String getRest() {
        return rest;
    }

    /** @return the pages as written in the description (the whole text when no pages were found) */
    public String getOriginalPages() {
        return originalPages;
    }
}
