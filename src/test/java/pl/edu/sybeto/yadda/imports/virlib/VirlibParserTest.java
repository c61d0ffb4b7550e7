/*
 * Writes one Virlib article XML to a temporary file named 1001.xml and parses it with
 * VirlibParser. It checks the extid derived from the file name, the ISSN, the last page, and the
 * dates kept in the date set. The received date, which has no day, must be missing from that set.
 */
package pl.edu.sybeto.yadda.imports.virlib;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.text.SimpleDateFormat;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.edu.sybeto.yadda.repo.model.ElementDate;

/**
 * VirlibParser on one article file; a date without a day is left out.
 */
public class VirlibParserTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void parsesArticleAndItsDates() throws Exception {
        // The file name without its extension, 1001, becomes the tail of the expected extid
        // "bwmeta1.element.bwnjournal-article-1001".
        File f = tmp.newFile("1001.xml");
        // The publication month is given as the name "Sep" while the history months are numbers,
        // and both must parse: Sep becomes 09 and 4 becomes 04.
        FileUtils.writeStringToFile(f, "<Article><Journal><PublisherName>PAS</PublisherName>"
                + "<JournalTitle>Acta Physica</JournalTitle><Issn>0587-4246</Issn><Volume>110</Volume><Issue>3</Issue>"
                + "<PubDate PubStatus='ppublish'><Year>2006</Year><Month>Sep</Month><Day>15</Day></PubDate></Journal>"
                + "<ArticleTitle>Spin waves</ArticleTitle><FirstPage>301</FirstPage><LastPage>310</LastPage>"
                + "<Language>en</Language><Pacsnumbers>75.30.Ds, 75.70.Ak</Pacsnumbers>"
                + "<History><PubDate PubStatus='received'><Year>2006</Year><Month>3</Month></PubDate>"
                + "<PubDate PubStatus='accepted'><Year>2006</Year><Month>4</Month><Day>2</Day></PubDate></History>"
                + "</Article>", "UTF-8");

        VirlibElement e = new VirlibParser().parse(f);

        assertEquals("bwmeta1.element.bwnjournal-article-1001", e.getExtId());
        assertEquals("0587-4246", e.getJournalIssn());
        assertEquals("310", e.getLastPage());
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        StringBuilder dates = new StringBuilder();
        // The string compare depends on getDateSet iterating ppublish before accepted.
        for (ElementDate d : e.getDateSet()) {
            dates.append(d.getType()).append('=').append(fmt.format(d.getDate())).append(' ');
        }
        // The received date has Year and Month but no Day, so it is left out, leaving only these
        // two entries.
        assertEquals("ppublish=2006-09-15 accepted=2006-04-02 ", dates.toString());
    }
}
