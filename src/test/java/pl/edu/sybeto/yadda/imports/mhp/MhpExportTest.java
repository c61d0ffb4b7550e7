/*
 * Builds a small MHP spreadsheet, runs the "mhp" export on it, and checks the XML it produces.
 * writeSheet writes a header row taken from MhpParser and then one row per string array, placing
 * values through COLUMNS. The export reads the input folder and writes into the output folder. The
 * assertions then read the first element file of the resulting package. The first two rows share
 * title, journal, year, volume and issue, so they must become one article with two authors.
 */
package pl.edu.sybeto.yadda.imports.mhp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.edu.sybeto.yadda.imports.export.ExportRunner;

/**
 * ExportRunner mhp on a sheet of three rows with pages, two of them one article.
 */
public class MhpExportTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Columns: ID, aut:Nazwisko, aut:Imię, Tytuł, journal, Rok, volume, Zeszyt, Strony. */
    private static final int[] COLUMNS = {0, 3, 4, 10, 12, 13, 15, 17, 18};

    private void writeSheet(File file, String[][] rows) throws Exception {
        HSSFWorkbook wb = new HSSFWorkbook();
        HSSFSheet sheet = wb.createSheet("mhp");
        HSSFRow header = sheet.createRow(0);
        // The header text comes from the parser's own headerNames field, so the header row always
        // matches whatever that field holds.
        String[] names = new MhpParser().headerNames;
        for (int i = 0; i < names.length; i++) {
            // The cell index is cast to short to match the HSSF createCell(short) overload.
            header.createCell((short) i).setCellValue(new HSSFRichTextString(names[i]));
        }
        for (int r = 0; r < rows.length; r++) {
            // Data rows start at sheet row 1 because row 0 holds the header.
            HSSFRow row = sheet.createRow(r + 1);
            for (int i = 0; i < COLUMNS.length; i++) {
                row.createCell((short) COLUMNS[i]).setCellValue(new HSSFRichTextString(rows[r][i]));
            }
        }
        FileOutputStream out = new FileOutputStream(file);
        wb.write(out);
        out.close();
    }

    @Test
    public void mergesRowsOfOneArticleAndPlacesPages() throws Exception {
        File in = tmp.newFolder("in");
        writeSheet(new File(in, "mhp.xls"), new String[][] {
            {"1", "Kowalski", "Jan", "Historia", "Karta", "2001", "3", "2", "12-20"},
            {"2", "Nowak", "Anna", "Historia", "Karta", "2001", "3", "2", "12-20"},
            {"3", "Wójcik", "Ewa", "Wspomnienia", "Karta", "2001", "3", "2", "21"}});
        File out = tmp.newFolder("out");

        ExportRunner.main(new String[] {"mhp", in.getPath(), out.getPath(), "10", "coll"});

        // Takes the first entry of the output folder, so the export must leave exactly one
        // directory there holding the package.
        File pack = new File(out.listFiles()[0], "imports_new/fragments/element/import-0000.xml");
        String xml = FileUtils.readFileToString(pack, "UTF-8");
        assertTrue(xml.contains("bwmeta1.element.mhp-publisher"));
        // split(marker).length - 1 counts the marker's occurrences; for example "a M b M c" splits
        // into 3 parts, giving 2. Rows 1 and 2 share the title Historia and row 3 is Wspomnienia,
        // so two articles are expected.
        assertEquals(2, xml.split("level=\"bwmeta1.level.hierarchy_Journal_Article\"").length - 1);
        // All three rows give Karta, 2001, volume 3, issue 2, so they share a single number
        // element.
        assertEquals(1, xml.split("level=\"bwmeta1.level.hierarchy_Journal_Number\"").length - 1);
        // A page value with a dash, 12-20, becomes a range, and a single page, 21, becomes a
        // position.
        assertTrue(xml.contains("<range from=\"12\" to=\"20\"/>"));
        assertTrue(xml.contains("<position value=\"21\"/>"));
        // The slice runs from the Historia name to the next closing element tag, so the author
        // check only looks inside that article.
        int article = xml.indexOf(">Historia</name>");
        int next = xml.indexOf("</element>", article);
        String first = xml.substring(article, next);
        assertTrue(first, first.contains("title=\"Jan Kowalski\"") && first.contains("title=\"Anna Nowak\""));
    }
}
