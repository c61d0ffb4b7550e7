/*
 * Feeds JournalProcessor journals that lack a title, an ISSN, a publisher, an image or a
 * frequency, and checks the elements it leaves in the shared BaztechContext. The processor is set
 * up before any journal is processed. Its contents-list path points into the temporary folder. A
 * two-row continuations CSV links the old title to the new one, and names an unknown successor for
 * the new one. doProcessJournal is called once per journal and doPostProcessJournal once at the
 * end; the relations are checked only after that last call.
 */
package pl.edu.sybeto.yadda.imports.baztech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.edu.sybeto.yadda.imports.baztech.model.BaztechJournal;
import pl.edu.sybeto.yadda.repo.model.Element;

public class JournalProcessorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Only id, title and ISSN are set, so every other journal field keeps its default; those
     * missing fields are what the processor is fed.
     */
    private BaztechJournal journal(int id, String title, String issn) {
        BaztechJournal j = new BaztechJournal();
        j.id = id;
        j.title = title;
        j.issn = issn;
        return j;
    }

    @Test
    public void journalsWithMissingFields() throws Exception {
        JournalProcessor p = new JournalProcessor();
        // The file is not created here, but the last assertion reads it back, so processing must
        // create it; with no contents it is expected to be empty.
        p.setJournalContentsList(new File(tmp.getRoot(), "journal-contents.lst").getPath());
        File csv = tmp.newFile("c.csv");
        // Both rows repeat the title in the first two cells and give the successor in the fifth.
        // The second row's successor is an ISSN and title that no processed journal has.
        FileUtils.writeStringToFile(csv, "Stary Tytuł;Stary Tytuł;;;Nowy Tytuł\n"
                + "Nowy Tytuł;Nowy Tytuł;;;9999-9999, Nieznany\n", "UTF-8");
        p.setContinuationsCSV(csv.getPath(), ";");
        BaztechContext ctx = new BaztechContext();

        // A journal without a title is expected to add nothing at all to the context.
        p.doProcessJournal(ctx, journal(1, null, "1234-5678"));
        assertTrue(ctx.isEmpty());

        // no ISSN, publisher, image nor frequency
        p.doProcessJournal(ctx, journal(2, "Stary Tytuł", null));
        p.doProcessJournal(ctx, journal(3, "Nowy Tytuł", null));
        p.doPostProcessJournal(ctx);

        // The key is derived from the title, lower-cased, without diacritics and with spaces as
        // underscores: "Stary Tytuł" is expected under "...--stary_tytul".
        Element old = (Element) ctx.get("bwmeta1.element.baztech-journal--stary_tytul");
        Element young = (Element) ctx.get("bwmeta1.element.baztech-journal--nowy_tytul");
        assertTrue(old.getLevelSet().isEmpty());
        assertTrue(old.getContentSet().isEmpty());
        // Exactly one identifier is expected even though the journal has no ISSN.
        assertEquals(1, old.getIdentifierSet().size());
        // The whole key set is searched, because no publisher element of any id may appear.
        assertFalse(ctx.keySet().toString().contains("publisher"));
        assertEquals(1, old.getRelationSet().size());
        // The old title's only relation points at the new title's element, as the first CSV row
        // says.
        assertEquals(young.getExtId(), old.getRelationSet().iterator().next().getElementExtId());
        // the unknown next journal is not linked
        assertTrue(young.getRelationSet().isEmpty());
        assertEquals("", FileUtils.readFileToString(new File(tmp.getRoot(), "journal-contents.lst"), "UTF-8"));
    }
}
