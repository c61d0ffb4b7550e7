/*
 * Root element names for each level; ToplevelParser accepts a document only when its root matches
 * START_JOURNAL, ignoring case.
 */
package pl.edu.sybeto.yadda.imports.ieee.xmlParsingElements;

public class ContextAndToplevelConstants {
    public static String START_JOURNAL="publication";
    public static String START_VOLUME="volume";
    public static String START_ISSUE="issue";
    public static String START_ARTICLE="article";
}
