/*
 * Drives PackCreator end to end with two anonymous sources and checks what it writes. The metadata
 * source serves fixed pages of parts, and the content source returns one PDF for each part. setUp
 * gives each test a fresh creator with a BWMeta 2.1 writer, a zip pack writer, a temporary output
 * folder and the collection name "test". Each test then sets its mode options and sources, calls
 * process, and unzips the packs to check entry names, contents and the description properties.
 * Entry names are compared as sorted lists, so the expected lists follow the order a TreeMap
 * gives.
 */
package pl.edu.sybeto.yadda.imports.commons.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.edu.sybeto.model.bwmeta.y.YContentFile;
import pl.edu.sybeto.model.bwmeta.y.YCurrent;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.model.bwmeta.y.YStructure;
import pl.edu.sybeto.yadda.bwmeta.transformers.YaddaTransformers;
import pl.edu.sybeto.yadda.imports.commons.ContentPart;
import pl.edu.sybeto.yadda.imports.commons.DataBatch;
import pl.edu.sybeto.yadda.imports.commons.IContentSource;
import pl.edu.sybeto.yadda.imports.commons.IMetadataSource;
import pl.edu.sybeto.yadda.imports.commons.MetadataPart;

/**
 * PackCreator on a small in-memory source: pack names, entry paths, batch splitting, chunk mode
 * and metadata-only mode.
 */
public class PackCreatorTest {

    /**
     * TemporaryFolder gives every test a new root and removes it afterwards, so packs from one
     * test never show up in another test's listing.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File out;

    private PackCreator creator;

    @Before
    public void setUp() throws Exception {
        out = tmp.newFolder("out");
        creator = new PackCreator();
        // Writes Y objects as BWMeta 2.1; every test expects these files under the
        // metadata/bwmeta-2.1.0 folder of the pack.
        creator.setBwmetaWriter(YaddaTransformers.BTF.getWriter(YaddaTransformers.Y, YaddaTransformers.BWMETA_2_1));
        creator.setPackWriter(new ZipPackWriter());
        creator.setOutputDirectory(out.getAbsolutePath());
        // The collection name becomes the middle of each pack name, as in "pre-test-<eight
        // digits>-00000.zip" in the first test.
        creator.setCollectionName("test");
    }

    /**
     * Builds an element with one English name and a journal hierarchy structure whose current
     * level is the journal level prefix plus the given suffix, such as "Article" or "Journal".
     */
    private static YElement element(String id, String level) {
        YElement e = new YElement();
        e.setId(id);
        e.addName(new YName(YLanguage.English, "name of " + id));
        YStructure s = new YStructure("bwmeta1.hierarchy-class.hierarchy_Journal");
        s.setCurrent(new YCurrent("bwmeta1.level.hierarchy_Journal_" + level));
        e.addStructure(s);
        return e;
    }

    /** A part of one article and the journal, with an NLM original. */
    private static MetadataPart part(String article) {
        MetadataPart p = new MetadataPart();
        p.setId("src-" + article);
        // The article comes first and the journal second; every part repeats the same journal id,
        // which lets the batch test see the journal written again in each pack.
        p.addEntity(element("bwmeta1.element." + article, "Article"));
        p.addEntity(element("bwmeta1.element.j", "Journal"));
        // The original is tagged with the "nlm" format, which becomes the entry
        // "metadata/nlm/<article id>.orig" while storing originals is on.
        p.addNextOriginal("<original of='" + article + "'/>", "nlm");
        return p;
    }

