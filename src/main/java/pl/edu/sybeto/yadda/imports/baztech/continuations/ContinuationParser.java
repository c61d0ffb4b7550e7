/*
 * Reads a delimited file of continuation records and turns each usable row into a Continuation.
 * All rows are read at once through opencsv. Each row is then numbered, filtered by
 * shouldIgnoreRow and split into its columns: combined value, title, ISSN, previous, next and
 * optional notes. The columns are cross-checked, and any mismatch is only logged.
 */
package pl.edu.sybeto.yadda.imports.baztech.continuations;

import au.com.bytecode.opencsv.CSVReader;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.imports.baztech.utils.CsvUtils;

public class ContinuationParser {

    private static final Logger log = LoggerFactory.getLogger(ContinuationParser.class);

	private IssnTitlePairParser issnTitleParser = new IssnTitlePairParser();

    /**
     * First-column values that mark header rows to skip, compared case-insensitively after
     * trimming.
     */
    private static final String[] ignoredFirstColumnValues = new String[]{
        "ID", "Te same ISSNy serii"
    };
    
    /**
     * The file is decoded as UTF-8, and a null or empty name gives an empty list. Any exception is
     * logged and leaves the result empty rather than partly filled, including an unrecognized
     * ISSN/title value thrown from a row.
     */
    public List<Continuation> parse(String csvFileName, String csvDelimiter) {
        List<Continuation> result = new ArrayList<>();
        if (StringUtils.isEmpty(csvFileName)) {
            return result;
        }
        try {
            Reader reader = new InputStreamReader(new FileInputStream(csvFileName), Charset.forName("UTF-8"));
            result = parse(reader, csvDelimiter);
        } catch (Exception e) {
            log.error("Error while reading continuations file " + csvFileName, e);
        }
        return result;
    }

	/**
	 * Closes the given reader when done. Rows are numbered from 1 and ignored rows are counted
	 * too, so log messages point at the record's position in the file.
	 */
	public List<Continuation> parse(Reader reader, String csvDelimiter)  {
		List<Continuation> result = new ArrayList<>();

        List<String[]> rows = readRows(reader, csvDelimiter);

        int rowCount = 1;
        for (String[] line : rows) {
        	Continuation cont = parseContinuation(line, rowCount++);
        	if (cont != null) {
    			result.add(cont);
        	}
        }
		
		return result;
	}

    /**
     * Reads all records into memory; on a read error the error is logged and an empty list is
     * returned.
     */
    private List<String[]> readRows(Reader reader, String csvDelimiter)  {
        List<String[]> result = Collections.emptyList();
        CSVReader csvReader = null;
        try {
            csvReader = new CSVReader(reader, CsvUtils.csvDelimiter(csvDelimiter));
            result = csvReader.readAll();
        } catch (Exception e) {
            log.error("Error while reading continuations file", e);
        } finally {
            close(reader, csvReader);
        }
        return result;
    }

    /**
     * Closing the CSVReader also closes the reader it wraps, so the plain reader is closed
     * directly only when the CSVReader was never built.
     */
    private void close(Reader reader, CSVReader csvReader) {
        try {
            if (csvReader != null) {
                csvReader.close();
            } else if (reader != null) {
                reader.close();
            }
        } catch (Exception e) {
            log.warn("Error while closing continuations reader", e);
        }
    }

	private Continuation parseContinuation(String[] row, int rowCount) {
		String msgPrefix = "Row #" + rowCount + ": ";
		if (shouldIgnoreRow(row, msgPrefix)) {
			return null;
		}
		
		// Column 0 holds ISSN and title together, e.g. "1234-5678, Title"; columns 1 and 2 repeat
		// them separately.
		IssnTitlePair issnTitle = issnTitleParser.parse(row[0]);
		String title = StringUtils.trim(row[1]);
		String issn = StringUtils.trim(row[2]);
		
		validateIssnTitle(issnTitle, title, issn, msgPrefix);
		
		IssnTitlePair previousIssnTitle = issnTitleParser.parse(row[3]);
		IssnTitlePair nextIssnTitle = issnTitleParser.parse(row[4]);
		Continuation result = new Continuation(issnTitle, previousIssnTitle, nextIssnTitle);
		
		// A sixth column, when present, carries notes; rows of exactly five columns leave notes
		// null.
		if (row.length > 5) {
			result.setNotes(StringUtils.trim(row[5]));
		}
		
		return result;
	}

    private boolean shouldIgnoreRow(String[] row, String msgPrefix) {
        boolean result = false;
        if (row.length < 5) {
            log.warn(msgPrefix + "row has less than 5 columns and will be ignored");
            result = true;
        } else if (StringUtils.isBlank(row[0])) {
            log.debug(msgPrefix + "row has empty first column and will be ignored");
            result = true;
        } else {
            String value = row[0];
            for (String ignored : ignoredFirstColumnValues) {
                if (ignored.equalsIgnoreCase(value.trim())) {
                    log.debug(msgPrefix + "row has ignored value in the first column and will be ignored [" + value + "]");
                    result = true;
                    break;
                }
            }
        }
        return result;
    }
	
	/**
	 * The pair's ISSN has all whitespace removed while the column is only trimmed, so an ISSN
	 * column of "1234 -5678" warns against a pair holding "1234-5678".
	 */
	private void validateIssnTitle(IssnTitlePair issnTitle, String title, String issn, String msgPrefix) {
		if (!title.equals(issnTitle.getTitle())) {
			String msg = String.format("Title in the first column does not match title in title column [%s] [%s]", issnTitle.getTitle(), title);
			log.warn(msgPrefix + msg);
		}
		if (!issn.equals(issnTitle.getIssn())) {
			String msg = String.format("ISSN in the first column does not match ISSN in ISSN column [%s] [%s]", issnTitle.getIssn(), issn);
			log.warn(msgPrefix + msg);
		}
	}

}
