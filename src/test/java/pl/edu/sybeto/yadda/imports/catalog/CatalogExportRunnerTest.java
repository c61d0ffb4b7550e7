/*
 * Runs CatalogExportRunner end to end against a services directory in the temporary folder. Before
 * each test the yadda.services.dir property points there and ImportBwmeta loads two resources into
 * collections c1 and c2; after each test the property is cleared so it does not reach other tests.
 * The export helper writes a properties file, runs the runner through main with a file: URL, and
 * returns the first pack. Each test prepares the catalog or archive first, then checks the pack
 * XML and any content files.
 */
package pl.edu.sybeto.yadda.imports.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.edu.sybeto.yadda.service2.YaddaObjectID;
import pl.edu.sybeto.yadda.service2.catalog.impl.CatalogFacade;
import pl.edu.sybeto.yadda.service3.archive.impl.ArchiveFacade2;
import pl.edu.sybeto.yadda.service3.storage.impl.StorageFacade2;
import pl.edu.sybeto.yadda.tools.ImportBwmeta;
import pl.edu.sybeto.yadda.tools.OSSArchive;

public class CatalogExportRunnerTest {

    /**
     * The path is relative, so the tests must run from the project root.
     */
    private static final String RES = "src/test/resources/pl/edu/sybeto/yadda/tools/bwmeta/";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File services;

    private File out;

    @Before
    public void setUp() throws Exception {
        services = tmp.newFolder("services");
        // The property is set before the imports run, so the imports and the runner use the
        // temporary folder and not a shared one.
        System.setProperty("yadda.services.dir", services.getPath());
        ImportBwmeta.main(new String[] {RES + "elements.xml", "collection:c1"});
        ImportBwmeta.main(new String[] {RES + "pack", "collection:c2"});
    }

    @After
    public void tearDown() {
        System.clearProperty("yadda.services.dir");
    }

    /** @return the first pack written, or null when there is none */
    private String export(String from, String to, String collection) throws Exception {
        return export(from, to, collection, "plainExporter");
    }

    private String export(String from, String to, String collection, String exporter) throws Exception {
        // The nanoTime suffix gives each call its own output folder, so a later export in the same
        // test never reads a pack left by an earlier one; the null checks depend on this.
        out = new File(tmp.getRoot(), "out" + System.nanoTime());
        File props = tmp.newFile();
        // Paths are written with forward slashes, since a backslash in a properties file starts an
        // escape. Pack size is 10, and content goes into a content folder under the same output.
        FileUtils.writeStringToFile(props, "catalog.dateFrom=" + from + "\ncatalog.dateTo=" + to
                + "\ncatalog.collection=" + collection + "\ncatalog.packSize=10\ncatalog.packDirectory="
                + out.getPath().replace('\\', '/') + "\ncatalog.exporter=" + exporter
                + "\ncatalog.contentPath=" + out.getPath().replace('\\', '/') + "/content\n", "UTF-8");
        CatalogExportRunner.main(new String[] {"file:" + props.getPath()});
        File pack = new File(out, "fragments/element/import-0000.xml");
        // A missing first pack means nothing was exported, which the tests check as null.
        return pack.isFile() ? FileUtils.readFileToString(pack, "UTF-8") : null;
    }

    @Test
    public void archiveExporterSavesTheContentAndPointsTheLocationsThere() throws Exception {
        // Collection c9 holds the elements whose content locations are rewritten below.
        ImportBwmeta.main(new String[] {RES + "content.xml", "collection:c9"});
        // This writes an object's data straight into the archive layout under the services folder;
        // it is expected back as content/x1.pdf.
        FileUtils.writeStringToFile(new File(services, "archive/OBJ_x1/DATA"), "one", "UTF-8");
        ArchiveFacade2 archive2 = new ArchiveFacade2();
        archive2.setDirectory(services);
        StorageFacade2 storage2 = new StorageFacade2();
        storage2.setDirectory(services);
        OSSArchive oss = new OSSArchive();
        oss.setArchiveFacade2(archive2);
        oss.setStorageFacade2(storage2);
        oss.storeData("yar://bwmeta1.element.c1/content/full-text/main.pdf", "application/pdf",
                new ByteArrayInputStream("two".getBytes("UTF-8")), new String[0], false);

        // The archive exporter copies each content file into catalog.contentPath and writes
        // locations relative to it, as the next four checks show.
        String pack = export("", "", "c9", "archiveExporter");

        assertTrue(pack.contains("<localisation type=\"URI\">x1.pdf</localisation>"));
        assertTrue(pack.contains("<localisation type=\"URI\">bwmeta1.element.c1/content/full-text/main.pdf</localisation>"));
        assertEquals("one", FileUtils.readFileToString(new File(out, "content/x1.pdf"), "UTF-8"));
        assertEquals("two", FileUtils.readFileToString(new File(out, "content/bwmeta1.element.c1/content/full-text/main.pdf"), "UTF-8"));
    }

    /**
     * Formats the current time plus an offset in milliseconds, so date bounds stay relative to
     * when the imports ran.
     */
    private static String fmt(String pattern, long offset) {
        return new SimpleDateFormat(pattern).format(new Date(System.currentTimeMillis() + offset));
    }

    @Test
    public void exportsTheLiveObjectsOfTheCollection() throws Exception {
        // a1 is deleted before the export and must then be missing from the pack.
        new CatalogFacade(services).delete(new YaddaObjectID("bwmeta1.element.a1"));

        String pack = export("", "", "c1");

        // The pack must start with the XML declaration and the bwmeta root, and j1 must be the
        // first element.
        assertTrue(pack.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<bwmeta>\n<element id=\"bwmeta1.element.j1\""));
        assertTrue(pack.contains("<id-class class=\"bwmeta1.id-class.DOI\">"));
        assertFalse(pack.contains("bwmeta1.element.a1\""));
        assertFalse(pack.contains("bwmeta1.element.f1"));
        assertTrue(pack.endsWith("</bwmeta>\n"));
    }

    @Test
    public void datesBoundTheTimeOfTheLastChange() throws Exception {
        // One hour in milliseconds: 3600 × 1000 = 3,600,000.
        long hour = 3600 * 1000L;
        // From one hour ago at day precision to one hour ahead at hour precision covers the
        // imports just made; 5 pieces after the split mean 4 elements.
        assertEquals(5, export(fmt("yyyy-MM-dd", -hour), fmt("yyyy-MM-dd'T'HH", hour), "").split("<element ").length);
        // Starting one hour in the future, at millisecond precision, no object changed after that
        // time, so no pack is written.
        assertEquals(null, export(fmt("yyyy-MM-dd'T'HH:mm:ss.SSS", hour), "", ""));
        // Ending in January 2000 excludes every object imported now.
        assertEquals(null, export("", "2000-01", ""));
        // a date of another length is refused, so nothing is exported
        assertEquals(null, export("2000-1-1", "", ""));
    }
}
