package pl.edu.sybeto.yadda.imports.bwnjournal;

import pl.edu.sybeto.yadda.imports.utils.ImportUtils;

/**
 * Bwmeta ids of the elements of a Bwnjournal import. Articles are named by their file's stem, the
 * higher levels by their journal's ISSN and their own names, so every run gives the same ids.
 */
public final class BwnjournalIdGenerator {

    private static final String PREFIX = "bwmeta1.element.bwnjournal-";

    private BwnjournalIdGenerator() {
    }

    /**
     * @return the id of one import run (made from the current time)
     */
    public static String getImportId() {
        // Unlike the other ids, this one differs between runs. Two runs started in the same
        // millisecond get the same id.
        return PREFIX + "import-" + System.currentTimeMillis();
    }

    /**
     * @param articleId the stem of the article's file name, e.g. "1234" for 1234.xml
     */
    public static String getArticleId(String articleId) {
        return PREFIX + "article-" + clean(articleId);
    }

    public static String getPublisherId(String name) {
        return PREFIX + "publisher-" + clean(ImportUtils.identifyingString(name));
    }

    /**
     * @param path ISSN of the journal, then year, volume and issue as far as the level goes
     */
    public static String getJournalLevelId(String level, String... path) {
        return PREFIX + level + "-" + clean(ImportUtils.identifyingString(path));
    }

    /** Keeps the characters an id may hold; the others become '_'. */
    private static String clean(String s) {
        // Different inputs can map to one id. For example, "a b" and "a_b" both become "a_b".
        return s.replaceAll("[^A-Za-z0-9.\\-]", "_");
    }
}
