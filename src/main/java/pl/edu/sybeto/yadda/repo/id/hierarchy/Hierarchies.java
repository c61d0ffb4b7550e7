/*
 * Ties each level of the journal hierarchy to its id from YaddaIdConstants through the JOURNAL
 * enum.
 */
package pl.edu.sybeto.yadda.repo.id.hierarchy;

import pl.edu.sybeto.yadda.repo.id.YaddaIdConstants;

/**
 * The known hierarchies and their levels.
 */
public final class Hierarchies {

    /** Levels of the journal hierarchy. */
    public enum JOURNAL {
        /**
         * Declaration order runs from the top level down, so ordinal() gives PUBLISHER 0 and
         * ARTICLE 5; reordering these lines changes ordinals and compareTo results.
         */
        PUBLISHER(YaddaIdConstants.ID_LEVEL_JOURNAL_PUBLISHER),
        JOURNAL(YaddaIdConstants.ID_LEVEL_JOURNAL_JOURNAL),
        YEAR(YaddaIdConstants.ID_LEVEL_JOURNAL_YEAR),
        VOLUME(YaddaIdConstants.ID_LEVEL_JOURNAL_VOLUME),
        NUMBER(YaddaIdConstants.ID_LEVEL_JOURNAL_NUMBER),
        ARTICLE(YaddaIdConstants.ID_LEVEL_JOURNAL_ARTICLE);

        private final String levelId;

        JOURNAL(String levelId) {
            this.levelId = levelId;
        }

        public String getLevelId() {
            return levelId;
        }
    }

    private Hierarchies() {
    }
}
