package pl.edu.sybeto.yadda.tools.textcat;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Languages the importers name, each with its ISO 639-1 two-letter code.
 */
public enum LanguagesIso639_1 {

    /**
     * Only these constants have a getCode; isValid does not check against them.
     */
    Polish("pl"),
    English("en"),
    German("de"),
    French("fr"),
    Czech("cs"),
    Italian("it"),
    Russian("ru"),
    Slovak("sk"),
    Spanish("es"),
    Ukrainian("uk");

    /** Every two-letter code of ISO 639-1, as the JDK knows them. */
    private static final Set<String> ISO_639_1_CODES = new HashSet<String>(Arrays.asList(java.util.Locale.getISOLanguages()));

    private final String code;

    private LanguagesIso639_1(String code) {
        this.code = code;
    }

    /**
     * @return the ISO 639-1 code of the language, e.g. "pl".
     */
    public String getCode() {
        return code;
    }

    /**
     * Tells whether the given string is an ISO 639-1 language code (lower case, two letters).
     * @param code code to check, may be null
     * @return true for a known ISO 639-1 code
     */
    public static boolean isValid(String code) {
        // Checks the JDK code list, not this enum, so "ja" passes although no constant has it.
        // Matching is case-sensitive, so "PL" gives false.
        return code != null && ISO_639_1_CODES.contains(code);
    }
}
