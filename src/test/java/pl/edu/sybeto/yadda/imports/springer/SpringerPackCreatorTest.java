/*
 * Builds a two-article Springer delivery from the article.xml resource and runs
 * SpringerPackCreator.main on it with System.out captured. delivery() writes the first article in
 * shipped form and the second as a renamed copy without a PDF. The tests check the summary text,
 * the counts of bwmeta, original-metadata and archive entries, how the -s option moves the
 * journal-level elements into a separate journals pack, and the message printed for a missing
 * output folder.
 */
package pl.edu.sybeto.yadda.imports.springer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs SpringerPackCreator on a delivery of two article folders made from the sample article.
 */
public class SpringerPackCreatorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File delivery() throws Exception {
        String xml = IOUtils.toString(getClass().getResourceAsStream("article.xml"), "UTF-8");
        File in = tmp.newFolder("in");
        // the first one as Springer ships it: a leading '#', and its PDF below the folder
        FileUtils.writeStringToFile(new File(in, "A1/a1.xml.Meta"), "#" + xml, "UTF-8");
        FileUtils.writeStringToFile(new File(in, "A1/BodyRef/PDF/a1.pdf"), "%PDF-1.4 sample", "UTF-8");
        // The copy changes the ArticleID from 1 to 2 and rewrites "0001-1" as "0002-7", so the two
        // articles do not collide.
        FileUtils.writeStringToFile(new File(in, "A2/a2.xml"),
                xml.replace("<ArticleID>1<", "<ArticleID>2<").replace("0001-1", "0002-7"), "UTF-8");
        return in;
    }

    private static List<String> entries(File zip) throws Exception {
        List<String> names = new ArrayList<String>();
        ZipFile zf = new ZipFile(zip);
        for (ZipEntry e : Collections.list(zf.entries()))
            names.add(e.getName());
        zf.close();
        return names;
    }

    /**
     * Counts names that start with prefix; an empty list gives 0.
     */
    private static int count(List<String> names, String prefix) {
        int n = 0;
        for (String name : names)
            if (name.startsWith(prefix))
                n++;
        return n;
    }

    private String run(String... args) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // The creator prints its summary to System.out, so a UTF-8 buffer takes its place during
        // the call.
        System.setOut(new PrintStream(buf, true, "UTF-8"));
        try {
            SpringerPackCreator.main(args);
        } finally {
            // The real stream is restored in finally, so output is not lost to later tests if main
            // throws.
            System.setOut(out);
        }
        return buf.toString("UTF-8");
    }

    @Test
    public void writesOnePackWithTheHierarchyOriginalsAndPdf() throws Exception {
        File in = delivery();
        File out = tmp.newFolder("out");
        String summary = run("-i", in.getPath(), "-o", out.getPath());

        assertTrue(summary, summary.startsWith("Springer Importer found: 2 springer files"));
        assertTrue(summary, summary.contains("2 leafs (articles) has been saved"));
        File[] packs = out.listFiles();
        assertEquals(1, packs.length);
        // With one pack the name ends in -00000 after the eight-digit part.
        assertTrue(packs[0].getName(), packs[0].getName().matches("springer-\\d{8}-00000\\.zip"));
        List<String> names = entries(packs[0]);
        // institution, publisher, journal, year, volume, issue and the two articles
        assertEquals(names.toString(), 8, count(names, "metadata/bwmeta-2.1.0/"));
        assertEquals(names.toString(), 2, count(names, "metadata/springer-2.4/"));
        // Only A1 has a PDF, so one archive entry is expected.
        assertEquals(names.toString(), 1, count(names, "archive/"));
        // The journal element id comes from the journal's number, padded to twelve digits.
        assertTrue(names.toString(), names.contains("metadata/bwmeta-2.1.0/bwmeta1.element.springer-000000000010.xml"));
    }

    @Test
    public void separateJournalsGoToTheJournalsPack() throws Exception {
        File in = delivery();
        File out = tmp.newFolder("out");
        run("-i", in.getPath(), "-o", out.getPath(), "-s");

        // The journals pack is told apart by its "springer-0-journals-" prefix.
        File[] journalPacks = out.listFiles((dir, name) -> name.startsWith("springer-0-journals-"));
        assertEquals(1, journalPacks.length);
        List<String> journalNames = entries(journalPacks[0]);
        // publisher, journal and year
        assertEquals(journalNames.toString(), 3, count(journalNames, "metadata/bwmeta-2.1.0/"));
        File[] packs = out.listFiles((dir, name) -> name.matches("springer-\\d{8}-00000\\.zip"));
        List<String> names = entries(packs[0]);
        // Of the eight elements, publisher, journal and year moved out, leaving institution,
        // volume, issue and the two articles.
        assertEquals(names.toString(), 5, count(names, "metadata/bwmeta-2.1.0/"));
        assertTrue(names.toString(), !names.contains("metadata/bwmeta-2.1.0/bwmeta1.element.springer-000000000010.xml"));
    }

    @Test
    public void missingOutDirPrintsTheStorageError() throws Exception {
        // The output folder does not exist; main must print the storage message and return
        // normally rather than throw.
        String printed = run("-i", delivery().getPath(), "-o", new File(tmp.getRoot(), "missing").getPath());
        assertTrue(printed, printed.startsWith("Storage directory does not exist"));
    }
}
