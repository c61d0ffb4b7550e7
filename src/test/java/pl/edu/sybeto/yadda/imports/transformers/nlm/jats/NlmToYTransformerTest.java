/*
 * Takes the reader that ForeignTransformers.ForeignBTF provides for converting NLM_AUTO input into
 * the Y model, and feeds it XML strings. A minimal article with only a journal title, an article
 * title and a year must still convert, leaving out what is absent. A document whose root is not an
 * article must be rejected with TransformationException.
 */
package pl.edu.sybeto.yadda.imports.transformers.nlm.jats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import pl.edu.sybeto.model.bwmeta.y.YConstants;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.bwmeta.y.YStructure;
import pl.edu.sybeto.model.transformers.MetadataReader;
import pl.edu.sybeto.model.transformers.TransformationException;
import pl.edu.sybeto.yadda.bwmeta.transformers.YaddaTransformers;
import pl.edu.sybeto.yadda.imports.transformers.ForeignTransformers;
import pl.edu.sybeto.yadda.imports.transformers.nlm.NlmConstants;

/**
 * The NLM reader as the CEJSH source gets it from the foreign transformer factory.
 */
public class NlmToYTransformerTest {

    /**
     * The reader is built per test instance; JUnit creates a new instance for each test method.
     */
    private final MetadataReader<YExportable> reader =
            ForeignTransformers.ForeignBTF.getReader(NlmConstants.NLM_AUTO, YaddaTransformers.Y);

    /**
     * Assumes the article is the last object returned. The cast fails if the last object is not a
     * YElement.
     */
    private static YElement last(List<YExportable> ys) {
        return (YElement) ys.get(ys.size() - 1);
    }

    @Test
    public void articleWithoutPagesVolumeIssueAndReferences() throws Exception {
        List<YExportable> ys = reader.read("<article><front><journal-meta><journal-title>J</journal-title>"
                + "</journal-meta><article-meta><title-group><article-title>T</article-title></title-group>"
                + "<pub-date><year>2001</year></pub-date></article-meta></front></article>");
        // This input yields three objects, with the article last.
        assertEquals(3, ys.size());
        YElement article = last(ys);
        YStructure s = article.getStructure("bwmeta1.hierarchy-class.hierarchy_Journal");
        assertEquals(YConstants.EXT_LEVEL_JOURNAL_ARTICLE, s.getCurrent().getLevel());
        // Without page elements, the article gets no position in the hierarchy.
        assertNull(s.getCurrent().getPosition());
        // With no volume or issue, only two ancestors remain, and the second is the year.
        assertEquals(2, s.getAncestors().size());
        assertEquals(YConstants.EXT_LEVEL_JOURNAL_YEAR, s.getAncestors().get(1).getLevel());
        assertTrue(article.getRelations().isEmpty());
        assertTrue(article.getContributors().isEmpty());
    }

    @Test(expected = TransformationException.class)
    public void rejectsAnotherDocument() throws Exception {
        // The root is book rather than article, so the read must throw.
        reader.read("<book><front/></book>");
    }
}
