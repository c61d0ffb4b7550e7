package pl.edu.sybeto.yadda.client.hierarchy.dump;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;

import au.com.bytecode.opencsv.CSVReader;

/**
 * Reads a hierarchy dump: a UTF-8 CSV file with one element a line, in the columns
 * <code>id,parentId,levelId,name</code> (parentId empty for a top element).
 */
public class ElementHierarchyCsvReader {

    /**
     * Named only in error messages, to say which file a bad row came from.
     */
    private final File file;

    private final CSVReader reader;

    /**
     * Counts the CSV records read, blank ones included, so an error names the record's position in
     * the file.
     */
    private int line = 0;

    public ElementHierarchyCsvReader(File file) throws IOException {
        this.file = file;
        this.reader = new CSVReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
    }

    /**
     * @return the next element, or null at the end of the file (the file is then closed)
     * @throws IOException when the file can't be read or a line has fewer than four columns
     */
    public ElementHierarchyInfo readNext() throws IOException {
        String[] row;
        // A blank line comes back as one empty field, so it is skipped rather than rejected as
        // having too few columns.
        do {
            row = reader.readNext();
            line++;
            if (row == null) {
                reader.close();
                return null;
            }
        } while (row.length == 1 && row[0].trim().length() == 0);
        if (row.length < 4) {
            throw new IOException("Line " + line + " of " + file + " has not 4 columns: " + Arrays.toString(row));
        }
        // Only the three ids are trimmed; the name keeps any surrounding spaces. Columns past the
        // fourth are ignored.
        return new ElementHierarchyInfo(row[0].trim(), row[1].trim(), row[2].trim(), row[3]);
    }
}
