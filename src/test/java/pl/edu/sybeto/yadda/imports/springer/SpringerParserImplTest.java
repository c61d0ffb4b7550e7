/*
 * Checks SpringerParserImpl.parse on the bundled article.xml in two ways. First it parses with
 * empty Properties and checks the seven returned objects and, on the article, its names,
 * contributors, affiliations, keyword tag list, MSC category refs, relation and ancestor path.
 * Then it passes a map of known journals under SpringerNewMetadataSource.PARSED_JOURNALS and
 * checks that the stored publisher and institution take the place of the parsed ones. The
 * article() helper reads the resource. The byLevel helper finds the article by its hierarchy
 * level, so the assertions do not depend on where the parser puts it in the list.
 */
package pl.edu.sybeto.yadda.imports.springer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

import pl.edu.sybeto.model.bwmeta.y.YAncestor;
import pl.edu.sybeto.model.bwmeta.y.YCategoryRef;
import pl.edu.sybeto.model.bwmeta.y.YContributor;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.bwmeta.y.YInstitution;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.model.bwmeta.y.YStructure;
import pl.edu.sybeto.model.bwmeta.y.YTagList;

/**
 * SpringerParserImpl on the sample article, alone and with the journal already known.
 */
public class SpringerParserImplTest {

    /**
     * Hierarchy class used to look up each element's structure, both in byLevel and in the
     * ancestor checks.
     */
    private static final String HIERARCHY = "bwmeta1.hierarchy-class.hierarchy_Journal";

    private String article() throws Exception {
        // getResourceAsStream resolves "article.xml" relative to this class's package directory,
        // and the text is decoded as UTF-8.
        return IOUtils.toString(getClass().getResourceAsStream("article.xml"), "UTF-8");
    }

    /**
     * Returns the first YElement whose current level in the journal hierarchy equals level, or
     * null. Other exportables, such as the institution, and elements without that structure are
     * skipped, so a null return surfaces as a NullPointerException in the caller.
     */
    private static YElement byLevel(List<YExportable> result, String level) {
        for (YExportable e : result)
            if (e instanceof YElement && ((YElement) e).getStructure(HIERARCHY) != null
                    && level.equals(((YElement) e).getStructure(HIERARCHY).getCurrent().getLevel()))
                return (YElement) e;
        return null;
    }

    @Test
    public void parsesAuthorsAffiliationsKeywordGroupsAndRelation() throws Exception {
        // With no known journals in the parameters, the parser must build the publisher,
        // institution and journal itself.
        List<YExportable> result = new SpringerParserImpl().parse(article(), new Properties());

        // institution, publisher, journal, volume, year, issue, article
        assertEquals(7, result.size());
        YElement article = byLevel(result, "bwmeta1.level.hierarchy_Journal_Article");
        assertEquals("On bounded operators", article.getDefaultName().getText());
        assertEquals("10.1007/s10-008-0001-1", article.getId("bwmeta1.id-class.DOI"));

        List<YContributor> authors = article.getContributors();
        assertEquals(2, authors.size());
        assertEquals("Nowak", authors.get(0).getOneName("surname").getText());
        assertEquals("Anna M.", authors.get(0).getOneName("forenames").getText());
        // The first author refers to both affiliations, in the order of the source.
        assertEquals(Arrays.asList("Aff1", "Aff2"), authors.get(0).getAffiliationRefs());
        assertEquals("van Berg", authors.get(1).getOneName("surname").getText());
        // The affiliation list keeps source order: index 0 carries the Warsaw text and index 1 has
        // the id Aff2.
        assertEquals("Aff2", article.getAffiliations().get(1).getId());
        assertEquals("Institute of Mathematics, University of Warsaw, Warsaw, Poland", article.getAffiliations().get(0).getText());

        YTagList keywords = article.getTagLists().get(0);
        assertEquals("keyword", keywords.getType());
        assertEquals(Arrays.asList("Banach space", "bounded operator"), keywords.getValues());
        // the "Mathematics Subject Classification (2000)" group becomes MSC categories
        List<String> msc = new ArrayList<String>();
        // Every category ref must be in the MSC classification; codes are collected in order so
        // that the list compare also checks order.
        for (YCategoryRef ref : article.getCategoryRefs()) {
            assertEquals("bwmeta1.category-class.MSC", ref.getClassification());
            msc.add(ref.getCode());
        }
        assertEquals(Arrays.asList("47A10", "46B20"), msc);

        assertEquals("erratum-from", article.getRelations().get(0).getType());
        assertEquals("10.1007/s10-008-0009-9", article.getRelations().get(0).getTarget().getValue());

        YStructure structure = article.getStructure(HIERARCHY);
        assertEquals("101-115", structure.getCurrent().getPosition());
        List<String> levels = new ArrayList<String>();
        for (YAncestor a : structure.getAncestors())
            levels.add(a.getLevel().substring("bwmeta1.level.hierarchy_Journal_".length()));
        // Ancestors run from the publisher down to the number, with Year placed before Volume.
        assertEquals(Arrays.asList("Publisher", "Journal", "Year", "Volume", "Number"), levels);
        assertEquals("2008", structure.getAncestor("bwmeta1.level.hierarchy_Journal_Year").getDefaultName().getText());
    }

    @Test
    public void knownJournalReplacesTheParsedPublisher() throws Exception {
        YInstitution storedInstitution = new YInstitution();
        storedInstitution.setId("bwmeta1.institution.stored");
        storedInstitution.addName(new YName("Stored Publisher"));
        YElement storedPublisher = new YElement("bwmeta1.element.stored");
        storedPublisher.addName(new YName("Stored Publisher"));
        // The key of the journals map is this element's id, which is what the parser is expected
        // to look up for the article's journal.
        YElement storedJournal = new YElement("bwmeta1.element.springer-000000000010");
        storedJournal.addName(new YName("Acta Exempli"));
        HashMap<String, Triple<YElement, YElement, YInstitution>> journals = new HashMap<String, Triple<YElement, YElement, YInstitution>>();
        journals.put(storedJournal.getId(), new Triple<YElement, YElement, YInstitution>(storedJournal, storedPublisher, storedInstitution));
        Properties parameters = new Properties();
        // Properties.put is used because the value is a map, not a string.
        parameters.put(SpringerNewMetadataSource.PARSED_JOURNALS, journals);

        List<YExportable> result = new SpringerParserImpl().parse(article(), parameters);

        List<String> ids = new ArrayList<String>();
        for (YExportable e : result)
            ids.add(e.getId());
        // the parser's own publisher and institution give way to the stored ones
        assertFalse(ids.toString(), ids.contains(new SpringerParserImpl().parse(article(), null).get(0).getId()));
        // The stored publisher must appear exactly once, not once from the map and again from the
        // parse.
        assertEquals(ids.toString(), 1, Collections.frequency(ids, "bwmeta1.element.stored"));
        assertTrue(ids.toString(), ids.contains("bwmeta1.institution.stored"));
        // List.contains uses equals, so the stored journal object itself, or one equal to it, must
        // be in the result.
        assertTrue(result.contains(storedJournal));
        YElement article = byLevel(result, "bwmeta1.level.hierarchy_Journal_Article");
        // The article's publisher ancestor must point at the stored publisher, not at the parsed
        // one.
        assertEquals("bwmeta1.element.stored",
                article.getStructure(HIERARCHY).getAncestor("bwmeta1.level.hierarchy_Journal_Publisher").getIdentity());
    }
}
