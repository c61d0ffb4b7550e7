/*
 * Parses a folder holding the sample publication XML through IEEEMetadataDirNewParser, built on a
 * ToplevelParserFactory and an ElsevierContentSource. It checks the MetadataParts returned: one
 * per article, each with the article first and its publication, publisher, volume and issue. The
 * content source is shared with the parser, which fills it with PDFs found beside the XML, and the
 * tests read them back by part id. Further cases drop an article with no AMS id and expect null
 * from a folder without XML.
 */
package pl.edu.sybeto.yadda.imports.ieee.xmlParsingElements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.VFS;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.edu.sybeto.model.bwmeta.y.YContentFile;
import pl.edu.sybeto.model.bwmeta.y.YContributor;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.bwmeta.y.YInstitution;
import pl.edu.sybeto.model.bwmeta.y.YStructure;
import pl.edu.sybeto.yadda.imports.commons.MetadataPart;
import pl.edu.sybeto.yadda.imports.elsevier.elsevierReader.ElsevierContentSource;
import pl.edu.sybeto.yadda.imports.ieee.IEEEMetadataDirNewParser;

/**
 * The IEEE parser tree on one publication XML, read as the pack creators read it.
 */
public class IEEEParsersTest {

    private static final String JOURNAL = "bwmeta1.hierarchy-class.hierarchy_Journal";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Shared with the parser below; PDFs it finds are later read back by part id.
     */
    private ElsevierContentSource contentSource = new ElsevierContentSource();

    private IEEEMetadataDirNewParser parser = new IEEEMetadataDirNewParser(contentSource, new ToplevelParserFactory());

    private List<MetadataPart> parse(File dir) throws Exception {
        // The local folder is resolved through Commons VFS and passed as both folder arguments,
        // with an empty file list.
        FileObject fo = VFS.getManager().resolveFile(dir.getAbsolutePath());
        return parser.parseMetadataDir(fo, fo, new ArrayList<FileObject>());
    }

    static File sampleSet(File dir) throws Exception {
        InputStream in = IEEEParsersTest.class.getResourceAsStream("/pl/edu/sybeto/yadda/imports/ieee/publication.xml");
        FileUtils.copyInputStreamToFile(in, new File(dir, "publication.xml"));
        // The path iel5/42/1001/500001.pdf matches publication 42, issue 1001 and article 500001,
        // so only that article gets a file.
        FileUtils.writeStringToFile(new File(dir, "iel5/42/1001/500001.pdf"), "%PDF-1.4 test", "UTF-8");
        return dir;
    }

    /**
     * Returns the first entity of the given type whose id starts with the prefix, or null when
     * none does.
     */
    private static <T> T find(List<YExportable> entities, Class<T> type, String idPrefix) {
        for (YExportable e : entities)
            if (type.isInstance(e) && e.getId().startsWith(idPrefix))
                return type.cast(e);
        return null;
    }

