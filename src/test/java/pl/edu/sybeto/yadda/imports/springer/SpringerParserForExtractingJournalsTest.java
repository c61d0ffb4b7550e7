/*
 * Checks that SpringerParserForExtractingJournals turns the publisher.xml resource into a flat
 * list: the institution, its publisher element, and one journal element per journal, in that
 * order. The first journal has a JournalID, an ISSN and a subject tag list. The second has no
 * JournalID, so its id is built another way, and it carries a subtitle.
 */
package pl.edu.sybeto.yadda.imports.springer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.bwmeta.y.YInstitution;

/**
 * The journal extraction on a publisher file with two journals.
 */
public class SpringerParserForExtractingJournalsTest {

    @Test
    public void givesInstitutionPublisherAndOneElementPerJournal() throws Exception {
        // The second argument is passed as null here.
        List<YExportable> result = new SpringerParserForExtractingJournals()
                .parse(getClass().getResourceAsStream("publisher.xml"), null);

        // Two journals plus institution and publisher make four entries.
        assertEquals(4, result.size());
        YInstitution institution = (YInstitution) result.get(0);
        YElement publisher = (YElement) result.get(1);
        assertEquals("Springer-Verlag", institution.getDefaultName().getText());
        // The publisher element id is the institution id with ".institution." replaced by
        // ".element.".
        assertEquals(institution.getId().replace(".institution.", ".element."), publisher.getId());
        // The publisher element names the institution as its first contributor.
        assertEquals(institution.getId(), publisher.getContributors().get(0).getIdentity());

        YElement first = (YElement) result.get(2);
        assertEquals("bwmeta1.element.springer-000000000010", first.getId());
        // newlines and runs of blanks collapse; an abbreviation equal to the title is dropped
        assertEquals("Acta Exempli", first.getDefaultName().getText());
        // Only one name remains because the abbreviation matched the title and was dropped.
        assertEquals(1, first.getNames().size());
        assertEquals("0001-0001", first.getId("bwmeta1.id-class.ISSN"));
        assertEquals("subject-primary", first.getTagLists().get(0).getType());
        assertEquals("publisher", first.getContributors().get(0).getRole());

        YElement second = (YElement) result.get(3);
        // without a JournalID the id comes from the publisher and the title
        assertTrue(second.getId().startsWith("bwmeta1.element.springer-"));
        assertEquals("Series B", second.getOneName("subtitle").getText());
        // No EISSN is given for the second journal, so the lookup returns null.
        assertNull(second.getId("bwmeta1.id-class.EISSN"));
        // Each journal element sits at the Journal level of the journal hierarchy.
        assertEquals("bwmeta1.level.hierarchy_Journal_Journal",
                second.getStructure("bwmeta1.hierarchy-class.hierarchy_Journal").getCurrent().getLevel());
    }
}
