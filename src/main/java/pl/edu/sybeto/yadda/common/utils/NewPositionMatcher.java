package pl.edu.sybeto.yadda.common.utils;

import java.util.regex.Matcher;

/**
 * Reads pages from a description as {@link PositionMatcher} does, and keeps the pages as they
 * were written. Never answers null.
 */
public final class NewPositionMatcher {

    private NewPositionMatcher() {
    }

    /**
     * @param text pages or a description holding them, e.g. "s. 12-25"
     * @return the pages found; when there are none, from and to are null and the whole trimmed
     *         text stands as the rest and as the pages as written
     */
    public static PositionInfo parse(String text) {
        Matcher m = PositionMatcher.find(text);
        if (m == null) {
            // A null text yields from, to, rest and pages all null.
            String trimmed = text == null ? null : text.trim();
            return new PositionInfo(null, null, trimmed, trimmed);
        }
        String from = m.group(1);
        String to = m.group(2) == null ? from : m.group(2);
        // Spans the first page to the last page as written, without the marker; e.g. "s. 12 – 25,
        // il." gives "12 – 25".
        String original = text.substring(m.start(1), m.end(m.group(2) == null ? 1 : 2));
        return new PositionInfo(from, to, PositionMatcher.rest(text, m), original);
    }
}
