package pl.edu.sybeto.yadda.imports.utils;

/**
 * Helpers shared by the importers.
 */
public final class ImportUtils {

    /** Separator of the parts of an identifying string. */
    private static final char SEPARATOR = '|';

    private ImportUtils() {
    }

    /**
     * Builds the key under which an element is known within an import, from the names of its
     * hierarchy path (e.g. journal, year, volume). Each part is trimmed, lower-cased and its
     * white space runs are made single spaces; a null part counts as empty. So
     * ("Acta  Agr", "2001") and ("acta agr ", "2001") give the same key.
     */
    public static String identifyingString(String... parts) {
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                // The separator is written even for a null part, so (null, "x") gives "|x" and
                // stays different from ("x").
                buf.append(SEPARATOR);
            }
            if (parts[i] != null) {
                buf.append(parts[i].trim().replaceAll("\\s+", " ").toLowerCase());
            }
        }
        return buf.toString();
    }
}
