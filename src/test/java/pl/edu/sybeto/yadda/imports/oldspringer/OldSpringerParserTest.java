/*
 * Checks that OldSpringerParser maps an old Springer article XML into the XArticle model. The
 * first test reads a full sample resource and walks issue, journal, publisher, titles, history,
 * authors with affiliations, abstracts, keyword groups and categories. Two small inline documents
 * cover the edge cases: a cover date that cannot be parsed as a date, and a root element other
 * than Article.
 */
package pl.edu.sybeto.yadda.imports.oldspringer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Arrays;

import org.junit.Test;

import pl.edu.sybeto.yadda.imports.oldspringer.model.XArticle;
import pl.edu.sybeto.yadda.imports.oldspringer.model.XAuthorGroup;
import pl.edu.sybeto.yadda.imports.oldspringer.model.XHistoryEntry;
import pl.edu.sybeto.yadda.imports.oldspringer.model.XIssue;
import pl.edu.sybeto.yadda.imports.oldspringer.model.XTitle;

public class OldSpringerParserTest {

    /**
     * Loads a classpath resource next to this class and closes the stream in finally, whether
     * parse returns or throws.
     */
    private XArticle parse(String resource) throws Exception {
        InputStream in = getClass().getResourceAsStream(resource);
        try {
            return new OldSpringerParser().parse(in);
        } finally {
            in.close();
        }
    }

    @Test
    public void readsIssueAuthorsHistoryAndKeywords() throws Exception {
        XArticle article = parse("s00208-003-0001.xml");

        assertEquals("0001", article.getId());
        assertEquals("101", article.getFirstPage());
        assertEquals(Integer.valueOf(18), article.getPageCount());
        // A null word count is expected for this sample, while the page count is a boxed Integer.
        assertNull(article.getWordCount());

        XIssue issue = article.getIssue();
        assertEquals("3", issue.getId());
        assertEquals("12", issue.getVolumeId());
        assertEquals("10.1007/s00208-003-0001", issue.getDoi());
        // java.util.Date.getYear returns the year minus 1900, so 103 means 2003.
        assertEquals(103, issue.getPrintCoverDate().getDate().getYear());
        assertEquals("Springer-Verlag", issue.getPublishers().getName());
        // The publisher locations must come back as a list, in document order.
        assertEquals(Arrays.asList("Berlin", "Heidelberg"), issue.getPublishers().getLocations());
        assertEquals("208", issue.getJournal().getId());
        assertEquals("MAANA", issue.getJournal().getCoden());
        assertNull(issue.getSeries());

        XTitle title = article.getTitles().get(0);
        assertEquals(XTitle.Purpose.NORMAL, title.getPurpose());
        assertEquals("Part I", title.getSubtitle());

        // Entry 1 maps to the REVISED constant; entry 3 has no fixed type, so it is CUSTOM and
        // keeps its description text.
        assertEquals(4, article.getHistory().size());
        assertEquals(XHistoryEntry.Type.REVISED, article.getHistory().get(1).getType());
        XHistoryEntry published = article.getHistory().get(3);
        assertEquals(XHistoryEntry.Type.CUSTOM, published.getType());
        assertEquals("Electronic Publication", published.getCustomDescription());
        assertEquals("2003-04-20", published.getDate().getValue());

        XAuthorGroup group = article.getAuthorGroups().get(0);
        assertEquals(2, group.getAuthors().size());
        assertEquals(Arrays.asList("Prof."), group.getAuthors().get(1).getDegrees());
        // The first author's organizationRef is used as the key to look up its affiliation in the
        // group.
        assertEquals("Institute of Mathematics",
                group.getAffiliations().get(group.getAuthors().get(0).getOrganizationRef()).getOrganizationDivision());

        assertEquals(2, article.getAbstracts().get(0).getParts().size());
        // Index 1 is the second keyword group; its class text is kept verbatim.
        assertEquals("Mathematics Subject Classification (2000)", article.getKeywordGroups().get(1).getKeywordClass());
        assertEquals(Arrays.asList("Original Paper"), article.getCategories());
    }

    @Test
    public void dateThatIsNoDateIsKeptAsText() throws Exception {
        String xml = "<Article><Issue><PrintCoverDate>Spring 2003</PrintCoverDate></Issue></Article>";
        // The parser accepts any stream, so a byte array of inline XML is enough here.
        XArticle article = new OldSpringerParser().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        assertEquals("Spring 2003", article.getIssue().getPrintCoverDate().getValue());
        // Text that cannot be read as a date stays in value, and date stays null.
        assertNull(article.getIssue().getPrintCoverDate().getDate());
    }

    @Test
    public void otherRootIsRefused() throws Exception {
        try {
            new OldSpringerParser().parse(new ByteArrayInputStream("<Publisher/>".getBytes("UTF-8")));
            // fail() is reached only if parse returns normally; the expected path is the
            // IllegalArgumentException for a root other than Article.
            fail();
        } catch (IllegalArgumentException e) {
            // expected
        }
    }
}
