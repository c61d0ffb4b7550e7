/*
 * Runs BwnjournalExporter.main on a folder of two article XML files and reads the first element
 * pack it writes. Output lands in the working directory, so matching directories are snapshotted
 * when the test object is built. After the test, only directories missing from that snapshot are
 * deleted. The one new directory is the pack under test. The assertions count element tags,
 * require an import.id attribute on each element, and check how article id, first page and
 * publication date are mapped.
 */
package pl.edu.sybeto.yadda.imports.bwnjournal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileFilter;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.PrefixFileFilter;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * BwnjournalExporter on two article files of one issue. It writes into ./bwnjournal-import-*,
 * which the test removes.
 */
public class BwnjournalExporterTest {

    /**
     * Matches directories in the working directory by name prefix only.
     */
    private static final FileFilter OUT = new PrefixFileFilter("bwnjournal-import-");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The field initialiser runs when the test instance is built, before the test method, so the
     * snapshot is taken before the export writes anything.
     */
    private final Set<File> before = new HashSet<File>(java.util.Arrays.asList(new File(".").listFiles(OUT)));

    @After
    public void removeOutput() throws Exception {
        for (File f : new File(".").listFiles(OUT)) {
            // Directories that existed before the test are kept, so earlier output is not touched.
            if (!before.contains(f)) {
                FileUtils.deleteDirectory(f);
            }
        }
    }

    /**
     * All fields except title and pages are fixed, so both files describe the same issue; month
     * and day are single digits, to check padding in the output date.
     */
    private static String article(String title, String first, String last) {
        return "<Article><Journal><PublisherName>PAS</PublisherName><JournalTitle>Acta Physica</JournalTitle>"
                + "<Issn>0587-4246</Issn><Volume>110</Volume><Issue>3</Issue><PubDate><Year>2006</Year><Month>9</Month><Day>15</Day></PubDate>"
                + "</Journal><ArticleTitle>" + title + "</ArticleTitle><FirstPage>" + first + "</FirstPage><LastPage>"
                + last + "</LastPage><Language>en</Language></Article>";
    }

    @Test
    public void writesPackWithImportId() throws Exception {
        File in = tmp.newFolder("in");
        FileUtils.writeStringToFile(new File(in, "1001.xml"), article("Spin waves", "301", "310"), "UTF-8");
        FileUtils.writeStringToFile(new File(in, "1002.xml"), article("Cobalt layers", "311", "311"), "UTF-8");

        BwnjournalExporter.main(new String[] {in.getPath(), "10", "coll"});

        Set<File> created = new HashSet<File>(java.util.Arrays.asList(new File(".").listFiles(OUT)));
        created.removeAll(before);
        assertEquals(1, created.size());
        File pack = new File(created.iterator().next(), "fragments/element/import-0000.xml");
        String xml = FileUtils.readFileToString(pack, "UTF-8");
        // Splitting on the tag gives one piece more than there are tags, so 8 pieces mean 7
        // elements.
        int elements = xml.split("<element ").length - 1;
        assertEquals(7, elements);
        // The import.id count equals the element count, so every element carries the attribute
        // with that value prefix.
        assertEquals(elements, xml.split("<attribute key=\"import.id\" value=\"bwmeta1.element.bwnjournal-import-").length - 1);
        // The article id comes from the file name 1002.xml, not from anything inside the XML.
        assertTrue(xml.contains("<element id=\"bwmeta1.element.bwnjournal-article-1002\""));
        // The second article's first page, 311, becomes a position.
        assertTrue(xml.contains("<position value=\"311\"/>"));
        // Year 2006, month 9 and day 15 are expected as 2006-09-15, with month zero-padded.
        assertTrue(xml.contains("<date type=\"published\">2006-09-15</date>"));
    }
}
