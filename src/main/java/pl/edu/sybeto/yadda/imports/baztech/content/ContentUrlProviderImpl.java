/*
 * Collects content URLs per article id from .csv files found recursively under a path. Each file
 * is first scanned for its header line to pick an encoding and the column separator. opencsv then
 * reads the rows after the header, and each row with an id and a non-empty third column adds a
 * ContentUrl carrying that call's downloadable flag. Both prepare methods add to the same map, and
 * setQuoteChar only affects files parsed after it is called.
 */
package pl.edu.sybeto.yadda.imports.baztech.content;

import au.com.bytecode.opencsv.CSVReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.filefilter.DirectoryFileFilter;
import org.apache.commons.io.filefilter.SuffixFileFilter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.imports.ImportException;

public class ContentUrlProviderImpl implements ContentUrlProvider {

	// ---------------------- SLF4J Logger -----------------------

	private static final Logger log = LoggerFactory.getLogger(ContentUrlProviderImpl.class);

	// ---------------------- FIELDS -----------------------

	private char quoteChar = '"';

	/**
	 * Lists are appended to, never replaced, so the same id across files or prepare calls collects
	 * every URL in the order read.
	 */
	private Map<String, List<ContentUrl>> contentUrls = new HashMap<String, List<ContentUrl>>();

	// ---------------------- CONSTS -----------------------

	private static FileFilter csvFileFilter = new SuffixFileFilter(".csv");

	private static FileFilter dirFileFilter = DirectoryFileFilter.INSTANCE;

	@Override
	public void prepareContentUrls(File path) throws Exception {
		log.info("Preparation of content URLs from " + path.getAbsolutePath() + " started...");
		visit(path, false);
		log.info("Preparation of content URLs finished. URLs has been found for "
		        + contentUrls.size() + " articles");
	}

	@Override
	public void prepareDownloadablesContentUrls(File path) throws Exception {
		log.info("Preparation of downloadable content URLs from " + path.getAbsolutePath() + " started...");
		visit(path, true);
		// The count covers every id collected so far, including those from earlier prepare calls.
		log.info("Preparation of content URLs finished. URLs has been found for "
		        + contentUrls.size() + " articles");
	}

	// --------------------------- Business logic ---------------------------

	/**
	 * Method used for visiting subdirecctories in loading content URLs from files.
	 *
	 * @param file
	 * @throws Exception
	 */
	private void visit(File file, boolean downloadable) throws Exception {
		// A directory's own .csv files are parsed before its subdirectories are visited.
		if (file.isDirectory()) {
			for (File f: file.listFiles(csvFileFilter)) {
				parse(f, downloadable);
			}
			for (File f: file.listFiles(dirFileFilter)) {
				visit(f, downloadable);
			}
		}
		else if (csvFileFilter.accept(file)) {
			parse(file, downloadable);
		}
		else {
			log.warn("No content url files in path " + file.getAbsolutePath());
		}
	}

	/**
	 * Applied to the trimmed, lowercased line with optional quotes around each header, and groups
	 * 1 and 2 capture the separator. For example, "id baztech";"tytuł artykułu";"url" gives ';'.
	 * The header holds a non-ASCII letter, so it only matches when the chosen encoding decodes
	 * that letter correctly.
	 */
	private static final Pattern HEADER_LINE = Pattern
	        .compile("\"?id baztech\"?(.)\"?tytuł artykułu\"?(.)\"?url\"?");

	/**
	 * Reads lines until the header line is found and returns the separator used in it.
	 *
	 * @param reader
	 * @return the separator, or null if no header line was found
	 * @throws Exception
	 */
	private static final Character detectSeparator(BufferedReader reader) throws Exception {
		// The reader is left just after the header, so the CSV parse starts on the next line and
		// lines before the header are skipped.
		String line = reader.readLine();
		while (line != null) {
			line = line.trim().toLowerCase();
			Matcher matcher = HEADER_LINE.matcher(line);
			if (matcher.find()) {
				String sep1 = matcher.group(1);
				String sep2 = matcher.group(2);
				if (!sep1.equals(sep2)) {
					// This propagates out of prepare, stopping the whole walk instead of skipping
					// one file.
					throw new ImportException(
					        "Two different types of separators in header line (["
					                + sep1 + "][" + sep2 + "])");
				}
				else {
					return sep1.charAt(0);
				}
			}
			else {
				line = reader.readLine();
			}
		}
		return null;
	}

	/**
	 * Reads the file as windows-1250 first, then as utf-8 if no header line was found.
	 *
	 * @param f
	 * @throws Exception
	 */
	private void parse(File f, boolean downloadable) throws Exception {
		String encoding = "windows-1250";
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(f), encoding));
		Character separator = detectSeparator(reader);
		if (separator == null) {
			// The first reader has been read to its end, so the file is reopened from the start to
			// try again as UTF-8.
			reader.close();
			encoding = "utf-8";
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(f), encoding));
			separator = detectSeparator(reader);
			if (separator == null) {
				log.warn("Could not determine cvs separator in a contents file "
				        + f.getAbsolutePath());
				reader.close();
				// A file without a recognisable header in either encoding is skipped with a
				// warning.
				return;
			}
		}

		log.debug("CSV file " + f.getAbsolutePath() + " info: detected separator:["
		        + separator + "], encoding: " + encoding);

		CSVReader csvReader = new CSVReader(reader, separator, quoteChar);
		List<String[]> lines = csvReader.readAll();
		int lineNo = 0;
		int urlCounter = 0;
		for (String[] line: lines) {
			// lineNo counts CSV records after the header, which can differ from file line numbers
			// when quoted fields span lines.
			lineNo++;
			if (line.length < 3) {
				log.warn("Content URL error: line has less than 3 elements (line #" + lineNo
				        + ", file " + f.getAbsolutePath() + ")");
			}
			else {
				String baztechId = line[0].trim();
				// Rows with an empty id are skipped without a log.
				if (baztechId.length() != 0) {
					// Only the id and third column are used; the title column is ignored.
					String url = line[2].trim();
					if (url.length() == 0) {
						log.warn("Empty content url for baztech id '" + baztechId + "' (line #"
						        + lineNo + ", file " + f.getAbsolutePath() + ")");
					}
					else {
						urlCounter++;
						List<ContentUrl> urls = contentUrls.get(baztechId);
						if (urls == null) {
							urls = new LinkedList<ContentUrl>();
							contentUrls.put(baztechId, urls);
						}
						urls.add(new ContentUrl(url, downloadable));
					}
				}
			}
		}
		if (urlCounter == 0) {
			log.warn("File " + f.getAbsolutePath() + " contains no content URLs");
		}
		else {
			log.info("File " + f.getAbsolutePath() + " contains " + urlCounter
			        + " content URLs");
		}
		csvReader.close();
	}

	@Override
	public List<ContentUrl> getContentUrls(String baztechId)
	{
		// Null when no file listed the id.
		return contentUrls.get(baztechId);
	}

	@Override
	public Map<String, List<ContentUrl>> getAllContentUrls() {
		// Returns the live internal map, not a copy.
		return contentUrls;
	}

	// --------------------------- Getters/Setters ---------------------------

	public int getArticleCount() {
		return contentUrls.size();
	}

	public char getQuoteChar() {
		return quoteChar;
	}

	@Override
	public void setQuoteChar(char quoteChar) {
		this.quoteChar = quoteChar;
	}
}
