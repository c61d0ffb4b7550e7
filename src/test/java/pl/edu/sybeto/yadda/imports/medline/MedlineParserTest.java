/*
 * Feeds the citations.xml resource to MedlineParser.parse with empty Properties and checks the Y
 * elements it returns. The result holds one list per citation, ordered journal, year, volume,
 * issue and article. One test subclasses the parser to put its own error handler on the Digester
 * and asserts that validation reports nothing. Another removes a PubDate and expects the parse to
 * fail with a YaddaException caused by a NullPointerException.
 */
package pl.edu.sybeto.yadda.imports.medline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.apache.commons.digester.Digester;
import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import pl.edu.sybeto.model.bwmeta.y.YContributor;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.yadda.common.YaddaException;

public class MedlineParserTest {

    private String citations() throws Exception {
        InputStream in = getClass().getResourceAsStream("citations.xml");
        try {
            return IOUtils.toString(in, "UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * Drops the level prefix, leaving "Article" or "Journal"; an element without a journal
     * structure throws a NullPointerException.
     */
    private static String level(YExportable e) {
        return ((YElement) e).getStructure("bwmeta1.hierarchy-class.hierarchy_Journal").getCurrent().getLevel()
                .substring("bwmeta1.level.hierarchy_Journal_".length());
    }

    @Test
    public void eachCitationGivesJournalYearVolumeIssueAndArticle() throws Exception {
        // The result holds one list per citation, in input order.
        List<List<YExportable>> result = new MedlineParser().parse(citations(), new Properties());

        assertEquals(2, result.size());
        for (List<YExportable> citation : result) {
            assertEquals(5, citation.size());
            String[] levels = new String[5];
            for (int i = 0; i < 5; i++) {
                levels[i] = level(citation.get(i));
            }
            // The order is fixed, so callers can take the journal at index 0 and the article at
            // index 4.
            assertEquals(Arrays.asList("Journal", "Year", "Volume", "Number", "Article"), Arrays.asList(levels));
        }

        List<YExportable> first = result.get(0);
        YElement journal = (YElement) first.get(0);
        assertEquals("Journal of Test Medicine", journal.getDefaultName().getText());
        // The electronic and linking ISSNs go to separate id classes.
        assertEquals("1234-5678", journal.getId("bwmeta1.id-class.EISSN"));
        assertEquals("1234-0000", journal.getId("bwmeta1.id-class.ISSNLinking"));
        // The year, volume and issue elements are named by their plain values.
        assertEquals("2008", ((YElement) first.get(1)).getDefaultName().getText());
        assertEquals("12", ((YElement) first.get(2)).getDefaultName().getText());
        assertEquals("3", ((YElement) first.get(3)).getDefaultName().getText());

        YElement article = (YElement) first.get(4);
        assertEquals("Tests of citation parsing.", article.getDefaultName().getText());
        assertEquals("19000001", article.getId("bwmeta1.id-class.PMID"));
        assertEquals("101-109", article.getStructures().get(0).getCurrent().getPosition());
        // Four ancestors: journal, year, volume and issue.
        assertEquals(4, article.getStructures().get(0).getAncestors().size());
        assertEquals(2, article.getAttributes("medline.publication_type").size());
        // Flags are kept as the strings "true" and "false".
        assertEquals("false", article.getOneAttributeSimpleValue("medline.authorlist_complete"));
        assertEquals("Test Press", article.getOneAttributeSimpleValue("copyright-holder"));
        assertEquals(3, article.getDates().size());
        assertEquals("We parse two citations and check what comes out.", article.getDescriptions().get(0).getText());
        // The abstract comes first and the note second among the descriptions.
        assertEquals("First note.", article.getDescriptions().get(1).getText());
        assertEquals(Arrays.asList("parsing", "citations"), article.getTagLists().get(0).getValues());
        assertEquals("Institute of Tests, Warsaw.", article.getAffiliations().get(0).getText());

        List<YContributor> authors = article.getContributors();
        assertEquals(2, authors.size());
        assertEquals("Jan Kowalski", authors.get(0).getOneName("canonical").getText());
        // The valid flag is kept per author, as an attribute.
        assertEquals("true", authors.get(0).getOneAttributeSimpleValue("medline.valid"));
        // No ForeName: the initials stand in for it; ValidYN="N" reads as false.
        assertEquals("AB Nowak", authors.get(1).getOneName("canonical").getText());
        assertEquals("AB", authors.get(1).getOneName("forenames").getText());
        // The suffix is kept as an attribute, outside the canonical name.
        assertEquals("Jr", authors.get(1).getOneAttributeSimpleValue("name-suffix"));
        assertEquals("false", authors.get(1).getOneAttributeSimpleValue("medline.valid"));

        YElement second = (YElement) result.get(1).get(4);
        // The vernacular title is canonical, the English one alternative; CompleteYN takes the DTD's
        // default "Y".
        assertEquals("Drugi cytat.", second.getDefaultName().getText());
        assertEquals("A second citation.", second.getOneName("alternative").getText());
        assertEquals("true", second.getOneAttributeSimpleValue("medline.authorlist_complete"));
        // The second citation's journal carries a plain ISSN, stored under its own id class.
        assertEquals("8765-4321", ((YElement) result.get(1).get(0)).getId("bwmeta1.id-class.ISSN"));
    }

    @Test
    public void validCitationSetHasNoValidationError() throws Exception {
        final List<String> errors = new ArrayList<String>();
        new MedlineParser() {
            @Override
            protected Digester setupDigester() {
                // The parser's own rules are kept; only the error handler is replaced.
                Digester d = super.setupDigester();
                // The Digester logs each validation error, then passes it on to this handler.
                d.setErrorHandler(new DefaultHandler() {
                    @Override
                    public void error(SAXParseException e) {
                        errors.add(e.getMessage());
                    }
                });
                return d;
            }
        }.parse(citations(), new Properties());

        // Comparing with an empty list prints any messages when the assertion fails.
        assertEquals(new ArrayList<String>(), errors);
    }

    @Test
    public void citationWithoutPubDateFailsTheSet() throws Exception {
        // The string must match the resource text exactly; otherwise nothing is removed and fail()
        // is reached.
        String input = citations().replace("<PubDate><Year>2008</Year><Month>Dec</Month></PubDate>", "");
        try {
            new MedlineParser().parse(input, new Properties());
            fail();
        } catch (YaddaException e) {
            // The missing date surfaces as a NullPointerException wrapped as the cause.
            assertTrue(e.getCause() instanceof NullPointerException);
        }
    }
}
