/*
 * Runs the extractor built by YExportableExtractorBuilder on Press XML resources and checks the
 * list of exportables, ordered from publisher down to article. A local HTTP server answers 200
 * only for one full-text path and 404 for the rest. Its base URL goes into cejsh.fulltext.url
 * before any test and is cleared after all of them, so the extractor's full-text check reaches
 * this server. The first test reuses one manager for two documents to show it remembers the
 * journal between calls; the second builds a fresh manager.
 */
package pl.edu.sybeto.yadda.imports.cejsh.meta.press;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.dom4j.DocumentHelper;
import org.dom4j.io.SAXReader;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import pl.edu.sybeto.model.bwmeta.y.YContentFile;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.bwmeta.y.YInstitution;
import pl.edu.sybeto.model.bwmeta.y.YStructure;
import pl.edu.sybeto.yadda.imports.cejsh.meta.press.factories.YExportableExtractorBuilder;

/**
 * The press extractor on a Press document with authors, affiliations, keywords, an abstract and
 * references; the full-text host is a server on 127.0.0.1 that holds only PII0001.
 */
public class YExportableExtractorManagerTest {

    private static HttpServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 picks a free port; the chosen port is read back when the property is set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/content/", new HttpHandler() {
            public void handle(HttpExchange ex) throws java.io.IOException {
                // Only this exact path counts as found; any other path under /content/ gets 404.
                boolean found = ex.getRequestURI().getPath().equals("/content/PII0001/fulltext.pdf");
                // A length of -1 sends the status with no response body.
                ex.sendResponseHeaders(found ? 200 : 404, -1);
                ex.close();
            }
        });
        server.start();
        // The base URL ends in /content/, and the article location below is expected to end with
        // /content/PII0001/fulltext.pdf under it.
        System.setProperty("cejsh.fulltext.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/content/");
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("cejsh.fulltext.url");
        server.stop(0);
    }

    /**
     * Parses the named resource with dom4j and passes its root element to the manager.
     */
    private static List<YExportable> extract(YExportableExtractorManager manager, String name) throws Exception {
        return manager.exctractFrom(new SAXReader().read(YExportableExtractorManagerTest.class
                .getResourceAsStream("/pl/edu/sybeto/yadda/imports/cejsh/" + name)).getRootElement());
    }

    @Test
    public void extractsEveryLevelOfPressDocument() throws Exception {
        YExportableExtractorManager manager = new YExportableExtractorBuilder().buildYExportableExtractor();
        List<YExportable> result = extract(manager, "press-1.xml");

        // publisher, journal, year, volume, issue, article
        assertEquals(6, result.size());
        // Index 0 is the publisher, and index 5 the article.
        YInstitution publisher = (YInstitution) result.get(0);
        assertEquals("Versita", publisher.getDefaultName().getText());
        YElement article = (YElement) result.get(5);
        // These counts match the authors, affiliation, keywords, abstract and references in
        // press-1.xml.
        assertEquals(2, article.getContributors().size());
        assertEquals(1, article.getAffiliations().size());
        assertEquals("University of Warsaw", article.getAffiliations().get(0).getText());
        assertEquals(2, article.getTagLists().get(0).getValues().size());
        assertEquals(1, article.getDescriptions().size());
        assertEquals(2, article.getRelations().size());
        YContentFile fullText = (YContentFile) article.getContents().iterator().next();
        // The full-text location is kept because the server answered 200 for PII0001.
        assertTrue(fullText.getLocations().get(0).endsWith("/content/PII0001/fulltext.pdf"));
        // the article hangs under journal, year, volume and issue, in that order
        assertEquals(4, article.getStructure("bwmeta1.hierarchy-class.hierarchy_Journal").getAncestors().size());
        // The first ancestor is the journal, the second item of the list.
        assertEquals(result.get(1).getId(),
                article.getStructure("bwmeta1.hierarchy-class.hierarchy_Journal").getAncestors().get(0).getIdentity());

        // The second document names the same journal: the journal is not exported again, the
        // article without a full text gets no content, and the ids are derived, not random.
        List<YExportable> second = extract(manager, "press-2.xml");
        // Five items instead of six, because the journal seen in press-1 is not exported again.
        assertEquals(5, second.size());
        // The publisher is exported again, but with the same id as before.
        assertEquals(result.get(0).getId(), second.get(0).getId());
        // With the journal skipped, the year moves to index 1 and must have the same id as in
        // press-1.
        assertEquals(result.get(2).getId(), second.get(1).getId());
        // Index 4 is the article; the server answers 404 for its full text, so it has no content.
        assertTrue(((YElement) second.get(4)).getContents().isEmpty());
    }

    @Test
    public void articleWithoutPagesKeepsItsAncestors() throws Exception {
        // an online-first article: press-2 without its ArticleFirstPage
        String xml = IOUtils.toString(getClass().getResourceAsStream("/pl/edu/sybeto/yadda/imports/cejsh/press-2.xml"), "UTF-8")
                .replace("<ArticleFirstPage>21</ArticleFirstPage>", "");
        // A fresh manager has not seen the journal, so all six items come back and the article is
        // at index 5.
        List<YExportable> result = new YExportableExtractorBuilder().buildYExportableExtractor()
                .exctractFrom(DocumentHelper.parseText(xml).getRootElement());

        YStructure structure = ((YElement) result.get(5)).getStructure("bwmeta1.hierarchy-class.hierarchy_Journal");
        assertEquals(4, structure.getAncestors().size());
        // Without a first page, the article's own level has no position, yet all four ancestors
        // remain.
        assertNull(structure.getCurrent().getPosition());
    }
}
