/*
 * Checks ContinuationParser, which turns a separated-value file of journal continuations into
 * Continuation objects, and IssnTitlePairCsvParser, which reads ISSN and title pairs. Each
 * continuation row holds an id cell (ISSN plus title), then title, ISSN, previous, next and notes.
 * Of the five lines in CSV only two become continuations: the header, the too-short row and the
 * empty row give none. A missing file yields an empty list, while a quoted cell with a line break
 * inside ends the parse with IllegalStateException.
 */
package pl.edu.sybeto.yadda.imports.baztech.continuations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.edu.sybeto.yadda.imports.baztech.utils.IssnTitlePairCsvParser;

public class ContinuationParserTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The id cells separate ISSN and title once with a comma and space and once with a space only;
     * both are expected to be split into the pair. The second row has five cells and no notes
     * cell.
     */
    private static final String CSV =
            "ID;Tytuł;ISSN;Poprzedni;Następny;Uwagi\n"
            + "1234-567X, Przegląd Mechaniczny;Przegląd Mechaniczny;1234-567X;0033-2232 Mechanik Polski;;od 2001\n"
            + "2345-6789 Zeszyty Naukowe;Zeszyty Naukowe;2345-6789;;Nowe Zeszyty\n"
            + "too;short\n"
            + ";;;;\n";

    @Test
    public void parsesContinuationsFromCsv() throws Exception {
        File csv = tmp.newFile("continuations.csv");
        FileUtils.writeStringToFile(csv, CSV, "UTF-8");

        List<Continuation> result = new ContinuationParser().parse(csv.getPath(), ";");

        assertEquals(2, result.size());
        Continuation first = result.get(0);
        assertEquals(new IssnTitlePair("1234-567X", "Przegląd Mechaniczny"), first.getIssnTitle());
        assertEquals(new IssnTitlePair("0033-2232", "Mechanik Polski"), first.getPreviousIssnTitle());
        // An empty next cell is expected to give an empty pair rather than null.
        assertTrue(first.getNextIssnTitle().isEmpty());
        assertEquals("od 2001", first.getNotes());
        Continuation second = result.get(1);
        // A cell with a title and no ISSN gives a pair whose ISSN is the empty string.
        assertEquals(new IssnTitlePair("", "Nowe Zeszyty"), second.getNextIssnTitle());
        // The second row stops before the notes column, so its notes are null rather than empty.
        assertNull(second.getNotes());
    }

    @Test
    public void missingFileGivesNoContinuations() {
        // The file was never created, and the parser is expected to return an empty list instead
        // of failing.
        assertTrue(new ContinuationParser().parse(new File(tmp.getRoot(), "none.csv").getPath(), ";").isEmpty());
    }

    @Test(expected = IllegalStateException.class)
    public void lineBreakInsideIssnTitleCellStopsTheParse() {
        // The Reader overload is used; the quoted id cell holds a newline between its ISSN and
        // title.
        new ContinuationParser().parse(new StringReader("\"1234-5678 A\nB\";A;1234-5678;;\n"), ";");
    }

    @Test
    public void issnTitleCsvSkipsHeaderAndRowsWithoutIssn() throws Exception {
        File csv = tmp.newFile("issn.csv");
        // The file is written in windows-1250 with "|" as separator, so the expected title, with
        // its Polish letter, only matches if the parser reads that charset.
        FileUtils.writeStringToFile(csv, "Tytuł|ISSN\nPrzegląd Elektrotechniczny|0033-2097\nBez ISSN|\n",
                Charset.forName("windows-1250"));

        // The result is copied into a list so it can be indexed.
        List<IssnTitlePair> pairs = new ArrayList<IssnTitlePair>(new IssnTitlePairCsvParser().parse(csv, "|"));

        assertEquals(1, pairs.size());
        assertEquals(new IssnTitlePair("0033-2097", "Przegląd Elektrotechniczny"), pairs.get(0));
    }
}
