/*
 * Checks that BasicPackImporter loads an IEEE pack into catalog and archive services kept in one
 * temporary folder, and how each overwrite mode treats objects already stored there. Before each
 * test the pack is built from publication.xml and two small PDFs and imported with ALWAYS. Tests
 * then tag objects with "marker" through their own CatalogFacade, import the same pack file again
 * with another mode, and judge which objects were replaced by whether the tag survived and whether
 * archive ids changed. Every facade points at the same services folder, so the test's catalog and
 * archive2 read what the importer wrote.
 */
package pl.edu.sybeto.yadda.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collection;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.edu.sybeto.yadda.imports.ieee.IEEEPackCreator;
import pl.edu.sybeto.yadda.service2.CatalogObject;
import pl.edu.sybeto.yadda.service2.CatalogObjectPart;
import pl.edu.sybeto.yadda.service2.YaddaObjectID;
import pl.edu.sybeto.yadda.service2.catalog.impl.CatalogFacade;
import pl.edu.sybeto.yadda.service2.editor.impl.EditorFacade;
import pl.edu.sybeto.yadda.service3.ArchiveObject2Meta;
import pl.edu.sybeto.yadda.service3.archive.impl.ArchiveFacade2;
import pl.edu.sybeto.yadda.service3.storage.impl.StorageFacade2;

/**
 * BasicPackImporter on an IEEE pack (two articles with their PDFs), into the stand-in services.
 */
public class BasicPackImporterTest {

    static final String ARTICLE1 = "bwmeta1.element.ieee-article-500001";

    static final String ARTICLE2 = "bwmeta1.element.ieee-article-500002";

    static final String ISSUE = "bwmeta1.element.ieee-issue-1001";

    /**
     * Archive path of article 1's full text; the tests expect the importer to store the PDF here
     * and to rewrite the pack's locations to it.
     */
    static final String PDF1 = "yar://" + ARTICLE1 + "/content/full-text/main.pdf";

    /**
     * Passed to every process call; loadsObjectsAndTheirFiles expects each imported object to
     * carry exactly this tag.
     */
    static final Collection<String> TAGS = Arrays.asList("collection:ieee");

    /**
     * A fresh root for each test, so every test starts with empty services and packs folders.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    File services;

    CatalogFacade catalog;

    ArchiveFacade2 archive2;

    /**
     * Writes the IEEE pack of the sample publication, with a PDF for each of its two articles.
     */
    static File ieeePack(File dir) throws Exception {
        File in = new File(dir, "ieee");
        // The publication metadata comes from the test classpath; copyInputStreamToFile creates
        // the metadata folder.
        InputStream publication = BasicPackImporterTest.class.getResourceAsStream("/pl/edu/sybeto/yadda/imports/ieee/publication.xml");
        FileUtils.copyInputStreamToFile(publication, new File(in, "metadata/publication.xml"));
        // The file contents are what loadsObjectsAndTheirFiles reads back from the archive to tell
        // the two PDFs apart.
        FileUtils.writeStringToFile(new File(in, "pdf_data/iel5/42/1001/500001.pdf"), "%PDF one", "UTF-8");
        FileUtils.writeStringToFile(new File(in, "pdf_data/iel5/42/1001/500002.pdf"), "%PDF two", "UTF-8");
        File out = new File(dir, "packs");
        out.mkdirs();
        IEEEPackCreator.main(new String[] { "-i", in.getAbsolutePath(), "-o", out.getAbsolutePath() });
        // Takes the first entry, so the packs folder is expected to hold the single pack written
        // by IEEEPackCreator; importAgain relies on the same entry.
        return out.listFiles()[0];
    }

    /**
     * An importer wired to the stand-ins keeping their objects in the folder.
     */
    static BasicPackImporter importer(File services, IImporter.OverwriteMode mode) {
        EditorFacade editor = new EditorFacade();
        editor.setDirectory(services);
        ArchiveFacade2 archive2 = new ArchiveFacade2();
        archive2.setDirectory(services);
        StorageFacade2 storage2 = new StorageFacade2();
        storage2.setDirectory(services);
        // The importer gets both this wrapper and archive2 itself, and all of them share one
        // directory with the catalog and editor.
        OSSArchive archive = new OSSArchive();
        archive.setArchiveFacade2(archive2);
        archive.setStorageFacade2(storage2);
        BasicPackImporter importer = new BasicPackImporter();
        importer.setArchive(archive);
        importer.setArchiveFacade2(archive2);
        importer.setCatalogFacade(new CatalogFacade(services));
        importer.setEditorFacade(editor);
        importer.setOverwriteMode(mode);
        return importer;
    }

    static byte[] archived(ArchiveFacade2 archive2, String path) throws Exception {
        // The path is the assertion message, so a failure names the archive path that was not
        // found.
        ArchiveObject2Meta meta = archive2.queryUniqueObject(path, true);
        assertNotNull(path, meta);
        // Only the DATA part is requested and its stream is read fully into bytes.
        return IOUtils.toByteArray(archive2.getObject(meta.getId(), new String[] { "DATA" }, true).getPart("DATA").getData());
    }

    @Before
    public void importPack() throws Exception {
        services = tmp.newFolder("services");
        catalog = new CatalogFacade(services);
        archive2 = new ArchiveFacade2();
        archive2.setDirectory(services);
        // A first import with ALWAYS fills the empty folder, leaving every object tagged with TAGS
        // only.
        IImporter importer = importer(services, IImporter.OverwriteMode.ALWAYS);
        importer.process(ieeePack(tmp.getRoot()), TAGS);
    }

