package pl.edu.sybeto.yadda.common.utils;

import java.util.Collection;

/**
 * Small string and collection helpers.
 */
public final class Utils {

    private Utils() {
    }

    /** @return true for null or a string of white space only */
    public static boolean blankStr(String s) {
        // trim removes only characters up to U+0020, so a non-breaking space makes the string
        // non-blank.
        return s == null || s.trim().length() == 0;
    }

    /** @return true for null or "" */
    public static boolean emptyStr(String s) {
        return s == null || s.length() == 0;
    }

    /** @return true when every string is blank */
    public static boolean emptyStrings(String[] strings) {
        // A null array counts as all blank, like an empty one.
        if (strings != null) {
            for (String s : strings) {
                if (!blankStr(s)) {
                    return false;
                }
            }
        }
        return true;
    }

    /** @return true for null or an empty collection */
    public static boolean emptyCollection(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    /** @return the string, or "" for null */
    public static String nvl(String s) {
        return s == null ? "" : s;
    }

    /** @return the trimmed string, or null for null */
    public static String trim(String s) {
        return s == null ? null : s.trim();
    }

    /** @return the number the string holds, or 0 when it holds none */
    public static int atoi(String s) {
        // Catching RuntimeException also turns a null string into 0, as it does an out-of-range
        // value such as "3000000000".
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