    /** Serves the given pages one by one, the page number being the resumption token. */
    private static IMetadataSource source(final List<List<MetadataPart>> pages) {
        return new IMetadataSource() {
            // Only sequential access is offered, so getData is never meant to be used and returns
            // null.
            public boolean isRandomAccessSupported() { return false; }
            public boolean isSequentialAccessSupported() { return true; }
            public MetadataPart getData(String id) { return null; }
            // A date-range fetch simply starts from page 0, like a sequential run.
            public DataBatch<MetadataPart> getBatch(Date from, Date to) { return getBatch(0); }
            public DataBatch<MetadataPart> getBatch(Serializable token) {
                // The token is a page index, and the returned token is n + 1 while another page
                // remains, otherwise null. With two pages, getBatch(0) returns token 1 and
                // getBatch(1) returns null, which ends the run.
                int n = (Integer) token;
                return new DataBatch<MetadataPart>(pages.get(n), n + 1 < pages.size() ? n + 1 : null);
            }
            public boolean doKnowsAboutFiles() { return false; }
        };
    }

    /** One PDF for every part. */
    private static IContentSource pdfs() {
        return new IContentSource() {
            public boolean isRandomAccessSupported() { return true; }
            public boolean isSequentialAccessSupported() { return false; }
            // Called with a part id, so the PDF body reads "pdf of src-a1" for part src-a1, which
            // the first test checks. Each call builds a new ContentPart with one full-text PDF
            // whose file name, main.pdf, becomes the last segment of its archive path.
            public ContentPart getData(String id) {
                YContentFile f = new YContentFile();
                f.setType("full-text");
                f.setFormat("application/pdf");
                f.addName(new YName(YLanguage.NoLinguisticContent, "main.pdf", "file-name"));
                ContentPart.Entry entry = new ContentPart.Entry();
                entry.setDescription(f);
                entry.setData(("pdf of " + id).getBytes());
                ContentPart cp = new ContentPart();
                cp.setId(id);
                cp.addFile(entry);
                return cp;
            }
            // Both batch methods return null; this source is used only through random access.
            public DataBatch<ContentPart> getBatch(Date from, Date to) { return null; }
            public DataBatch<ContentPart> getBatch(Serializable token) { return null; }
        };
    }

    private File[] packs() {
        File[] packs = out.listFiles();
        // listFiles gives no fixed order, so sorting by name puts packs in counter order 00000,
        // 00001 and so on.
        Arrays.sort(packs);
        return packs;
    }

    private static TreeMap<String, String> entries(File zip) throws Exception {
        TreeMap<String, String> entries = new TreeMap<String, String>();
        ZipFile zf = new ZipFile(zip);
        try {
            for (Enumeration<? extends ZipEntry> en = zf.entries(); en.hasMoreElements();) {
                ZipEntry e = en.nextElement();
                // Each entry is read fully as UTF-8 text under its name; the TreeMap keeps names
                // sorted for the list comparisons.
                entries.put(e.getName(), IOUtils.toString(zf.getInputStream(e), "UTF-8"));
            }
        } finally {
            zf.close();
        }
        return entries;
    }

    @Test
    public void writesMetadataContentOriginalsAndDescription() throws Exception {
        creator.setPackNamePrefix("pre");
        creator.setMetadataSource(source(Arrays.asList(Arrays.asList(part("a1")))));
        creator.setContentSource(pdfs());
        creator.process();

        File[] packs = packs();
        assertEquals(1, packs.length);
        // A pack name is prefix, collection, eight digits and a five-digit pack counter that
        // starts at zero.
        assertTrue(packs[0].getName(), packs[0].getName().matches("pre-test-\\d{8}-00000\\.zip"));
        TreeMap<String, String> entries = entries(packs[0]);
        // The archive path uses the element id, bwmeta1.element.a1, while the content itself was
        // looked up by the part id src-a1.
        assertEquals(Arrays.asList("archive/bwmeta1.element.a1/content/full-text/main.pdf", "import.properties",
                "metadata/bwmeta-2.1.0/bwmeta1.element.a1.xml", "metadata/bwmeta-2.1.0/bwmeta1.element.j.xml",
                "metadata/nlm/bwmeta1.element.a1.orig"), new ArrayList<String>(entries.keySet()));
        assertEquals("pdf of src-a1", entries.get("archive/bwmeta1.element.a1/content/full-text/main.pdf"));
        // The article XML links its file through a "yadda.pack:/" location that points at the
        // archive entry inside the same zip.
        assertTrue(entries.get("metadata/bwmeta-2.1.0/bwmeta1.element.a1.xml")
                .contains("yadda.pack:/archive/bwmeta1.element.a1/content/full-text/main.pdf"));
        Properties description = new Properties();
        // Properties.load on a stream reads ISO-8859-1, so the text is turned back into bytes in
        // that charset before loading.
        description.load(new ByteArrayInputStream(entries.get("import.properties").getBytes("ISO-8859-1")));
        // Two objects are the article and the journal, and the single content file is the PDF. The
        // counter below sees the article as the only leaf among the two elements.
        assertEquals("2", description.getProperty("bwmeta.object.count"));
        assertEquals("1", description.getProperty("content.file.count"));
        assertEquals(1, creator.getOutputCounter().getOutputLeafes());
        assertEquals(2, creator.getOutputCounter().getOutputElements());
    }

