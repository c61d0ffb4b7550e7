package pl.edu.sybeto.yadda.common.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the pages of an article in a bibliographical description, e.g. "s. 12-25, il." or "12--25".
 * Pages are looked for after a page marker ("s.", "str.", "p.", "pp.", "pages"); without a
 * marker the whole text must be a page or a page range.
 */
public final class PositionMatcher {

    /**
     * Group 1 is the first page and group 2 the last. Runs of hyphens, en dashes or em dashes
     * separate them, so "12--25" reads as 12 to 25.
     */
    private static final String RANGE = "(\\d+)(?:\\s*[-\u2013\u2014]+\\s*(\\d+))?";

    /**
     * The lookbehind keeps a letter inside a word, such as the "s" of "Papers 12", from counting
     * as a marker. Markers match in any case, e.g. "S." or "Str.".
     */
    private static final Pattern MARKED = Pattern.compile(
            "(?<!\\p{L})(?:s|str|pp?|pages?)\\.?\\s*" + RANGE, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

    /**
     * Anchored at both ends, so without a marker any other text around the numbers means there are
     * no pages.
     */
    private static final Pattern BARE = Pattern.compile("^\\s*" + RANGE + "\\s*$");

    /** Separators dropped where the pages are cut out of the description. */
    private static final String SEPARATORS = "[\\s,;]*";

    private PositionMatcher() {
    }

    /**
     * @return the matcher positioned on the pages of the text (group 1: first page, group 2: last
     *         page or null), or null when the text holds no pages
     */
    static Matcher find(String text) {
        if (text == null) {
            return null;
        }
        Matcher m = MARKED.matcher(text);
        // A marked page wins over bare numbers, and only the first marked match is used.
        if (m.find()) {
            return m;
        }
        m = BARE.matcher(text);
        return m.find() ? m : null;
    }

    /**
     * @param text bibliographical description
     * @return the first and the last page (equal for a single page), or null when the text holds
     *         no pages
     */
    public static int[] match(String text) {
        String[] parsed = parse(text);
        if (parsed == null) {
            return null;
        }
        // Pages past the int range, e.g. "99999999999", make parseInt throw NumberFormatException.
        return new int[] {Integer.parseInt(parsed[0]), Integer.parseInt(parsed[1])};
    }

    /**
     * @param text bibliographical description
     * @return {first page, last page, the rest of the description}, or null when the text holds no
     *         pages; for a single page the first and the last page are the same String object
     */
    public static String[] parse(String text) {
        Matcher m = find(text);
        if (m == null) {
            return null;
        }
        String from = m.group(1);
        String to = m.group(2) == null ? from : m.group(2);
        return new String[] {from, to, rest(text, m)};
    }

    /**
     * @return the text without the matched pages, the two remaining parts joined by ", "
     */
    static String rest(String text, Matcher m) {
        // E.g. "Acta 5, s. 12-25, il." gives before "Acta 5" and after "il.", joined as "Acta 5,
        // il.".
        String before = text.substring(0, m.start()).replaceFirst(SEPARATORS + "$", "");
        String after = text.substring(m.end()).replaceFirst("^" + SEPARATORS, "");
        // With one side empty no comma is added; a bare page range leaves "".
        if (before.length() == 0 || after.length() == 0) {
            return (before + after).trim();
        }
        return before + ", " + after;
    }
}
