/*
 * Loads citation lists from UTF-16 .txt files, keyed by article id, into one shared map that
 * getCitations reads, so prepareCitations has to run first. visit walks the given path recursively
 * and hands each text file to parse. parse feeds each trimmed, non-empty line to
 * processCitationLine, which sorts it as a count declaration, an article header or a citation and
 * records it in a per-file CitationsParsingContext. A file's articles go into the shared map only
 * if the whole file passed its checks. An id already loaded from an earlier file is replaced by a
 * later one.
 */
package pl.edu.sybeto.yadda.imports.baztech.citations;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.filefilter.DirectoryFileFilter;
import org.apache.commons.io.filefilter.SuffixFileFilter;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.common.utils.Utils;

/**
 * Parser for citations.
 */
public class CitationsProviderImpl implements CitationsProvider {

	// ---------------------- SLF4J Logger -----------------------

	private static final Logger log = LoggerFactory.getLogger(CitationsProviderImpl.class);

	// ---------------------- CONSTS -----------------------

	private static FileFilter txtFileFilter = new SuffixFileFilter(".txt");

	/**
	 * Used to find subdirectories to descend into; the .txt filter above picks the files to parse.
	 */
	private static FileFilter dirFileFilter = DirectoryFileFilter.INSTANCE;

	// --------------------- CITATIONS ---------------------

	private final Map<String, List<String>> citations = new HashMap<String, List<String>>(12000);

	@Override
	public List<String> getCitations(String baztechId, String paperTitle) {
		// The title is ignored; the result is null for an id no accepted file defined.
		return citations.get(baztechId);
	}

	/**
	 * Calls to this method add to the same map and are never cleared between them.
	 */
	@Override
	public void prepareCitations(File path) throws Exception {
		log.info("Przygotowanie cytowań rozpoczęte... (ścieżka: " + path.getAbsolutePath() + ")");
		visit(path);
		log.info("Przygotowanie cytowań zakończone. Przetworzono " + citations.size() + " artykułów.");
	}

    /**
     * Counts distinct article ids, not citations.
     */
    protected int getCitationsCount() {
        return citations.size();
    }

	// --------------------------- Business logic ---------------------------

	/**
	 * Method used for visiting subdirecotries in loading citiations from files.
	 * @param file
	 * @throws Exception
	 */
	private void visit(File file) throws Exception {
		// In a directory its own .txt files are parsed before its subdirectories are visited.
		// listFiles gives no fixed order, so the winner between two files defining the same id is
		// not fixed either.
		if (file.isDirectory()) {
			for (File f: file.listFiles(txtFileFilter)) {
				parse(f);
			}
			for (File f: file.listFiles(dirFileFilter)) {
				visit(f);
			}
		}
		else if (txtFileFilter.accept(file)) {
			parse(file);
		}
		else {
			// A single file given directly that lacks the .txt suffix is only logged; nothing is
			// thrown.
			log.warn("Brak plików z cytowaniami (ścieżka: " + file.getAbsolutePath() + ")");
		}
	}

	/**
	 * Matches a whole line made only of non-alphanumerics, e.g. "-----". \p{Alnum} is ASCII-only
	 * here, so a line made only of letters such as "ł" also counts as having none.
	 */
	private static final Pattern NO_ALPHANUM_PATTERN = Pattern.compile("[^\\p{Alnum}]+");

	/**
	 * Accepts "[12] ..." or "12. ..." starts; a miss only produces a debug log.
	 */
	private static final Pattern CITATION_START = Pattern.compile("^((\\[\\d+\\])|(\\d+\\.))");

	/**
	 * Article header: 3-4 alphanumerics, then two dash-separated groups of 4-5 digits, then either
	 * optional blanks and a colon (group 3) or a single blank. "ABC-1234-56789: x" gives id
	 * "ABC-1234-56789" with group 3 set; "ABC-1234-56789 x" matches through the blank alternative.
	 */
	private static final Pattern ARTICLE_START = Pattern.compile("^(\\p{Alnum}{3,4}-\\d{4,5}-\\d{4,5})(([ \\t]*:)|([ \\t]))");

