/*
 * Picks the single-character field delimiter for opencsv readers.
 */
package pl.edu.sybeto.yadda.imports.baztech.utils;

import org.apache.commons.lang.StringUtils;

public class CsvUtils {
    private static final char DEFAULT_CSV_FIELD_SEPARATOR = ';';

    private CsvUtils() {
    }

    public static char csvDelimiter(String csvDelimiter, char defaultSeparator) {
        // A null or whitespace-only value, tab included, gives the default ';'; otherwise the
        // first character after trimming is used, so " ,x" gives ','.
        return StringUtils.isBlank(csvDelimiter) ? defaultSeparator : csvDelimiter.trim().charAt(0);
    }

    public static char csvDelimiter(String csvDelimiter) {
        return csvDelimiter(csvDelimiter, DEFAULT_CSV_FIELD_SEPARATOR);
    }

}
