/*
 * Loads ISSN/title pairs from a two-column CSV file, title first and ISSN second, decoded with a
 * configurable charset that defaults to windows-1250. All rows are read at once, and incomplete
 * rows and the header row are dropped. The rest become IssnTitlePair objects in file order,
 * duplicates included.
 */
package pl.edu.sybeto.yadda.imports.baztech.utils;

import au.com.bytecode.opencsv.CSVReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.imports.baztech.continuations.IssnTitlePair;

public class IssnTitlePairCsvParser {

    private static final Logger log = LoggerFactory.getLogger(IssnTitlePairCsvParser.class);

    private String encoding = "windows-1250";

    public Collection<IssnTitlePair> parse(File csvFile, String csvFieldSeparator) {
        Collection<IssnTitlePair> result = new LinkedList<>();
        CSVReader csvReader = null;
        try {
            csvReader = createCsvReader(csvFile, csvFieldSeparator);
            // Everything is read before any pair is built, so a failure to open, decode or read
            // the file returns an empty collection.
            List<String[]> rows = csvReader.readAll();

            for (String[] row : rows) {
                // skips incomplete rows and the header row
                if (!isValidRow(row) || row[1].equalsIgnoreCase("ISSN")) {
                    continue;
                }
                // The constructor takes ISSN first, so the two columns are swapped here.
                result.add(new IssnTitlePair(row[1], row[0]));
            }

        } catch (IOException ex) {
            log.error("Error reading CSV file " + csvFile.getAbsolutePath(), ex);
            return result;
        } finally {
            // Closing the CSVReader also closes the reader beneath it; close errors are only
            // logged.
            closeReader(csvReader);
        }
        return result;

    }

    private boolean isValidRow(String[] row) {
        // Extra columns beyond the second are ignored.
        return row.length >= 2 && StringUtils.isNotBlank(row[0]) && StringUtils.isNotBlank(row[1]);
    }

    private void closeReader(CSVReader reader) {
        try {
            if (reader != null) {
                reader.close();
            }
        } catch (Exception ex) {
            log.error("Exception closing CSV reader", ex);
        }
    }

    private CSVReader createCsvReader(File csvFile, String csvFieldSeparator) throws UnsupportedEncodingException, FileNotFoundException {
        Reader reader = new InputStreamReader(new FileInputStream(csvFile), encoding);
        return new CSVReader(reader, CsvUtils.csvDelimiter(csvFieldSeparator));
    }

    /**
     * Null or empty values are ignored and the current charset is kept; a new value takes effect
     * on the next parse call.
     */
    public void setEncoding(String encoding) {
        if (StringUtils.isNotEmpty(encoding)) {
            this.encoding = encoding;
        }
    }
}