    /**
     * Looser form, e.g. "ABCDE-12345-123456", used to flag lines that resemble a header but fail
     * the strict pattern.
     */
    private static final Pattern ARTICLE_START_LOOKALIKE = Pattern.compile("^(\\p{Alnum}{3,}-\\d{4,}-\\d{4,})");

	private static final char SPECIAL_CHAR = '@';
	private static final Pattern ARTICLES_COUNT = Pattern.compile(SPECIAL_CHAR + "?artyku[łl]y\\s*=\\s*(\\S+)");
	private static final Pattern CITATIONS_COUNT = Pattern.compile(SPECIAL_CHAR + "?cytowania\\s*=\\s*(\\S+)");

    // --------------------------- Utility methods --------------------------

	private int checkArticlesCountLine(String line, CitationsParsingContext context) {
		// Returns the declared count, 0 when the line is not an article-count line, or -1 on
		// error. Once -1 is stored it stays, because every later call returns -1 at once.
		if (context.getExpectedArticles() == -1) {
			return -1;
		}
		else {
			Matcher matcher = ARTICLES_COUNT.matcher(line);
			if (matcher.matches()) {
				String val = matcher.group(1);
				int ret = Utils.atoi(val);
				if (ret > 0) {
					// A second valid declaration in the same file is rejected; only a positive
					// stored value counts as already declared.
					if (context.getExpectedArticles() > 0) {
						log.error("Zmienna @artykuły występuje więcej niż jeden raz w pliku " + context.getPath());
						return -1;
					}
					else {
						return ret;
					}
				}
				else {
					// Utils.atoi results of zero or below land here; the caller stores -1, which
					// turns off the article-count check in hasNoErrors without raising the error
					// counter.
					log.error("Nieprawidłowa wartość zmiennej @artykuły (" + val + ") w pliku " + context.getPath());
					return -1;
				}
			}
			else {
				return 0;
			}
		}
	}

	/**
	 * Same protocol as checkArticlesCountLine: count, 0 for not such a line, -1 for error. The
	 * stored per-article value is reset to 0 for each new article.
	 */
	private int checkCitationsCountLine(String line, CitationsParsingContext context) {
		Matcher matcher = CITATIONS_COUNT.matcher(line);
		if (matcher.matches()) {
			String val = matcher.group(1);
			int ret = Utils.atoi(val);
			if (ret > 0) {
				// Any non-zero earlier value, including a stored -1, makes a repeated declaration
				// an error.
				if (context.getArticleExpectedCitationCount() != 0) {
					log.error("Więcej niż jedna zmienna @cytowania dla artykułu [{}] w pliku {}", context.getArticleId(),
					        context.getPath());
					return -1;
				}
				else {
					return ret;
				}
			}
			else {
				log.error("Nieprawidłowa wartość zmiennej @cytowania (" + val + ") dla artykułu [{}] w pliku {}",
				        context.getArticleId(), context.getPath());
				return -1;
			}
		}
		else {
			return 0;
		}
	}

	private void parse(File f) throws Exception {
	    // "UTF-16" reads a byte-order mark if one is present and otherwise decodes big-endian.
	    BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-16"));
		try {
			parse(br, f.getAbsolutePath());
		}
		finally {
			br.close();
		}
	}

	private void parse(BufferedReader br, String path) throws IOException {
		// A fresh context per file keeps article state and error counts from leaking between
		// files.
		CitationsParsingContext context = new CitationsParsingContext(path);
		for (String line = br.readLine(); line != null; line = br.readLine()) {
			// Trimming lets the ^-anchored patterns see the id or marker first and turns blank
			// lines into empty ones that are skipped.
			line = line.trim();
			if (StringUtils.isNotEmpty(line)) {
				processCitationLine(line, context);
			}
		}
		// The last article has no following header to flush it, so it is stored here.
		context.consumeCurrentArticleCitations();
		if (context.hasNoErrors()) {
			// All or nothing: a single bad article or a wrong article total drops every article in
			// the file.
			citations.putAll(context.getFileCitations());
		}
	}

