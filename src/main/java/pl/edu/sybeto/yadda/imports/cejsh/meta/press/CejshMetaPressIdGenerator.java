package pl.edu.sybeto.yadda.imports.cejsh.meta.press;

import pl.edu.sybeto.model.bwmeta.y.AbstractNDA;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YInstitution;
import pl.edu.sybeto.yadda.imports.commons.impl.IdGenerator;

/**
 * Ids of the elements extracted from a CEJSH Press document. Each id is derived from the first
 * names of the element and of every level above it, so the same document always gives the same
 * ids; any argument may be null (it then counts as a missing name).
 */
public class CejshMetaPressIdGenerator {

    /**
     * Institutions and elements take different prefixes, so a publisher id never equals an element
     * id even when the suffixes match.
     */
    private static final String INSTITUTION_PREFIX = "bwmeta1.institution.cejsh-";

    private static final String ELEMENT_PREFIX = "bwmeta1.element.cejsh-";

    private static final IdGenerator ID_GENERATOR = new IdGenerator();

    /**
     * Only static methods are offered; no instance is ever created.
     */
    private CejshMetaPressIdGenerator() {
    }

    public static String generateIdFor(YInstitution publisher) {
        return INSTITUTION_PREFIX + suffix(publisher);
    }

    public static String generateIdForJournal(YElement journal, YInstitution publisher) {
        // The journal comes first in the parameter list, but the levels are passed publisher
        // first, in the same top-down order as every other method here.
        return ELEMENT_PREFIX + suffix(publisher, journal);
    }

    public static String generateIdForYear(YInstitution publisher, YElement journal, YElement year) {
        return ELEMENT_PREFIX + suffix(publisher, journal, year);
    }

    public static String generateIdForVolume(YInstitution publisher, YElement journal, YElement year, YElement volume) {
        return ELEMENT_PREFIX + suffix(publisher, journal, year, volume);
    }

    public static String generateIdForIssue(YInstitution publisher, YElement journal, YElement year, YElement volume,
            YElement issue) {
        return ELEMENT_PREFIX + suffix(publisher, journal, year, volume, issue);
    }

    public static String generateIdForArticle(YInstitution publisher, YElement journal, YElement year,
            YElement volume, YElement issue, YElement article) {
        return ELEMENT_PREFIX + suffix(publisher, journal, year, volume, issue, article);
    }

    private static String suffix(AbstractNDA<?>... levels) {
        return ID_GENERATOR.generateIdSuffix(levels);
    }
}
