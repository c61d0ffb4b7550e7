package pl.edu.sybeto.yadda.repo.model.utils;

/**
 * Helpers for language codes.
 */
public final class LanguageUtils {

    private LanguageUtils() {
    }

    /**
     * @return the code trimmed and in lower case, e.g. " PL" gives "pl"; null for null
     */
    public static String canonicalLang(String lang) {
        // toLowerCase() without an argument uses the JVM default locale.
        return lang == null ? null : lang.trim().toLowerCase();
    }

    /**
     * @return true when both codes are the same language regardless of case and surrounding
     *         spaces; two nulls are equal
     */
    public static boolean equalLangs(String lang1, String lang2) {
        String l1 = canonicalLang(lang1);
        String l2 = canonicalLang(lang2);
        // A null matches only another null, because canonicalLang keeps null as it is.
        return l1 == null ? l2 == null : l1.equals(l2);
    }
}