    /**
     * Checks run in this order: separator-only lines, count lines, strict header, header
     * look-alike, lines before any header, and finally citations.
     */
    private void processCitationLine(String line, CitationsParsingContext context) {
        if (isLineWithoutAlphanumericCharacters(line)) {
            log.debug("Skipping citation line [" + line + "] (" + context.getPath() + ")");
        } else if (!processConditionallySpecialLine(line, context)) {
            Matcher matcher = ARTICLE_START.matcher(line);
            if (matcher.find()) {
                // Group 3 is empty when the header matched through the blank alternative, meaning
                // the colon is missing; the line is still accepted as a header.
                if (Utils.emptyStr(matcher.group(3))) {
                    log.warn("Linia będzie traktowana jako definicja artykułu pomimo tego, że brakuje dwukropka [{}] w pliku {}",
                            line, context.getPath());
                }
                // The previous article must be stored before the id changes, because
                // consumeCurrentArticleCitations stores under the current articleId and then
                // resets it.
                context.consumeCurrentArticleCitations();
                context.setArticleId(matcher.group(1));
            } else if (ARTICLE_START_LOOKALIKE.matcher(line).find()) {
                // A look-alike line is only logged; it is neither a new article nor added to the
                // current article's citations.
                log.warn("Linia wygląda jak definicja artykułu, ale nie jest prawidłową definicją i zostanie zinterpretowana jako cytowanie [{}] w pliku {}",
                    line, context.getPath());
            } else if (context.getArticleId() == null) {
                log.debug("Skipping citation line (before first article in file) [{}] w pliku {}", line, context.getPath());
            } else {
                // Lines without a "[n]" or "n." start are still stored; the check only logs.
                if (!CITATION_START.matcher(line).find()) {
                    log.debug("Unknown citation format [{}] w pliku {}", line, context.getPath());
                }
                context.addCitation(line);
            }
        }
    }

    private boolean isLineWithoutAlphanumericCharacters(String line) {
        Matcher matcher = NO_ALPHANUM_PATTERN.matcher(line);
        return matcher.matches();
    }

	/**
	 * Returns true when the line was handled as a special line and must not be read as a header or
	 * citation. charAt(0) is safe because the caller only passes non-empty lines.
	 */
	private boolean processConditionallySpecialLine(String line, CitationsParsingContext context) {
		boolean wasSpecialLine = false;
		if (line.charAt(0) == SPECIAL_CHAR) {
			// Every '@' line is consumed, even one that matches neither count pattern.
			wasSpecialLine = true;
			int i = checkCitationsCountLine(line, context);
			if (i != 0) {
				// Stores either a positive count or -1; -1 turns off the size check for this
				// article.
				context.setArticleExpectedCitationCount(i);
			} else {
				i = checkArticlesCountLine(line, context);
				if (i != 0) {
					context.setExpectedArticles(i);
				} else {
				    log.warn("Zignorowana linia specjalna (być może komentarz): [{}] w pliku {}", line, context.getPath());
				}
			}
		} else if (context.getArticleExpectedCitationCount() == 0) {
			// Without '@', a line is taken as a citation count only if it fully matches and no
			// count is set yet. An invalid value logs an error but still lets the line continue as
			// a citation.
			int count = checkCitationsCountLine(line, context);
			if (count > 0) {
				wasSpecialLine = true;
				log.warn("Linia będzie traktowana jako definicja liczby cytowań pomimo braku @ [{}] w pliku {}", line,
				        context.getPath());
				context.setArticleExpectedCitationCount(count);
			}
		}
		return wasSpecialLine;
	}

	/**
	 * Per-file parsing state: the article being read, its citations and expected count, the file's
	 * finished articles and an error counter.
	 */
	private static final class CitationsParsingContext {

		private final String path;

		private final Map<String, List<String>> fileCitations = new HashMap<String, List<String>>();

		/**
		 * 0 means not declared, a positive value is the declared total, -1 means an invalid
		 * declaration.
		 */
		private int expectedArticles = 0;

