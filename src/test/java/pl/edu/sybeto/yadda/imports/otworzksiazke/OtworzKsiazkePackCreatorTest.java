/*
 * Runs OtworzKsiazkePackCreator against a MySQL-protocol server on localhost and a temporary
 * folder of book files. Each test starts from a freshly created otworzksiazke_test database loaded
 * from the schema resource plus two books by one author and one publisher; the database is dropped
 * afterwards. book() writes the four files a book directory is expected to hold. The first test
 * checks date filtering and that every pack location named in the metadata exists as a zip entry.
 * The second checks that from and to bounds compare time of day as well as date.
 */
package pl.edu.sybeto.yadda.imports.otworzksiazke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * OtworzKsiazkePackCreator against the local MariaDB (its own database otworzksiazke_test) and a
 * book directory in a temp folder.
 */
public class OtworzKsiazkePackCreatorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static final String SERVER = "jdbc:mysql://127.0.0.1:3306/";
    /**
     * The Unicode settings keep the Polish titles intact when they are inserted and read back.
     */
    private static final String DB = SERVER + "otworzksiazke_test?useUnicode=true&characterEncoding=UTF-8";

    private void sql(String url, String text) throws Exception {
        // allowMultiQueries is appended with "?" or "&" depending on whether the URL already has a
        // query. SERVER has none and gets "?allowMultiQueries=true"; DB already has one and gets
        // "&". This lets a single execute run several semicolon-separated statements.
        Connection c = DriverManager.getConnection(url + (url.contains("?") ? "&" : "?") + "allowMultiQueries=true", "root", "");
        try {
            Statement st = c.createStatement();
            st.execute(text);
            st.close();
        } finally {
            c.close();
        }
    }

    @Before
    public void setUp() throws Exception {
        // Dropping before creating lets a run start clean even after an earlier run failed before
        // tearDown.
        sql(SERVER, "DROP DATABASE IF EXISTS otworzksiazke_test; CREATE DATABASE otworzksiazke_test DEFAULT CHARSET utf8");
        sql(DB, IOUtils.toString(getClass().getResourceAsStream("otworzksiazke-schema.sql"), StandardCharsets.UTF_8));
        // Book 10 (nowa) was updated in 2011 and book 11 (stara) in 2009; author 5 is linked to
        // both, and both belong to publisher 1.
        sql(DB, "INSERT INTO publishers VALUES (1, 'ab', 'Wydawnictwo AB', 'http://ab.example.pl');"
                + "INSERT INTO books VALUES (10, 'nowa', 'Nowa książka', 'CC BY', 1, NULL, '2011-03-05 10:00:00'),"
                + " (11, 'stara', 'Stara książka', 'CC BY', 1, NULL, '2009-06-01 12:00:00');"
                + "INSERT INTO authors VALUES (5, 'jan-kowalski', 'Jan Kowalski', 'Jan', 'Kowalski', NULL);"
                + "INSERT INTO authors_books VALUES (5, 10), (5, 11)");
    }

    @After
    public void tearDown() throws Exception {
        sql(SERVER, "DROP DATABASE IF EXISTS otworzksiazke_test");
    }

    /**
     * Each book gets its own directory named by slug, holding a cover, a PDF named after the slug,
     * one page image and one page text.
     */
    private void book(File dir, String slug) throws Exception {
        FileUtils.writeStringToFile(new File(dir, slug + "/okladka.jpg"), "cover " + slug, "UTF-8");
        FileUtils.writeStringToFile(new File(dir, slug + "/" + slug + ".pdf"), "%PDF " + slug, "UTF-8");
        FileUtils.writeStringToFile(new File(dir, slug + "/srednie_resize/0001.png"), "page 1", "UTF-8");
        FileUtils.writeStringToFile(new File(dir, slug + "/tekst_podwojny/1.txt"), "tekst 1", "UTF-8");
    }

    @Test
    public void writesBookFilesAtTheirPackLocationsAndSkipsBooksUpdatedBeforeFrom() throws Exception {
        File books = tmp.newFolder("books");
        book(books, "nowa");
        book(books, "stara");
        File out = tmp.newFolder("out");
        OtworzKsiazkePackCreator.main(new String[] { "-j", DB, "-u", "root", "-p", "empty",
                "-b", books.getPath(), "-o", out.getPath(), "-f", "2010-01" });

        File[] packs = out.listFiles();
        // Both books feed a single pack, so exactly one file is expected in the output folder.
        assertEquals(1, packs.length);
        ZipFile zip = new ZipFile(packs[0]);
        List<String> names = new ArrayList<String>();
        StringBuilder xml = new StringBuilder();
        for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
            String name = e.nextElement().getName();
            names.add(name);
            // The text of all XML entries is joined so later checks can search every metadata
            // record at once.
            if (name.endsWith(".xml")) {
                xml.append(IOUtils.toString(zip.getInputStream(zip.getEntry(name)), StandardCharsets.UTF_8));
            }
        }
        String props = IOUtils.toString(zip.getInputStream(zip.getEntry("import.properties")), StandardCharsets.UTF_8);
        zip.close();
        // The book id combines the database id 10 with the slug nowa.
        String bookId = "bwmeta1.element.id-from-db-book-otworz-ksiazke-10-slugnowa";
        assertTrue(names.contains("metadata/bwmeta-2.1.0/" + bookId + ".xml"));
        assertTrue(names.contains("metadata/bwmeta-2.1.0/bwmeta1.person.id-from-db-authors-otworz-ksiazke-5-slug-jan-kowalski.xml"));
        assertTrue(names.contains("metadata/bwmeta-2.1.0/bwmeta1.element.id-from-db-publisher-otworz-ksiazke-1.xml"));
        // stara was updated on 2009-06-01, before the 2010-01 bound, so no record may mention it.
        assertFalse(xml.toString().contains("slugstara"));
        // every file the metadata places in the pack is there: cover, PDF, page image, page text
        Matcher m = Pattern.compile("<location>yadda.pack:/([^<]*)</location>").matcher(xml);
        List<String> located = new ArrayList<String>();
        while (m.find()) {
            located.add(m.group(1));
        }
        // Only nowa is packed, and book() writes four files for it, so exactly four locations are
        // expected.
        assertEquals(4, located.size());
        for (String path : located) {
            assertTrue(path, names.contains(path));
        }
        assertTrue(located.contains("archive/" + bookId + "/content/plain-text/1.txt"));
        assertTrue(props.contains("content.file.count=4"));
        // The arguments passed were root and empty, yet the stored properties must show "-u user
        // -p password".
        assertTrue(props.contains("-u user -p password"));
    }

    @Test
    public void selectsBooksByTheTimeOfDayOfTheirUpdate() throws Exception {
        // stara was updated at 12:00 on 2009-06-01 and nowa at 10:00 on 2011-03-05
        File books = tmp.newFolder("books");
        book(books, "nowa");
        book(books, "stara");
        File out = tmp.newFolder("out");
        // stara (2009-06-01 12:00) falls after 11:00 on the from day, so it is included. nowa
        // (2011-03-05 10:00) falls after 09:00 on the to day, so it is left out.
        OtworzKsiazkePackCreator.main(new String[] { "-j", DB, "-u", "root", "-p", "empty",
                "-b", books.getPath(), "-o", out.getPath(), "-f", "2009-06-01T11:00", "-t", "2011-03-05T09:00" });

        ZipFile zip = new ZipFile(out.listFiles()[0]);
        assertNotNull(zip.getEntry("metadata/bwmeta-2.1.0/bwmeta1.element.id-from-db-book-otworz-ksiazke-11-slugstara.xml"));
        assertNull(zip.getEntry("metadata/bwmeta-2.1.0/bwmeta1.element.id-from-db-book-otworz-ksiazke-10-slugnowa.xml"));
        zip.close();
    }
}
