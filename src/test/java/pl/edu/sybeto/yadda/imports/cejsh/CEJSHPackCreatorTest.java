/*
 * Loads the schema script into an in-memory H2 database, inserts two Press XML records into
 * CEJSH.RECORD, and runs CEJSHPackCreator.main, then lists the entries of the single zip it
 * writes. The JDBC URL and the full-text base URL reach the creator only through system
 * properties, which are set before main and cleared after each test. The output folder goes in the
 * arguments. Entry names are counted by prefix to check the BWMeta files and the stored originals.
 */
package pl.edu.sybeto.yadda.imports.cejsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.IOUtils;
import org.h2.tools.RunScript;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * One run of the CEJSH pack creator on an H2 database in DB2 mode holding two Press records.
 */
public class CEJSHPackCreatorTest {

    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory database alive while the JVM runs, so connections the
     * creator opens itself see the tables and rows made here.
     */
    private static final String URL = "jdbc:h2:mem:cejsh_pack_test;MODE=DB2;DB_CLOSE_DELAY=-1";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void clearSettings() {
        System.clearProperty("cejsh.jdbc.url");
        System.clearProperty("cejsh.fulltext.url");
    }

    /**
     * Reads a resource from this class's package as UTF-8 text.
     */
    private static String press(String name) throws Exception {
        return IOUtils.toString(CEJSHPackCreatorTest.class.getResourceAsStream(name), "UTF-8");
    }

    @Test
    public void packsBothRecords() throws Exception {
        Connection c = DriverManager.getConnection(URL, "sa", "");
        // The schema script is loaded from CEJSHMetadataSource's package.
        RunScript.execute(c, new InputStreamReader(CEJSHMetadataSource.class.getResourceAsStream("cejsh-schema.sql"), "UTF-8"));
        PreparedStatement insert = c.prepareStatement("INSERT INTO CEJSH.RECORD (ID, XML) VALUES (?, ?)");
        for (String id : new String[] { "1", "2" }) {
            insert.setString(1, id);
            insert.setString(2, press("press-" + id + ".xml"));
            insert.executeUpdate();
        }
        System.setProperty("cejsh.jdbc.url", URL);
        // no full-text server: the check fails and no content is described
        System.setProperty("cejsh.fulltext.url", "http://127.0.0.1:9/content/");
        File out = tmp.newFolder("out");

        // The first two arguments are the same user and empty password as the connection above.
        CEJSHPackCreator.main(new String[] { "sa", "", out.getAbsolutePath(), "10" });
        c.close();

        File[] packs = out.listFiles();
        assertEquals(1, packs.length);
        // The name must be "cejsh-", eight digits, a dash, five lower-case hex digits and ".zip".
        assertTrue(packs[0].getName(), packs[0].getName().matches("cejsh-\\d{8}-[0-9a-f]{5}\\.zip"));
        List<String> names = new ArrayList<String>();
        ZipFile zip = new ZipFile(packs[0]);
        for (ZipEntry e : Collections.list(zip.entries()))
            names.add(e.getName());
        zip.close();
        int xml = 0, orig = 0;
        for (String name : names) {
            if (name.startsWith("metadata/bwmeta-2.1.0/"))
                xml++;
            if (name.startsWith("metadata/CEJSH/") && name.endsWith(".orig"))
                orig++;
        }
        // publisher, journal, year, volume, two issues, two articles
        assertEquals(names.toString(), 8, xml);
        // One original per inserted record.
        assertEquals(2, orig);
        // The zip must also hold import.properties at its root.
        assertTrue(names.contains("import.properties"));
    }
}
