/*
 * Builds IEEE input sets in a temporary folder from the publication.xml resource and runs both
 * pack creators on them. IEEEPackCreator.main gets one classic folder.
 * IEEEMultiDirPackCreator.main gets a tree holding three layouts: a classic folder, zips with PDFs
 * in a sibling pdf folder, and a zip holding both the XML and the PDF. Packs are found
 * recursively, sorted by path and checked by entry names. The multi-folder run also has its
 * standard output captured to check the printed totals.
 */
package pl.edu.sybeto.yadda.imports.ieee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * One run of each IEEE tool on a set made here from the sample publication.
 */
public class IEEEPackCreatorTest {

    private static final String ARTICLE = "bwmeta1.element.ieee-article-500001";

    /**
     * Relative to a PDF root, as iel5/<publication>/<issue>/<article>.pdf; 42 and 1001 match the
     * publication and issue ids asserted below.
     */
    private static final String PDF = "iel5/42/1001/500001.pdf";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static byte[] publication() throws Exception {
        InputStream in = IEEEPackCreatorTest.class.getResourceAsStream("/pl/edu/sybeto/yadda/imports/ieee/publication.xml");
        try {
            return IOUtils.toByteArray(in);
        } finally {
            in.close();
        }
    }

    private static void classicSet(File dir) throws Exception {
        FileUtils.writeByteArrayToFile(new File(dir, "metadata/publication.xml"), publication());
        // The classic layout keeps the XML under metadata/ and the PDFs under pdf_data/.
        FileUtils.writeStringToFile(new File(dir, "pdf_data/" + PDF), "%PDF classic", "UTF-8");
    }

    /**
     * Arguments come as name and content pairs, so their count must be even; a null content stands
     * for the sample publication bytes.
     */
    private static void zip(File zip, String... namesAndContents) throws Exception {
        // FileOutputStream does not create folders, so the parent is made first.
        zip.getParentFile().mkdirs();
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip));
        for (int i = 0; i < namesAndContents.length; i += 2) {
            zos.putNextEntry(new ZipEntry(namesAndContents[i]));
            zos.write(namesAndContents[i + 1] == null ? publication() : namesAndContents[i + 1].getBytes("UTF-8"));
        }
        zos.close();
    }

    private static List<File> packs(File dir) {
        // The search is recursive because the multi-folder creator writes each pack into a
        // subfolder named after its input.
        List<File> packs = new ArrayList<File>(FileUtils.listFiles(dir, new String[] { "zip" }, true));
        Collections.sort(packs);
        return packs;
    }

    private static List<String> names(File zip) throws Exception {
        List<String> names = new ArrayList<String>();
        ZipFile zf = new ZipFile(zip);
        for (ZipEntry e : Collections.list(zf.entries()))
            names.add(e.getName());
        zf.close();
        Collections.sort(names);
        return names;
    }

    @Test
    public void packsClassicDirectory() throws Exception {
        File in = tmp.newFolder("ieee2004");
        classicSet(in);
        File out = new File(tmp.getRoot(), "out");
        IEEEPackCreator.main(new String[] { "-i", in.getAbsolutePath(), "-o", out.getAbsolutePath() });

        List<File> packs = packs(out);
        assertEquals(1, packs.size());
        assertTrue(packs.get(0).getName().matches("ieee-\\d{8}-00000\\.zip"));
        List<String> names = names(packs.get(0));
        assertTrue(names.toString(), names.contains("archive/" + ARTICLE + "/content/full-text/main.pdf"));
        assertTrue(names.contains("metadata/bwmeta-2.1.0/" + ARTICLE + ".xml"));
        assertTrue(names.contains("metadata/bwmeta-2.1.0/bwmeta1.element.ieee-publication-42.xml"));
        assertTrue(names.contains("metadata/bwmeta-2.1.0/bwmeta1.element.ieee-issue-1001.xml"));
        assertTrue(names.contains("import.properties"));
        // two articles, the publisher, the publication, the volume and the issue
        assertEquals(8, names.size());
    }

    @Test
    public void packsEveryLayoutOfTree() throws Exception {
        File tree = tmp.newFolder("tree");
        classicSet(new File(tree, "ieee2004"));
        File old = new File(tree, "ieee2007/ieee2007_Q1-2");
        // two sibling zips give two packs, each under its own name
        zip(new File(old, "q1.zip"), "q1/publication.xml", null);
        zip(new File(old, "q2.zip"), "q2/publication.xml", null);
        // One pdf folder beside both zips serves the PDFs of each.
        FileUtils.writeStringToFile(new File(old, "pdf/" + PDF), "%PDF old", "UTF-8");
        // The newest layout keeps the XML and the PDF inside one zip, under the same folder.
        zip(new File(tree, "ieee2008/IEEEper/per.zip"), "a/b/publication.xml", null, "a/b/" + PDF, "%PDF new");
        File out = new File(tmp.getRoot(), "out");

        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Output is captured with autoflush and restored in finally, so a failing run still gives
        // System.out back.
        System.setOut(new PrintStream(printed, true));
        try {
            IEEEMultiDirPackCreator.main(new String[] { "-i", tree.getAbsolutePath(), "-o", out.getAbsolutePath() });
        } finally {
            System.setOut(stdout);
        }

        List<File> packs = packs(out);
        assertEquals(4, packs.size());
        // Path order follows the folder names, so the classic set comes first and the single-zip
        // set last.
        assertTrue(packs.get(0).getPath().contains("ieee2004"));
        assertTrue(packs.get(1).getPath().contains("ieee2007_Q1-2" + File.separator + "q1"));
        assertTrue(packs.get(2).getPath().contains("ieee2007_Q1-2" + File.separator + "q2"));
        assertTrue(packs.get(3).getPath().contains("IEEEper"));
        for (File pack : packs)
            assertTrue(pack + " " + names(pack), names(pack).contains("archive/" + ARTICLE + "/content/full-text/main.pdf"));
        // Only text after the "IEEE All importers" heading is checked, so per-set lines printed
        // earlier cannot match. Four sets with one PDF each give 4, and two articles each give 8
        // leaves.
        String totals = printed.toString().substring(printed.toString().indexOf("IEEE All importers"));
        assertTrue(totals, totals.contains("\n4 elemnts wioth pdfs") && totals.contains("\n8 leafs (articles) has been saved"));
    }
}
