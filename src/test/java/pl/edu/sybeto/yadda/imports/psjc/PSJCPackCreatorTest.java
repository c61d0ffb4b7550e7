/*
 * Loads the BPSJC schema and sample data into an in-memory H2 database in DB2 mode, adds a 2006
 * paper to the same journal, and runs PSJCPackCreator for ISSN 0033-2364 and year 2005. The
 * creator finds the database through the psjc.jdbc.url system property, which is cleared after
 * each test. The single pack must hold only the journal, its 2005 year and volume, and the two
 * 2005 papers, together with import.properties.
 */
package pl.edu.sybeto.yadda.imports.psjc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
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
 * One run of the PSJC pack creator for one journal's year, on BPSJC rows in H2 (DB2 mode) holding
 * two journals and papers of two years.
 */
public class PSJCPackCreatorTest {

    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory database alive when connections close, so the data
     * loaded here is still there for the creator's own connection.
     */
    private static final String URL = "jdbc:h2:mem:psjc_pack_test;MODE=DB2;DB_CLOSE_DELAY=-1";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void clearSetting() {
        System.clearProperty("psjc.jdbc.url");
    }

    private static void run(Connection c, String resource) throws Exception {
        // The script is read as UTF-8 so Polish text in the SQL keeps its characters.
        RunScript.execute(c, new InputStreamReader(PSJCPackCreatorTest.class.getResourceAsStream(resource), "UTF-8"));
    }

    @Test
    public void packsOnlyTheGivenJournalYear() throws Exception {
        Connection c = DriverManager.getConnection(URL, "sa", "");
        run(c, "/pl/edu/sybeto/yadda/imports/baztech/bpsjc-schema.sql");
        run(c, "/pl/edu/sybeto/yadda/imports/baztech/bpsjc-data.sql");
        // a paper of the same journal in another year
        c.createStatement().executeUpdate("INSERT INTO BPSJC.PAPER (ID, F01, F08, F12, F14, F21) VALUES "
                + "('BAT1-0001-0003', 'Przegląd Spawalnictwa', '0033-2364', '2006', 'nr 1', 'Other year')");
        System.setProperty("psjc.jdbc.url", URL);
        File out = tmp.newFolder("out");

        // The arguments are user, password, output folder, "10", the ISSN option with its value
        // attached, and the year.
        PSJCPackCreator.main(new String[] { "sa", "", out.getAbsolutePath(), "10", "-i0033-2364", "2005" });
        // The connection stays open until after the run.
        c.close();

        File[] packs = out.listFiles();
        assertEquals(1, packs.length);
        // The pack name is psjc, eight digits and five lowercase hex characters.
        assertTrue(packs[0].getName(), packs[0].getName().matches("psjc-\\d{8}-[0-9a-f]{5}\\.zip"));
        ZipFile zip = new ZipFile(packs[0]);
        List<String> names = new ArrayList<String>();
        StringBuilder metadata = new StringBuilder();
        for (ZipEntry e : Collections.list(zip.entries())) {
            names.add(e.getName());
            if (e.getName().startsWith("metadata/"))
                metadata.append(IOUtils.toString(zip.getInputStream(e), "UTF-8"));
        }
        String description = IOUtils.toString(zip.getInputStream(zip.getEntry("import.properties")), "UTF-8");
        zip.close();
        // journal, year 2005, its volume and its two papers; no publisher element
        assertEquals(names.toString(), 6, names.size());
        assertTrue(names.contains("metadata/bwmeta-2.1.0/bwmeta1.element.psjc-BAT1-0001-0001.xml"));
        assertTrue(names.contains("metadata/bwmeta-2.1.0/bwmeta1.element.psjc-BAT1-0001-0002.xml"));
        // Biuletyn belongs to the other journal in the sample data, so it must not appear.
        assertTrue(metadata.indexOf("Biuletyn") < 0);
        assertTrue(metadata.indexOf(">2006<") < 0);
        assertTrue(metadata.toString(), metadata.indexOf("position=\"12-18\"") > 0);
        // The stored description repeats the selection arguments as given.
        assertTrue(description, description.contains("-i0033-2364 2005"));
    }
}
