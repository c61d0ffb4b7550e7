package pl.edu.sybeto.model.bwmeta.y;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Languages of the Y model, with their ISO 639 codes: the two-letter code (ISO 639-1; the
 * three-letter code where there is none), the bibliographic and the terminology code
 * (ISO 639-2/B and /T) and the names (English first).
 */
public enum YLanguage {

    /**
     * If two constants ever share a code or name, byCode returns the one declared first.
     */
    Undetermined("und", "und", "und", "Undetermined"),
    NoLinguisticContent("zxx", "zxx", "zxx", "No linguistic content"),
    Multiple("mul", "mul", "mul", "Multiple languages"),
    English("en", "eng", "eng", "English"),
    Polish("pl", "pol", "pol", "Polish", "polski"),
    /**
     * Where the bibliographic and terminology codes differ, both are accepted, so "ger" and "deu"
     * each give German.
     */
    German("de", "ger", "deu", "German", "Deutsch"),
    French("fr", "fre", "fra", "French", "français"),
    Russian("ru", "rus", "rus", "Russian", "русский"),
    Spanish("es", "spa", "spa", "Spanish", "español"),
    Italian("it", "ita", "ita", "Italian", "italiano"),
    Portuguese("pt", "por", "por", "Portuguese", "português"),
    Dutch("nl", "dut", "nld", "Dutch", "Nederlands"),
    Czech("cs", "cze", "ces", "Czech", "čeština"),
    Slovak("sk", "slo", "slk", "Slovak", "slovenčina"),
    Ukrainian("uk", "ukr", "ukr", "Ukrainian", "українська"),
    Belarusian("be", "bel", "bel", "Belarusian"),
    Lithuanian("lt", "lit", "lit", "Lithuanian"),
    Latvian("lv", "lav", "lav", "Latvian"),
    Estonian("et", "est", "est", "Estonian"),
    Hungarian("hu", "hun", "hun", "Hungarian", "magyar"),
    Romanian("ro", "rum", "ron", "Romanian"),
    Bulgarian("bg", "bul", "bul", "Bulgarian"),
    Croatian("hr", "hrv", "hrv", "Croatian"),
    Serbian("sr", "srp", "srp", "Serbian"),
    Slovenian("sl", "slv", "slv", "Slovenian"),
    Greek("el", "gre", "ell", "Greek"),
    Latin("la", "lat", "lat", "Latin"),
    Swedish("sv", "swe", "swe", "Swedish"),
    Norwegian("no", "nor", "nor", "Norwegian"),
    Danish("da", "dan", "dan", "Danish"),
    Finnish("fi", "fin", "fin", "Finnish"),
    Turkish("tr", "tur", "tur", "Turkish"),
    Hebrew("he", "heb", "heb", "Hebrew"),
    Arabic("ar", "ara", "ara", "Arabic"),
    Chinese("zh", "chi", "zho", "Chinese"),
    Japanese("ja", "jpn", "jpn", "Japanese"),
    Korean("ko", "kor", "kor", "Korean"),
    Esperanto("eo", "epo", "epo", "Esperanto");

    private final String shortCode;
    private final String bibliographicCode;
    private final String terminologyCode;
    private final List<String> names;

    YLanguage(String shortCode, String bibliographicCode, String terminologyCode, String... names) {
        this.shortCode = shortCode;
        this.bibliographicCode = bibliographicCode;
        this.terminologyCode = terminologyCode;
        // The names are wrapped read-only, so callers cannot change getNames. A constant given
        // only an English name has a one-element list.
        this.names = Collections.unmodifiableList(Arrays.asList(names));
    }

    public String getShortCode() {
        return shortCode;
    }

    public String getBibliographicCode() {
        return bibliographicCode;
    }

    public String getTerminologyCode() {
        return terminologyCode;
    }

    public List<String> getNames() {
        return names;
    }

    /**
     * Finds a language by any of its codes or names, ignoring case and surrounding blanks.
     *
     * @return the language, or null when none matches
     */
    public static YLanguage byCode(String code) {
        return byCode(code, null);
    }

    /**
     * Finds a language by any of its codes or names, ignoring case and surrounding blanks.
     *
     * @return the language, or {@code defaultLanguage} when none matches
     */
    public static YLanguage byCode(String code, YLanguage defaultLanguage) {
        // A null code returns the default without trimming or searching.
        if (code == null) {
            return defaultLanguage;
        }
        String c = code.trim();
        // All codes of every language are tried before any name. A string that is one language's
        // code and another's name therefore resolves by code.
        for (YLanguage l : values()) {
            if (c.equalsIgnoreCase(l.shortCode) || c.equalsIgnoreCase(l.bibliographicCode)
                    || c.equalsIgnoreCase(l.terminologyCode)) {
                return l;
            }
        }
        // Names must match whole, ignoring case only. "POLSKI" gives Polish, "Pol" matches its
        // code, and "Polis" matches nothing.
        for (YLanguage l : values()) {
            for (String n : l.names) {
                if (c.equalsIgnoreCase(n)) {
                    return l;
                }
            }
        }
        // Empty or blank input lands here, since no code or name is empty.
        return defaultLanguage;
    }
}
