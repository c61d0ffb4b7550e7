/*
 * Holds the level ids of the journal hierarchy, from publisher through journal, year, volume and
 * number down to article. Hierarchies.JOURNAL wraps each one in an enum constant.
 */
package pl.edu.sybeto.yadda.repo.id;

/**
 * Ids of the levels of the journal hierarchy.
 */
public final class YaddaIdConstants {

    public static final String ID_LEVEL_JOURNAL_PUBLISHER = "bwmeta1.level.hierarchy_Journal_Publisher";
    public static final String ID_LEVEL_JOURNAL_JOURNAL = "bwmeta1.level.hierarchy_Journal_Journal";
    public static final String ID_LEVEL_JOURNAL_YEAR = "bwmeta1.level.hierarchy_Journal_Year";
    public static final String ID_LEVEL_JOURNAL_VOLUME = "bwmeta1.level.hierarchy_Journal_Volume";
    public static final String ID_LEVEL_JOURNAL_NUMBER = "bwmeta1.level.hierarchy_Journal_Number";
    public static final String ID_LEVEL_JOURNAL_ARTICLE = "bwmeta1.level.hierarchy_Journal_Article";

    /**
     * Private, so the class only carries constants and is never instantiated.
     */
    private YaddaIdConstants() {
    }
}