    private void importAgain(IImporter.OverwriteMode mode) throws Exception {
        // Reuses the pack built in importPack instead of writing a new one, with a new importer
        // for the given mode.
        importer(services, mode).process(tmp.getRoot().toPath().resolve("packs").toFile().listFiles()[0], TAGS);
    }

    /**
     * Stores the object again with the marker tag (and the BWMETA1 part changed by the edit).
     */
    private void mark(String id, String bwmeta1Find, String bwmeta1Replace) throws Exception {
        CatalogObject<String> o = catalog.getObject(new YaddaObjectID(id));
        CatalogObjectPart<String> part = o.getPart("BWMETA1");
        part.setData(part.getData().replace(bwmeta1Find, bwmeta1Replace));
        // Replaces all tags, dropping collection:ieee, so the marker shows whether a later import
        // stored the object again.
        o.setTags(new String[] { "marker" });
        catalog.save(o, false);
    }

    private boolean marked(String id) throws Exception {
        return Arrays.asList(catalog.getObject(new YaddaObjectID(id)).getTags()).contains("marker");
    }

    @Test
    public void loadsObjectsAndTheirFiles() throws Exception {
        for (String id : new String[] { ARTICLE1, ARTICLE2, ISSUE }) {
            CatalogObject<String> o = catalog.getObject(new YaddaObjectID(id));
            assertArrayEquals(new String[] { "collection:ieee" }, o.getTags());
            assertTrue(o.getPart("BWMETA1").getData().contains("<element id=\"" + id + "\""));
            assertTrue(o.getPart("BWMETA2").getData().contains("bwmeta-2.1.0.xsd"));
        }
        // the pack locations point into the archive, where the files are
        assertTrue(catalog.getObject(new YaddaObjectID(ARTICLE1)).getPart("BWMETA1").getData().contains(">" + PDF1 + "<"));
        assertTrue(catalog.getObject(new YaddaObjectID(ARTICLE1)).getPart("BWMETA2").getData().contains(">" + PDF1 + "<"));
        assertEquals("%PDF one", new String(archived(archive2, PDF1), "UTF-8"));
        assertEquals("%PDF two", new String(archived(archive2, "yar://" + ARTICLE2 + "/content/full-text/main.pdf"), "UTF-8"));
        assertEquals("DIRECTORY", archive2.queryUniqueObject("yar://" + ARTICLE1 + "/content", true).getType());
    }

    @Test
    public void neverKeepsStoredObjectsAndFiles() throws Exception {
        // With two empty strings the BWMETA1 text stays as it was and only the marker tag is set.
        mark(ARTICLE1, "", "");
        ArchiveObject2Meta pdf = archive2.queryUniqueObject(PDF1, true);
        importAgain(IImporter.OverwriteMode.NEVER);
        assertTrue(marked(ARTICLE1));
        // NEVER leaves the stored PDF in place, so the archive id is the same after the second
        // import.
        assertEquals(pdf.getId(), archive2.queryUniqueObject(PDF1, true).getId());
    }

    @Test
    public void alwaysStoresAgain() throws Exception {
        mark(ARTICLE1, "", "");
        ArchiveObject2Meta pdf = archive2.queryUniqueObject(PDF1, true);
        ArchiveObject2Meta dir = archive2.queryUniqueObject("yar://" + ARTICLE1 + "/content", true);
        importAgain(IImporter.OverwriteMode.ALWAYS);
        assertTrue(!marked(ARTICLE1));
        // ALWAYS stores the PDF again under a new archive id, and the catalog object loses the
        // marker because its tags are written again.
        assertTrue(!pdf.getId().equals(archive2.queryUniqueObject(PDF1, true).getId()));
        // the directories stored before are kept
        assertEquals(dir.getId(), archive2.queryUniqueObject("yar://" + ARTICLE1 + "/content", true).getId());
    }

    @Test
    public void ifOlderKeepsOnlyHigherStoredVersions() throws Exception {
        // Adds version 5 to article 1's element; article 2 is marked without a version change, so
        // the two differ only in the stored version.
        mark(ARTICLE1, "<element id=\"" + ARTICLE1 + "\"", "<element id=\"" + ARTICLE1 + "\" version=\"5\"");
        mark(ARTICLE2, "", "");
        importAgain(IImporter.OverwriteMode.IF_OLDER);
        assertTrue(marked(ARTICLE1));
        // IF_OLDER keeps the stored object carrying version 5 and replaces the one whose BWMETA1
        // was unchanged.
        assertTrue(!marked(ARTICLE2));
    }

    @Test
    public void onlyLowLevelsKeepsStoredJournalLevels() throws Exception {
        mark(ISSUE, "", "");
        mark(ARTICLE1, "", "");
        importAgain(IImporter.OverwriteMode.ONLY_LOW_LEVELS);
        // ONLY_LOW_LEVELS leaves the stored issue but stores the article again.
        assertTrue(marked(ISSUE));
        assertTrue(!marked(ARTICLE1));
        // a deleted object counts as absent
        catalog.delete(new YaddaObjectID(ISSUE));
        importAgain(IImporter.OverwriteMode.ONLY_LOW_LEVELS);
        // Once deleted, the issue is imported again and comes back with TAGS, so the marker is
        // gone.
        assertTrue(!marked(ISSUE));
    }
}
