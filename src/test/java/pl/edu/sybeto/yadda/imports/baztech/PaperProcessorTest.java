/*
 * Runs PaperProcessor over papers that miss most fields, against a context that already holds one
 * journal made by JournalProcessor, since papers are matched to a journal by its title. Each
 * doProcessPaper call either adds an article element keyed by the trimmed paper id, or adds
 * nothing. The test covers both skip cases, then the element built from the barest paper that is
 * accepted. initLanguageIdentifier and setArticleContentsList are called before any paper is
 * processed.
 */
package pl.edu.sybeto.yadda.imports.baztech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.edu.sybeto.yadda.imports.baztech.model.BaztechJournal;
import pl.edu.sybeto.yadda.imports.baztech.model.BaztechPaper;
import pl.edu.sybeto.yadda.repo.model.Element;
import pl.edu.sybeto.yadda.repo.model.ElementLevel;
import pl.edu.sybeto.yadda.repo.model.ModelUtils;

public class PaperProcessorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Only the id and the journal title are set; each case fills in the title fields it needs.
     */
    private BaztechPaper paper(String id, String journalTitle) {
        BaztechPaper p = new BaztechPaper();
        p.id = id;
        p.journalTitle = journalTitle;
        return p;
    }

    @Test
    public void papersWithMissingFields() throws Exception {
        BaztechContext ctx = new BaztechContext();
        BaztechJournal j = new BaztechJournal();
        j.id = 1;
        j.title = "Przegląd Spawalnictwa";
        j.issn = "0033-2364";
        JournalProcessor jp = new JournalProcessor();
        // The journal must be in the context before any paper is processed, because a paper whose
        // journal title matches no journal is skipped, as the P2 case shows.
        jp.doProcessJournal(ctx, j);

        PaperProcessor p = new PaperProcessor();
        // Even with null passed here, the bare paper is expected to get "pl" as its only language.
        p.initLanguageIdentifier(null);
        p.setArticleContentsList(new File(tmp.getRoot(), "a.lst").getPath());

        // no title at all: skipped
        p.doProcessPaper(ctx, paper("P1", "Przegląd Spawalnictwa"));
        assertFalse(ctx.containsKey("bwmeta1.element.baztech-article-P1"));

        // unknown journal: skipped
        BaztechPaper unknown = paper("P2", "Inne Czasopismo");
        unknown.titleMain = "Tytuł";
        p.doProcessPaper(ctx, unknown);
        assertFalse(ctx.containsKey("bwmeta1.element.baztech-article-P2"));

        // only an alternative title; no ISSN, year, volume, language, pages nor authors
        BaztechPaper bare = paper(" P3 ", "Przegląd Spawalnictwa");
        bare.titleAlternative = "Welding of thick steel plates";
        p.doProcessPaper(ctx, bare);

        Element e = (Element) ctx.get("bwmeta1.element.baztech-article-P3");
        // With no main title, the alternative title is expected to become the default name.
        assertEquals("Welding of thick steel plates", ModelUtils.getDefaultNameString(e));
        assertEquals(Arrays.asList("pl"), e.getLangs());
        assertTrue(e.getContributorSet().isEmpty());
        // No bibliographical description is expected when year, volume and pages are all missing.
        assertNull(e.getAttribute("bibliographical.description"));
        ElementLevel level = e.getLevelSet().iterator().next();
        // Position and range start stay null because the paper has no volume and no pages.
        assertNull(level.getPosition());
        assertNull(level.getRangeFrom());
        // found by title, the paper hangs under the journal's ISSN
        assertEquals("bwmeta1.element.baztech-volume-0033-2364-przeglad_spawalnictwa--", level.getParentElementExtId());
        // The parent element must itself be in the context after processing, not just be named by
        // the level.
        assertTrue(ctx.containsKey(level.getParentElementExtId()));
    }
}
