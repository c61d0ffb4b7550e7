/*
 * Runs EkonPackCreator.main against a local PostgreSQL schema and a PDF served over HTTP. The
 * schema is rebuilt for each test from the zeszyty-schema.sql resource and filled with one record.
 * The PDF comes from the JDK's built-in HttpServer, and setUp points the creator at both through
 * the ekon.jdbc.url and ekon.content.url system properties. The test opens the single pack and
 * checks the five-level hierarchy, the parsed pages, the keyword and the archived PDF bytes.
 * tearDown clears the properties, stops the server and drops the schema, so a running database is
 * required.
 */
package pl.edu.sybeto.yadda.imports.ekon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

/**
 * EkonPackCreator against the local PostgreSQL (schema ekon_test in database test) and a PDF
 * served by an in-process HTTP server.
 */
public class EkonPackCreatorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static final String DB = "jdbc:postgresql://127.0.0.1:5432/test";
    /**
     * Filled with 'x' in setUp and compared byte for byte with the archived copy.
     */
    private final byte[] pdf = new byte[1500];
    private HttpServer server;

    private void sql(String text) throws Exception {
        // The currentSchema parameter makes the unqualified table names in each statement resolve
        // in ekon_test.
        Connection c = DriverManager.getConnection(DB + "?currentSchema=ekon_test", "root", "");
        try {
            Statement st = c.createStatement();
            // The whole semicolon-joined script goes through one execute call, which the
            // PostgreSQL driver accepts.
            st.execute(text);
            st.close();
        } finally {
            c.close();
        }
    }

    @Before
    public void setUp() throws Exception {
        // Dropping with CASCADE first removes anything left in the schema by an earlier failed
        // run.
        sql("DROP SCHEMA IF EXISTS ekon_test CASCADE; CREATE SCHEMA ekon_test");
        sql(IOUtils.toString(getClass().getResourceAsStream("zeszyty-schema.sql"), StandardCharsets.UTF_8));
        // All rows share record number 1. The journal row has a title ending in a dot, labelled
        // volume and issue values, and pages written as "s. 5-20". The test expects the title
        // without its dot and the position "5-20". The keyword row holds a Polish and an English
        // form, and the English one is expected as the tag.
        sql("INSERT INTO t001 VALUES (1, 'zeszyty', 'ze0001', NULL);"
                + "INSERT INTO t040 VALUES (1, 'pol');"
                + "INSERT INTO t240 (numer, tytul, rok, vol, num, strony) VALUES"
                + " (1, 'Zeszyty Naukowe AE.', '2005', 't. 12', 'nr 3', 's. 5-20');"
                + "INSERT INTO t245 (numer, tytul) VALUES (1, 'Rynek kapitałowy');"
                + "INSERT INTO t100 VALUES (1, 'Kowalski', 'Jan', NULL, 'AE Kraków'), (1, 'Nowak', 'Anna', NULL, NULL);"
                + "INSERT INTO t980 VALUES (1, 'giełda', 'stock exchange')");
        Arrays.fill(pdf, (byte) 'x');
        // Port 0 lets the system pick a free port, which is read back when the content URL
        // property is set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // only the pdf_zgoda copy exists, so the pdf folder answers 404 and the fallback is taken
        server.createContext("/zeszyty/pdf_zgoda/ze0001.pdf", ex -> {
            // The content length is given up front, so the body is sent with a fixed length.
            ex.sendResponseHeaders(200, pdf.length);
            OutputStream os = ex.getResponseBody();
            os.write(pdf);
            os.close();
        });
        server.start();
        // The creator reads these properties, so they must be set before main runs.
        System.setProperty("ekon.jdbc.url", DB + "?currentSchema=ekon_test");
        System.setProperty("ekon.content.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("ekon.jdbc.url");
        System.clearProperty("ekon.content.url");
        // A delay of 0 stops the server at once, without waiting for exchanges to finish.
        server.stop(0);
        sql("DROP SCHEMA IF EXISTS ekon_test CASCADE");
    }

    @Test
    public void writesJournalHierarchyArticleAndPdf() throws Exception {
        File out = tmp.newFolder("out");
        EkonPackCreator.main(new String[] { "-u", "root", "-p", "x", "-o", out.getPath() });

        File[] packs = out.listFiles();
        assertEquals(1, packs.length);
        assertTrue(packs[0].getName().matches("ekon-\\d{8}-00000\\.zip"));
        ZipFile zip = new ZipFile(packs[0]);
        List<String> xml = new ArrayList<String>();
        for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
            String name = e.nextElement().getName();
            if (name.startsWith("metadata/bwmeta-2.1.0/")) {
                // Only metadata XML entries are collected; the PDF archive entry is checked
                // separately below.
                xml.add(IOUtils.toString(zip.getInputStream(zip.getEntry(name)), StandardCharsets.UTF_8));
            }
        }
        // journal, year, volume, issue, article
        assertEquals(5, xml.size());
        String all = String.join("\n", xml);
        for (String level : new String[] { "Journal", "Year", "Volume", "Number", "Article" }) {
            // Each of the five levels must appear as the current level of some element.
            assertTrue(level, all.contains("<current level=\"bwmeta1.level.hierarchy_Journal_" + level + "\""));
        }
        // The trailing dot of the journal title is gone in the ancestor name of the lower levels.
        assertTrue(all.contains(">Zeszyty Naukowe AE</name></ancestor>"));
        assertTrue(all.contains("position=\"5-20\""));
        assertTrue(all.contains("<tag>stock exchange</tag>"));
        // The element id carries the record number zero-padded to twelve digits, and the file
        // keeps its served name.
        String pdfPath = "archive/bwmeta1.element.ekon-element-000000000001/content/full-text/ze0001.pdf";
        assertTrue(all.contains("<location>yadda.pack:/" + pdfPath + "</location>"));
        assertArrayEquals(pdf, IOUtils.toByteArray(zip.getInputStream(zip.getEntry(pdfPath))));
        zip.close();
    }
}
