package pl.edu.sybeto.yadda.common.text;

import java.text.Normalizer;
import java.util.regex.Pattern;

/**
 * Replaces accented ISO Latin-1 and Polish letters with their plain ASCII forms, e.g. "Łódź"
 * gives "Lodz" and "Straße" gives "Strasse".
 */
public final class IsoLatin1PolishAccentFilterUtil {

    /**
     * Matches the marks that NFD splits off, e.g. the U+0301 acute left after "ó" becomes "o" plus
     * the mark.
     */
    private static final Pattern COMBINING_MARKS = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");

    /** Letters that do not decompose into a base letter and marks, with their replacements. */
    private static final String[][] LIGATURES = {
        {"\u0141", "L"}, {"\u0142", "l"}, // Ł ł
        {"\u00c6", "AE"}, {"\u00e6", "ae"}, // Æ æ
        {"\u00d8", "O"}, {"\u00f8", "o"}, // Ø ø
        {"\u00d0", "D"}, {"\u00f0", "d"}, // Ð ð
        {"\u00de", "TH"}, {"\u00fe", "th"}, // Þ þ
        {"\u00df", "ss"}, // ß
        {"\u0152", "OE"}, {"\u0153", "oe"}, // Œ œ
    };

    private IsoLatin1PolishAccentFilterUtil() {
    }

    /**
     * @param input text, may be null
     * @return the text without accents; null for null
     */
    public static String removeAccents(String input) {
        if (input == null) {
            return null;
        }
        String s = input;
        // These letters go first because NFD leaves them whole, so removing marks would not change
        // them.
        for (String[] l : LIGATURES) {
            s = s.replace(l[0], l[1]);
        }
        // Splits e.g. "ź" into "z" and a combining dot, which the next line drops.
        s = Normalizer.normalize(s, Normalizer.Form.NFD);
        return COMBINING_MARKS.matcher(s).replaceAll("");
    }
}
