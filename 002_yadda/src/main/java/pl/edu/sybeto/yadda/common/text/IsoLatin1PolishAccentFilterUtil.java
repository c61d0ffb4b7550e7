package pl.edu.sybeto.yadda.common.text;

import java.text.Normalizer;

/**
 * Replaces the accented letters of ISO Latin-1 and of Polish with their plain letters
 * ("Łódź" gives "Lodz", "Straße" gives "Strasse", "Æ" gives "AE").
 */
public final class IsoLatin1PolishAccentFilterUtil {

    /** Letters that are not a base letter plus an accent, and what they become. */
    private static final String[][] LIGATURES = {
            {"\u0141", "L"}, {"\u0142", "l"}, {"\u00C6", "AE"}, {"\u00E6", "ae"}, {"\u00D8", "O"},
            {"\u00F8", "o"}, {"\u00D0", "D"}, {"\u00F0", "d"}, {"\u00DE", "TH"}, {"\u00FE", "th"},
            {"\u00DF", "ss"}, {"\u0152", "OE"}, {"\u0153", "oe"}};

    private IsoLatin1PolishAccentFilterUtil() {
    }

    /**
     * @param text text, may be null
     * @return the text without accents, null for null
     */
    public static String removeAccents(String text) {
        if (text == null) {
            return null;
        }
        String result = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
        for (String[] ligature : LIGATURES) {
            result = result.replace(ligature[0], ligature[1]);
        }
        return result;
    }
}