		private int errors = 0;

		/**
		 * Null before the first header and after each flush; processCitationLine skips citation
		 * lines while it is null.
		 */
		private String articleId;

		/**
		 * 0 means none declared, a positive value is checked against the list size, -1 disables
		 * that check.
		 */
		private int articleExpectedCitationCount = 0;

		private List<String> articleCitations = new ArrayList<String>();

		public CitationsParsingContext(String path) {
			this.path = path;
		}

		/**
		 * Stores the current article when it has citations and the size check passes. An article
		 * with no citations counts as an error, and a size mismatch is counted inside
		 * citationsSizeAsExpected. With no current article nothing is counted, then the
		 * per-article state is reset.
		 */
		public void consumeCurrentArticleCitations() {
			if (CollectionUtils.isNotEmpty(articleCitations)) {
				if (citationsSizeAsExpected()) {
					// A duplicate id inside one file replaces the earlier entry, leaving one
					// stored article for two headers.
					fileCitations.put(articleId, articleCitations);
				}
			}
			else if (articleId != null) {
				log.error("Artykuł '{}'' nie ma żadnych cytowań (plik: {})", articleId, path);
				errors++;
			}
			articleExpectedCitationCount = 0;
			articleId = null;
			// A new list is allocated rather than cleared, because the old one is now held by
			// fileCitations.
			articleCitations = new ArrayList<String>();
		}

		public boolean hasNoErrors() {
			boolean result = true;
			// Failed articles count toward the total through getArticleCount. With 3 declared, 2
			// stored and 1 failed, the totals agree, but errors is 1, so the result is still
			// false.
			if (expectedArticles > 0 && getArticleCount() != expectedArticles) {
				log.error("Nieprawidłowa liczba artykułów (zadeklarowana=" + expectedArticles
				        + ", faktyczna=" + getArticleCount() + ") w pliku " + path + ")");
				result = false;
			}
			else if (errors > 0) {
				result = false;
			}
			return result;
		}

		/**
		 * @return the path
		 */
		public String getPath() {
			return path;
		}

		/**
		 * @return the fileCitations
		 */
		public Map<String, List<String>> getFileCitations() {
			return fileCitations;
		}

		/**
		 * @return the expectedArticles
		 */
		public int getExpectedArticles() {
			return expectedArticles;
		}

		/**
		 * @param expectedArticles the expectedArticles to set
		 */
		public void setExpectedArticles(int expectedArticles) {
			this.expectedArticles = expectedArticles;
		}

		/**
		 * @return the articleId
		 */
		public String getArticleId() {
			return articleId;
		}

		/**
		 * @param articleId the articleId to set
		 */
		public void setArticleId(String articleId) {
			this.articleId = articleId;
		}

		/**
		 * @param articleExpectedCitationCount the articleExpectedCitationCount to set
		 */
		public void setArticleExpectedCitationCount(int articleExpectedCitationCount) {
			this.articleExpectedCitationCount = articleExpectedCitationCount;
		}

		/**
		 * @return the articleExpectedCitationCount
		 */
		public int getArticleExpectedCitationCount() {
			return articleExpectedCitationCount;
		}

		public void addCitation(String citation) {
			articleCitations.add(citation);
		}

        private int getArticleCount() {
            // Rejected articles are added back so the declared total can be compared with every
            // header seen; a duplicate id lowers this figure.
            return fileCitations.size() + errors;
        }

		private boolean citationsSizeAsExpected() {
			boolean result = true;
			int citationsCount = articleCitations.size();
			// Example: with "@cytowania = 3" and only 2 citations, the article is dropped and
			// errors grows by one.
			if (articleExpectedCitationCount > 0 && citationsCount != articleExpectedCitationCount) {
				log.error("Nieprawidłowa liczba cytowań dla artykułu ["
				        + articleId + "] "
				        + " (zadeklarowana=" + articleExpectedCitationCount
				        + ", faktyczna=" + citationsCount + ")"
				        + " w pliku " + path);
				errors++;
				result = false;
			}
			return result;
		}

	};
}
