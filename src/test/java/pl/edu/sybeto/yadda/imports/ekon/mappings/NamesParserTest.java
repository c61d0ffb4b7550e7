/*
 * Checks NamesParser on a map keyed like the t240 columns. parseNum runs first and its result is
 * passed to parseJournalName, then the parsed_* keys are read back. The cases cover labels and
 * closing punctuation, year ranges, a volume found in the number column, and blank values that
 * leave keys absent.
 */
package pl.edu.sybeto.yadda.imports.ekon.mappings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.HashMap;

import org.junit.Test;

public class NamesParserTest {

    /**
     * The input map holds raw column values, and null values are allowed.
     */
    private static HashMap<String, String> parse(String tytul, String rok, String vol, String num) {
        HashMap<String, String> d = new HashMap<String, String>();
        d.put("t240_tytul", tytul);
        d.put("t240_rok", rok);
        d.put("t240_vol", vol);
        d.put("t240_num", num);
        return NamesParser.parseJournalName(NamesParser.parseNum(d));
    }

    @Test
    public void labelsAndClosingPunctuationAreCut() {
        // Extra whitespace is collapsed, a trailing ". /" is cut, and labels such as "T." and "Nr"
        // are removed along with their dots.
        HashMap<String, String> d = parse(" Zeszyty  Naukowe AE w Krakowie. /", "2005 r.", "T. 12.", "Nr 3.");
        assertEquals("Zeszyty Naukowe AE w Krakowie", d.get("parsed_journal_name"));
        assertEquals("2005", d.get("parsed_year"));
        assertEquals("12", d.get("parsed_volume"));
        assertEquals("3", d.get("parsed_number"));
    }

    @Test
    public void yearRangeAndUnlabelledNumbers() {
        HashMap<String, String> d = parse("Ekonomia", "2004 / 2005", "vol.7", "3-4");
        // Spaces around the slash of a year range are dropped, and a label glued to a number
        // ("vol.7") is still removed.
        assertEquals("2004/2005", d.get("parsed_year"));
        assertEquals("7", d.get("parsed_volume"));
        assertEquals("3-4", d.get("parsed_number"));
    }

    @Test
    public void volumeInNumberColumnWhenVolumeIsBlank() {
        // When the volume column is blank, "t. 13, z. 2" in the number column is split into volume
        // 13 and number 2.
        HashMap<String, String> d = parse("Ekonomia", "2006", " ", "t. 13, z. 2");
        assertEquals("13", d.get("parsed_volume"));
        assertEquals("2", d.get("parsed_number"));
        // a label-like word is not a label: "nowy" keeps its "no"
        assertEquals("nowy", parse("E", null, null, "nowy").get("parsed_number"));
    }

    @Test
    public void blankValuesAddNothing() {
        // Values made only of punctuation or labels, or null, add no key at all rather than an
        // empty value.
        HashMap<String, String> d = parse(" . ", "b.r.", null, "nr");
        assertFalse(d.containsKey("parsed_journal_name"));
        assertFalse(d.containsKey("parsed_year"));
        assertFalse(d.containsKey("parsed_volume"));
        assertFalse(d.containsKey("parsed_number"));
    }
}
