/*
 * Lays out an "sjou1" delivery directory in a temporary root, runs OldSpringerConverter.main on it
 * through the oldspringer.root system property, and checks the zip it writes. The delivery holds
 * article XML under meta/v12 and a matching placeholder PDF under papers/v12. The expected entry
 * set covers the whole hierarchy: publisher institution, publisher, journal, journal year, volume,
 * issue, two articles and the two archived PDFs. A second test calls buildSeries directly and
 * checks that the series element sits at the series level.
 */
package pl.edu.sybeto.yadda.imports.oldspringer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.edu.sybeto.yadda.desklight.model.Element;
import pl.edu.sybeto.yadda.imports.oldspringer.model.XIssue;

public class OldSpringerConverterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Each name here is both a test resource (name + ".xml") and the base name of the PDF written
     * for it.
     */
    private static final String[] ARTICLES = {"s00208-003-0001", "s00208-003-0002"};

    @Test
    public void convertsSjouDirectoryToPackage() throws Exception {
        File sjou = new File(tmp.getRoot(), "sjou1");
        for (String name : ARTICLES) {
            InputStream in = getClass().getResourceAsStream(name + ".xml");
            // copyInputStreamToFile creates the missing meta/v12 parent directories.
            FileUtils.copyInputStreamToFile(in, new File(sjou, "meta/v12/" + name + ".xml"));
            in.close();
            // The PDF body is only a header plus the name, so each archived file can be told
            // apart.
            FileUtils.writeStringToFile(new File(sjou, "papers/v12/" + name + ".pdf"), "%PDF-1.4 " + name, "US-ASCII");
        }

        // The converter reads its root from this property; it is cleared in finally so later tests
        // in the same JVM do not see it.
        System.setProperty("oldspringer.root", tmp.getRoot().getPath());
        try {
            OldSpringerConverter.main(new String[0]);
        } finally {
            System.clearProperty("oldspringer.root");
        }

        // The zip is named after the delivery directory and written next to it in the root.
        ZipFile zip = new ZipFile(new File(tmp.getRoot(), "sjou1.zip"));
        try {
            Set<String> names = new TreeSet<String>();
            for (ZipEntry e : Collections.list(zip.entries())) {
                names.add(e.getName());
            }
            String f = "fragments/element/";
            Set<String> expected = new TreeSet<String>();
            // One article file is named by its DOI and the other by journal, volume, issue and
            // article number. The PDFs are expected under archive/.../meta/v12 even though they
            // were written under papers/v12.
            Collections.addAll(expected, f + "publisherinst-custom-springerverlag.xml", f + "publisher-custom-springerverlag.xml",
                    f + "springer-journal-208.xml", f + "springer-journal-208-2003.xml", f + "springer-volume-208-12.xml",
                    f + "springer-issue-208-12-3.xml", f + "springer-article-doi-s00208-003-0001.xml",
                    f + "springer-article-208-12-3-0002.xml", "archive/springer/sjou1/meta/v12/s00208-003-0001.pdf",
                    "archive/springer/sjou1/meta/v12/s00208-003-0002.pdf");
            // Both sides are TreeSets, so order does not matter, but any extra or missing entry
            // fails.
            assertEquals(expected, names);

            String volume = IOUtils.toString(zip.getInputStream(zip.getEntry(f + "springer-volume-208-12.xml")), "UTF-8");
            assertTrue(volume, volume.contains("level=\"bwmeta1.level.hierarchy_Journal_Volume\""));
            // The volume must point to the journal-year element, not straight to the journal.
            assertTrue(volume, volume.contains("ref=\"bwmeta1.element.springer-journal-208-2003\""));

            String article = IOUtils.toString(zip.getInputStream(zip.getEntry(f + "springer-article-doi-s00208-003-0001.xml")), "UTF-8");
            assertTrue(article, article.contains("ref=\"bwmeta1.element.springer-issue-208-12-3\""));
            // Both AMS codes must appear space-separated in one attribute value.
            assertTrue(article, article.contains("bwmeta1.category.ams-35J60 bwmeta1.category.ams-47H10"));
            assertTrue(article, article.contains("<date type=\"approved\">2003-01-15</date>"));
            assertTrue(article, article.contains("value=\"Banacha 2, 02-097 Warsaw, Poland\""));
        } finally {
            zip.close();
        }
    }

    @Test
    public void seriesSitsAtTheSeriesLevel() {
        XIssue issue = new XIssue();
        issue.setSeries(new XIssue.Series());
        issue.getSeries().setTitle("Lecture Notes");
        // The arguments are the series id, the parent journal id and the issue that holds the
        // series title.
        Element series = new OldSpringerConverter().buildSeries("bwmeta1.element.springer-series-1", "bwmeta1.element.springer-journal-208", issue);
        assertEquals("bwmeta1.level.hierarchy_Journal_Series", series.getLevels().get(0).getLevelExtId());
    }
}
