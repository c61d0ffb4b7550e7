package pl.edu.sybeto.yadda.imports.virlib;

import java.text.DateFormatSymbols;
import java.util.Locale;

/**
 * Reads English month names and their abbreviations ("March", "Mar", "Mar.", "Sept").
 */
public class MonthParser {

    /**
     * The English month names, January at index 0.
     */
    private static final String[] MONTHS = new DateFormatSymbols(Locale.ENGLISH).getMonths();

    /**
     * @return the month, 0-based (January is 0), or -1 when the text is no month name or
     *         abbreviation of at least three letters
     */
    public int getMonth(String text) {
        if (text == null) {
            return -1;
        }
        String t = text.trim().toLowerCase(Locale.ENGLISH);
        if (t.endsWith(".")) {
            t = t.substring(0, t.length() - 1);
        }
        // Three letters are the least that tell June from July ("ju" would match both). From three
        // letters on, every English month prefix is unique.
        if (t.length() < 3) {
            return -1;
        }
        // getMonths also returns an empty thirteenth entry; the loop stops before it.
        for (int i = 0; i < 12; i++) {
            if (MONTHS[i].toLowerCase(Locale.ENGLISH).startsWith(t)) {
                return i;
            }
        }
        return -1;
    }
}