    @Test
    public void startsNewPackWhenBatchIsFull() throws Exception {
        // Each part holds two entities, so with a batch size of 2 every part fills a pack. Three
        // packs follow from pages of one and two parts, so splitting is not tied to pages.
        creator.setBatchSize(2);
        creator.setMetadataSource(source(Arrays.asList(Arrays.asList(part("a1")), Arrays.asList(part("a2"), part("a3")))));
        creator.process();

        File[] packs = packs();
        // Pack i holds article a(i+1), since the packs are sorted by counter.
        for (int i = 0; i < 3; i++) {
            assertTrue(packs[i].getName().endsWith("-0000" + i + ".zip"));
            // the journal is stored again in every pack
            assertEquals(Arrays.asList("import.properties", "metadata/bwmeta-2.1.0/bwmeta1.element.a" + (i + 1) + ".xml",
                    "metadata/bwmeta-2.1.0/bwmeta1.element.j.xml", "metadata/nlm/bwmeta1.element.a" + (i + 1) + ".orig"),
                    new ArrayList<String>(entries(packs[i]).keySet()));
        }
    }

    @Test
    public void chunkModeWritesOnlyMetadataChunks() throws Exception {
        // With chunk size 2, entities are grouped into numbered chunk files. The repeated journal
        // is written only once, leaving four entities: a1 and j in chunk 0, a2 and a3 in chunk 1.
        // No archive or original entries appear even though a content source is set.
        creator.setChunkSize(2);
        creator.setMetadataSource(source(Arrays.asList(Arrays.asList(part("a1"), part("a2"), part("a3")))));
        creator.setContentSource(pdfs());
        creator.process();

        File[] packs = packs();
        assertEquals(1, packs.length);
        TreeMap<String, String> entries = entries(packs[0]);
        assertEquals(Arrays.asList("import.properties", "metadata/bwmeta-2.1.0/chunk-00000.xml",
                "metadata/bwmeta-2.1.0/chunk-00001.xml"), new ArrayList<String>(entries.keySet()));
        String first = entries.get("metadata/bwmeta-2.1.0/chunk-00000.xml");
        assertTrue(first.contains("bwmeta1.element.a1") && first.contains("bwmeta1.element.j"));
        String second = entries.get("metadata/bwmeta-2.1.0/chunk-00001.xml");
        assertTrue(second.contains("bwmeta1.element.a2") && second.contains("bwmeta1.element.a3"));
        assertFalse(second.contains("bwmeta1.element.j\""));
    }

    @Test
    public void metadataOnlyModeStoresNeitherFilesNorOriginals() throws Exception {
        // With originals off and no content source set, only the two metadata files and the
        // description are left.
        creator.setStoringOriginals(false);
        creator.setMetadataSource(source(Arrays.asList(Arrays.asList(part("a1")))));
        creator.process();

        assertEquals(Arrays.asList("import.properties", "metadata/bwmeta-2.1.0/bwmeta1.element.a1.xml",
                "metadata/bwmeta-2.1.0/bwmeta1.element.j.xml"), new ArrayList<String>(entries(packs()[0]).keySet()));
    }

}
