package pl.edu.sybeto.yadda.common.utils;

/**
 * String helpers of the importers (the commons-lang StringUtils serves the rest).
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * Joins the lines of a text into one line: each line is trimmed, blank lines are dropped and
     * the others are joined with a single space.
     * @param text text, may be null
     * @return the one-line text, null for null
     */
    public static String joinLines(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // All three line-break forms split here, so Windows, old Mac and Unix text join alike;
        // e.g. " a \r\n\r\n b " gives "a b".
        for (String line : text.split("\r\n|\r|\n")) {
            String trimmed = line.trim();
            if (trimmed.length() > 0) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(trimmed);
            }
        }
        return sb.toString();
    }
}
