/*
 * Runs NlmToZblConvertingTool.main on the JATS sample and compares the whole Zentralblatt record
 * text. The static article() helper is also used by the other NLM tool tests to locate the same
 * sample.
 */
package pl.edu.sybeto.yadda.imports.transformers;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The NLM to Zentralblatt tool on a JATS article.
 */
public class NlmToZblConvertingToolTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static File article() throws Exception {
        // The resource URL is turned into a File through its URI, which works only while test
        // resources sit on disk rather than inside a jar.
        return new File(NlmToZblConvertingToolTest.class.getResource("article.xml").toURI());
    }

    @Test
    public void writesTheRecordOfTheArticle() throws Exception {
        File out = new File(tmp.getRoot(), "out.zbl");
        NlmToZblConvertingTool.main(new String[] { article().getPath(), out.getPath() });
        // Exact text compare: each line has a two-letter field tag. The title keeps its footnote
        // asterisk, unlike the BWMeta output. References are kept as written, including the double
        // space. The record ends with a blank line.
        assertEquals("au Kowalska, Anna; Nowak, Jan\n"
                + "ti On bounded operators*\n"
                + "so Annales Mathematicae Testiensis 12, No. 3, 45-67 (2011)\n"
                + "py 2011\n"
                + "la EN\n"
                + "cc 47B38 46B20\n"
                + "ut bounded operator; Banach space\n"
                + "ab We study bounded operators on Banach spaces.\n"
                + "di 10.1234/amt.2011.7\n"
                + "rf S. Banach, Sur les operations, Fund. Math. 3 (1922), 133-181\n"
                + "rf Rudin,  W., Functional Analysis, McGraw-Hill, 1973.\n\n",
                new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
    }
}
