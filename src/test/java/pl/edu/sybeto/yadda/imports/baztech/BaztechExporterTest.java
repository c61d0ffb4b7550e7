/*
 * Loads a schema and sample data into an in-memory H2 database in DB2 mode, then writes the
 * continuation and content CSV files and a properties file that sends all output into the
 * temporary folder. BaztechExporter.main then runs on those properties. XPath checks that
 * bt-000.xml holds journals, publishers and institutions, and that bt-001.xml holds years,
 * volumes, articles and libraries. The two content lists, each a source URL followed by a local
 * path, are checked last.
 */
package pl.edu.sybeto.yadda.imports.baztech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;

import org.apache.commons.io.FileUtils;
import org.dom4j.Document;
import org.dom4j.io.SAXReader;
import org.h2.tools.RunScript;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BaztechExporterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory database alive when connections close, so the
     * exporter's own connection through the same URL sees the loaded data.
     */
    private static final String URL = "jdbc:h2:mem:bpsjc_exporter_test;MODE=DB2;DB_CLOSE_DELAY=-1";

    private void runScript(Connection c, String resource) throws Exception {
        // The resource path is resolved from the class loader root, not relative to this class.
        RunScript.execute(c, new InputStreamReader(getClass().getClassLoader().getResourceAsStream(resource),
                StandardCharsets.UTF_8));
    }

    private void write(File f, String text) throws Exception {
        // UTF-8 is set explicitly because the texts hold Polish characters.
        Writer w = new OutputStreamWriter(new FileOutputStream(f), StandardCharsets.UTF_8);
        w.write(text);
        w.close();
    }

    @Test
    public void exportsJournalsThenYearsVolumesArticlesAndLibraries() throws Exception {
        Connection c = DriverManager.getConnection(URL, "sa", "");
        runScript(c, "pl/edu/sybeto/yadda/imports/baztech/bpsjc-schema.sql");
        runScript(c, "pl/edu/sybeto/yadda/imports/baztech/bpsjc-data.sql");

        File out = tmp.newFolder("out");
        File continuations = tmp.newFile("continuations.csv");
        // The delimiter is ";", as set in the properties. Each journal is given as "ISSN, title",
        // and the test expects the first journal to point to the second through a "continuated-by"
        // relation.
        write(continuations, "0033-2364, Przegląd Spawalnictwa;Przegląd Spawalnictwa;0033-2364;;"
                + "2083-0424, Biuletyn Instytutu Spawalnictwa\n");
        File contents = tmp.newFile("content.csv");
        // A header row is followed by one row of id, title and URL, separated by ";".
        write(contents, "id baztech;tytuł artykułu;url\nBAT1-0001-0001;Spawanie;http://ps.example/pdf/a.pdf\n");
        File props = tmp.newFile("baztech.properties");
        // The prefix ends in "/", so "bt-" plus a counter gives names such as bt-000.xml in the
        // output folder.
        String o = out.getAbsolutePath() + "/";
        write(props, "dataSource.url=" + URL + "\ndataSource.username=sa\ndataSource.password=\n"
                + "output.prefix=" + o + "bt-\ncontent.prefix=" + o + "\n"
                + "journal.contents.list=" + o + "journal-contents.lst\narticle.contents.list=" + o + "article-contents.lst\n"
                + "continuations.csv=" + continuations.getAbsolutePath() + "\ncontinuations.delimiter=;\n"
                + "content.csv=" + contents.getAbsolutePath() + "\ncontent.delimiter=;\n");

        BaztechExporter.main(new String[] { props.getAbsolutePath() });
        c.close();

        Document journals = new SAXReader().read(new File(out, "bt-000.xml"));
        assertEquals(2, journals.selectNodes("/bwmeta/element[starts-with(@id,'bwmeta1.element.baztech-journal-')]").size());
        assertEquals(2, journals.selectNodes("/bwmeta/element[starts-with(@id,'bwmeta1.element.baztech-publisher-')]").size());
        assertEquals(2, journals.selectNodes("/bwmeta/institution").size());
        // The journal id is the ISSN plus the title, lower-cased with spaces turned into
        // underscores, for example "2083-0424-biuletyn_instytutu_spawalnictwa".
        assertEquals("bwmeta1.element.baztech-journal-2083-0424-biuletyn_instytutu_spawalnictwa",
                journals.valueOf("//element[name='Przegląd Spawalnictwa']/relations[@type='continuated-by']/element-ref/@ref"));

        Document papers = new SAXReader().read(new File(out, "bt-001.xml"));
        assertEquals(2, papers.selectNodes("/bwmeta/element[starts-with(@id,'bwmeta1.element.baztech-year-')]").size());
        assertEquals(2, papers.selectNodes("/bwmeta/element[starts-with(@id,'bwmeta1.element.baztech-volume-')]").size());
        assertEquals(3, papers.selectNodes("/bwmeta/element[starts-with(@id,'bwmeta1.element.baztech-article-')]").size());
        assertEquals(1, papers.selectNodes("/bwmeta/institution[starts-with(@id,'bwmeta1.institution.baztech-library-')]").size());
        // Only the element whose id contains "-2005" gets a library contributor.
        assertEquals(1, papers.selectNodes("//element[contains(@id,'-2005')]/contributor[@role='library']").size());
        String a1 = "//element[@id='bwmeta1.element.baztech-article-BAT1-0001-0001']";
        assertEquals("12", papers.valueOf(a1 + "/hierarchy/range/@from"));
        assertEquals(2, papers.selectNodes(a1 + "/contributor[@role='author']").size());
        // XPath indexes start at 1, so k[2] is the second Polish keyword.
        assertEquals("stal o podwyższonej wytrzymałości", papers.valueOf(a1 + "/keywords[@lang='pl']/k[2]"));
        // a single page becomes a position, not a range
        assertEquals("19", papers.valueOf("//element[@id='bwmeta1.element.baztech-article-BAT1-0001-0002']/hierarchy/position/@value"));

        // Each line is the source URL, a space, and the target path under content.prefix plus
        // "contents/".
        assertEquals("http://images.example/pictures/ps.gif " + o + "contents/ps.gif\n",
                FileUtils.readFileToString(new File(out, "journal-contents.lst"), "UTF-8"));
        // The article target starts with the article id and a hyphen; the rest of the name is not
        // checked.
        assertTrue(FileUtils.readFileToString(new File(out, "article-contents.lst"), "UTF-8")
                .startsWith("http://ps.example/pdf/a.pdf " + o + "contents/BAT1-0001-0001-"));
    }
}
