/*
 * Imports the IEEE sample pack from BasicPackImporterTest into a temporary services folder. It
 * then uses BasicPackExporterFactory to export objects tagged collection:ieee in ZIP, TGZ and TAR
 * formats, with the catalog and archive facades reading the same folder. The test checks that all
 * three archives hold the same nine entry names. It then imports the TGZ into another empty folder
 * and checks that a PDF's bytes and the second article's catalog object are there.
 */
package pl.edu.sybeto.yadda.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarInputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.edu.sybeto.yadda.service2.YaddaObjectID;
import pl.edu.sybeto.yadda.service2.catalog.impl.CatalogFacade;
import pl.edu.sybeto.yadda.service3.archive.impl.ArchiveFacade2;

/**
 * BasicPackExporterFactory over the objects of an imported IEEE pack: one pack in each format, and
 * the tgz one loaded again into empty services.
 */
public class BasicPackExporterFactoryTest {

    /**
     * Archive path of the first article's full-text PDF inside an exported pack.
     */
    private static final String ARTICLE1_PDF = "archive/" + BasicPackImporterTest.ARTICLE1 + "/content/full-text/main.pdf";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Collects entry names in archive order and closes the stream; callers sort the list before
     * comparing.
     */
    private static List<String> tarNames(InputStream in) throws Exception {
        List<String> names = new ArrayList<String>();
        TarInputStream tar = new TarInputStream(in);
        for (TarEntry e = tar.getNextEntry(); e != null; e = tar.getNextEntry()) {
            names.add(e.getName());
        }
        tar.close();
        return names;
    }

    @Test
    public void exportsTaggedObjectsWithTheirFiles() throws Exception {
        File services = tmp.newFolder("services");
        // Imports with OverwriteMode.ALWAYS, using the shared IEEE pack and tags.
        BasicPackImporterTest.importer(services, IImporter.OverwriteMode.ALWAYS)
                .process(BasicPackImporterTest.ieeePack(tmp.getRoot()), BasicPackImporterTest.TAGS);
        ArchiveFacade2 archive2 = new ArchiveFacade2();
        archive2.setDirectory(services);
        BasicPackExporterFactory factory = new BasicPackExporterFactory();
        factory.setCatalogFacade(new CatalogFacade(services));
        factory.setArchiveFacade(archive2);
        // Only objects carrying this tag are exported.
        String[] tags = { "collection:ieee" };
        for (String format : new String[] { "ZIP", "TGZ", "TAR" }) {
            // The format name also serves as the file suffix, giving export.ZIP, export.TGZ and
            // export.TAR.
            factory.build(new File(tmp.getRoot(), "export." + format).getPath(), format, tags, false).export();
        }

        List<String> names = new ArrayList<String>();
        ZipInputStream zip = new ZipInputStream(new FileInputStream(new File(tmp.getRoot(), "export.ZIP")));
        for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
            names.add(e.getName());
        }
        zip.close();
        // Sorting makes the comparisons below independent of the order in which each format writes
        // its entries.
        Collections.sort(names);
        // six objects, two PDFs and the description
        assertEquals(9, names.size());
        assertTrue(names.toString(), names.contains(ARTICLE1_PDF));
        assertTrue(names.contains("metadata/bwmeta-2.1.0/" + BasicPackImporterTest.ISSUE + ".xml"));
        assertTrue(names.contains("import.properties"));

        List<String> tgz = tarNames(new GZIPInputStream(new FileInputStream(new File(tmp.getRoot(), "export.TGZ"))));
        List<String> tar = tarNames(new FileInputStream(new File(tmp.getRoot(), "export.TAR")));
        Collections.sort(tgz);
        Collections.sort(tar);
        // The gzip-wrapped tar and the plain tar must hold exactly the same names as the zip.
        assertEquals(names, tgz);
        assertEquals(names, tar);

        // the exported pack loads into empty services, files and all
        File copy = new File(tmp.getRoot(), "export.tgz");
        // The import below receives the pack under a lower-case .tgz name.
        new File(tmp.getRoot(), "export.TGZ").renameTo(copy);
        File other = tmp.newFolder("other");
        // No tags are given for this second import.
        BasicPackImporterTest.importer(other, IImporter.OverwriteMode.ALWAYS).process(copy, null);
        ArchiveFacade2 otherArchive = new ArchiveFacade2();
        otherArchive.setDirectory(other);
        // The PDF read back from the new archive must have the same bytes as the one imported at
        // the start.
        assertEquals("%PDF one", new String(BasicPackImporterTest.archived(otherArchive, BasicPackImporterTest.PDF1), "UTF-8"));
        assertTrue(new CatalogFacade(other).getObject(new YaddaObjectID(BasicPackImporterTest.ARTICLE2)) != null);
    }
}