    @Test
    public void parsesPublicationVolumeIssueAndArticles() throws Exception {
        List<MetadataPart> parts = parse(sampleSet(tmp.newFolder("set")));

        assertEquals(2, parts.size());
        MetadataPart part = parts.get(0);
        assertEquals("bwmeta1.element.ieee-article-500001", part.getId());
        List<YExportable> entities = part.getEntities();
        // Five entities: the article, the publication, the publisher, the volume and the issue.
        assertEquals(5, entities.size());

        YElement article = (YElement) entities.get(0);
        assertEquals("On testing packs", article.getDefaultName().getText());
        assertEquals("500001", article.getOneAttribute("amsid").getValue());
        assertEquals("10.1109/TTE.2004.500001", article.getIds().get(0).getValue());
        assertEquals("Packs are tested.", article.getDescriptions().get(0).getText());
        assertEquals(Arrays.asList("testing", "packs"), article.getTagLists().get(0).getValues());
        // The month is kept as the string "5", not as a month name.
        assertEquals("5", article.getDates().get(0).getMonth());
        // two authors of one affiliation share it
        assertEquals(1, article.getAffiliations().size());
        YContributor second = article.getContributors().get(1);
        assertEquals("Kowal", second.getOneName("surname").getText());
        // The second author refers to the shared affiliation by its id.
        assertEquals(article.getAffiliations().get(0).getId(), second.getAffiliationRefs().get(0));

        YStructure structure = article.getStructure(JOURNAL);
        assertEquals("bwmeta1.level.hierarchy_Journal_Article", structure.getCurrent().getLevel());
        assertEquals("1-9", structure.getCurrent().getPosition());
        // Each ancestor is looked up by its level and must point at the matching element id.
        assertEquals("bwmeta1.element.ieee-publication-42", structure.getAncestor("bwmeta1.level.hierarchy_Journal_Journal").getIdentity());
        assertEquals("bwmeta1.element.ieee-issue-1001", structure.getAncestor("bwmeta1.level.hierarchy_Journal_Number").getIdentity());
        YElement volume = find(entities, YElement.class, "bwmeta1.element.ieee-volume-");
        // The volume id has no fixed value here, so it is found by prefix and then matched.
        assertEquals(volume.getId(), structure.getAncestor("bwmeta1.level.hierarchy_Journal_Volume").getIdentity());
        assertEquals("12", volume.getDefaultName().getText());

        YElement publication = find(entities, YElement.class, "bwmeta1.element.ieee-publication-42");
        assertEquals("1234-5679", publication.getId("bwmeta1.id-class.ISSN"));
        YInstitution publisher = find(entities, YInstitution.class, "bwmeta1.element.ieee-publisher-");
        assertEquals("New York, USA", publisher.getOneAttribute("address").getValue());
        // The publisher is linked as the affiliation of the publication's first contributor.
        assertEquals(publisher.getId(), publication.getContributors().get(0).getAffiliationRefs().get(0));

        // the PDF found under iel<partition>/<publication>/<issue> goes into the pack
        YContentFile pdf = (YContentFile) article.getContents().get(0);
        // The location points inside the pack, under the article id and the fixed name main.pdf.
        assertEquals("yadda.pack:/archive/bwmeta1.element.ieee-article-500001/content/full-text/main.pdf", pdf.getLocations().get(0));
        assertEquals("%PDF-1.4 test", new String(contentSource.getData(part.getId()).getFiles().get(0).getData(), "UTF-8"));

        // without a file only the archive location is recorded
        YElement noPdf = (YElement) parts.get(1).getEntities().get(0);
        // The second article's position holds only one value.
        assertEquals("10", noPdf.getStructure(JOURNAL).getCurrent().getPosition());
        assertTrue(((YContentFile) noPdf.getContents().get(0)).getLocations().get(0).startsWith("yar://"));
        // No content was registered for the article without a PDF, and the parser's count shows
        // one element with a PDF.
        assertNull(contentSource.getData(parts.get(1).getId()));
        assertEquals(1, parser.getParsedElementsWithPDFsNumber());
    }

    @Test
    public void dropsArticleWithoutAmsId() throws Exception {
        File dir = tmp.newFolder("noams");
        // The first article lacks idamsid and must be dropped, while the second, with id 8, stays.
        FileUtils.writeStringToFile(new File(dir, "p.xml"), "<publication><title>T</title>"
                + "<publicationinfo><idamsid>7</idamsid></publicationinfo><volume><volumeinfo><year>2001</year>"
                // an issue without issuenum is not registered by number
                + "<issue><amsid>9</amsid></issue></volumeinfo>"
                + "<article><title>A</title><articleinfo/></article>"
                + "<article><title>B</title><articleinfo><idamsid>8</idamsid></articleinfo></article>"
                + "</volume></publication>", "UTF-8");
        List<MetadataPart> parts = parse(dir);
        assertEquals(1, parts.size());
        assertEquals("bwmeta1.element.ieee-article-8", parts.get(0).getId());
        // The publication with id 7 is still emitted inside the part that remains.
        assertNotNull(find(parts.get(0).getEntities(), YElement.class, "bwmeta1.element.ieee-publication-7"));
    }

    @Test
    public void dirWithoutXmlIsLeftToOtherParsers() throws Exception {
        // A folder with no XML gives null rather than an empty list.
        assertNull(parse(tmp.newFolder("empty")));
    }
}
