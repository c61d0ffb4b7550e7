/*
 * Gathers the journal hierarchy level ids, copied from YaddaIdConstants, and fixed value sets such
 * as the contributor roles; the private constructor keeps the class from being instantiated.
 */
package pl.edu.sybeto.model.bwmeta.y;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import pl.edu.sybeto.yadda.repo.id.YaddaIdConstants;

/**
 * Constants of the Y model: levels of the journal hierarchy and known value sets.
 */
public final class YConstants {

    public static final String EXT_LEVEL_JOURNAL_JOURNAL = YaddaIdConstants.ID_LEVEL_JOURNAL_JOURNAL;
    public static final String EXT_LEVEL_JOURNAL_YEAR = YaddaIdConstants.ID_LEVEL_JOURNAL_YEAR;
    public static final String EXT_LEVEL_JOURNAL_VOLUME = YaddaIdConstants.ID_LEVEL_JOURNAL_VOLUME;
    /**
     * The issue level takes the value of the number level constant, so "issue" here and "number"
     * there name the same level.
     */
    public static final String EXT_LEVEL_JOURNAL_ISSUE = YaddaIdConstants.ID_LEVEL_JOURNAL_NUMBER;
    public static final String EXT_LEVEL_JOURNAL_ARTICLE = YaddaIdConstants.ID_LEVEL_JOURNAL_ARTICLE;

    /** A named set of allowed values. */
    public static final class ConstantSet {

        private final List<String> constants;

        /**
         * Package-private, so only code in this package can define new sets.
         */
        ConstantSet(String... constants) {
            // The list is wrapped read-only, so any attempt by a caller of getConstants to add,
            // remove or set an entry throws UnsupportedOperationException.
            this.constants = Collections.unmodifiableList(Arrays.asList(constants));
        }

        public List<String> getConstants() {
            return constants;
        }
    }

    /** The known roles of contributors. */
    public static final ConstantSet contributorRoles = new ConstantSet("author", "editor", "translator",
            "reviewer", "publisher", "contributor", "compiler", "illustrator", "other");

    private YConstants() {
    }
}
