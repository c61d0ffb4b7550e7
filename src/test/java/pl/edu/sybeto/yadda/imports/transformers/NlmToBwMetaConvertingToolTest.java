/*
 * Converts the shared JATS sample with NlmToBwMetaConvertingTool.main into a temporary file. It
 * checks by substring that the output contains the BWMeta 2.1 namespace, journal title, authors,
 * affiliations, abstract, keywords, page range, DOI, reference texts, classification codes and the
 * parsed type of a reference.
 */
package pl.edu.sybeto.yadda.imports.transformers;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The NLM to BWMeta tool on a JATS article.
 */
public class NlmToBwMetaConvertingToolTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writesTheArticleAsBwmeta21() throws Exception {
        File out = new File(tmp.getRoot(), "out.xml");
        NlmToBwMetaConvertingTool.main(new String[] { NlmToZblConvertingToolTest.article().getPath(), out.getPath() });
        String bwmeta = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        // Substring checks keep the test independent of element order and indentation. The last
        // item requires the reference type attribute to be followed directly by a value element
        // reading "article".
        for (String part : new String[] { "xmlns=\"http://yadda.sybeto.edu.pl/bwmeta-2.1.0.xsd\"",
                "Annales Mathematicae Testiensis", "Kowalska", "Nowak",
                "Institute of Mathematics, University of Warsaw", "Faculty of Physics, University of Gdansk",
                "We study bounded operators on Banach spaces.", "bounded operator", "Banach space", "45-67",
                "10.1234/amt.2011.7", "Sur les operations", "Functional Analysis", "47B38", "46B20",
                "reference-parsed-type\"><value>article" }) {
            // The missing part itself is the failure message, so a failure names what was not
            // written.
            assertTrue(part, bwmeta.contains(part));
        }
        // the tag filter drops the footnote marker of the title
        assertTrue(bwmeta, !bwmeta.contains("operators*"));
    }
}
