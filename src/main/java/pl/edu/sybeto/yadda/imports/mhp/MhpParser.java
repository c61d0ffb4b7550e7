/*
 * Imports an MHP bibliography spreadsheet in the old Excel binary format into repository elements,
 * one article element per distinct row key, set under a publisher → journal → year → volume →
 * number hierarchy. beforeParsing first registers the single publisher element, then doParseFile
 * walks every sheet, checks its header row and hands each data row to parseRow. Rows whose
 * journal, year, volume, number, pages and title match an earlier row are merged: only their
 * contributors are added. getCellValue is the only reader of cells and records disallowed
 * characters in the context, and any such error aborts the import after the sheet that contains
 * it.
 */
package pl.edu.sybeto.yadda.imports.mhp;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.common.utils.PositionMatcher;
import pl.edu.sybeto.yadda.common.utils.Utils;
import pl.edu.sybeto.yadda.imports.ImportException;
import pl.edu.sybeto.yadda.imports.export.ImportContext;
import pl.edu.sybeto.yadda.imports.export.impl.GenericParser;
import pl.edu.sybeto.yadda.imports.utils.ImportUtils;
import pl.edu.sybeto.yadda.repo.id.YaddaIdConstants;
import pl.edu.sybeto.yadda.repo.model.Contributor;
import pl.edu.sybeto.yadda.repo.model.Element;
import pl.edu.sybeto.yadda.repo.model.ElementDate;
import pl.edu.sybeto.yadda.repo.model.Note;
import pl.edu.sybeto.yadda.repo.model.builder.AttributableBuilder;
import pl.edu.sybeto.yadda.repo.model.builder.ContributorBuilder;
import pl.edu.sybeto.yadda.repo.model.builder.DescriptableBuilder;
import pl.edu.sybeto.yadda.repo.model.builder.ElementBuilder;
import pl.edu.sybeto.yadda.tools.textcat.LanguagesIso639_1;

/**
 * Parser specific to MHP Initiative.
 */
public class MhpParser extends GenericParser {
	private static final Logger log = LoggerFactory.getLogger(MhpParser.class);

	/**
	 * Exact title cell value meaning "no title"; createElement turns it into an empty name instead
	 * of stripping its brackets.
	 */
	private static final String NO_TITLE_MHP = "[brak]";

	/**
	 * Attribute set to "true" on an article whose title contained bracketed text that
	 * removeBrackets stripped.
	 */
	public static final String ATTR_TITLE_NON_EXPLICIT = "title.nonexplicit";

	/**
	 * All id's specific to MHP initiative. They are used to identify hierarchy
	 * elements present at input file. The rest of ID's are generated at
	 * execution time, to fit levels of deeper hierarchy. For example -
	 * bwmeta1.element.mhp-article-x-y
	 * 
	 * FIXME: move this somewhere
	 */
	protected static final String ID_PREFIX = "bwmeta1.element.mhp-";
	/**
	 * Extid of the publisher element built in createPublisherElement; every journal element is
	 * created with this as its parent.
	 */
	protected static final String MHP_PUBLISHER_ID = ID_PREFIX + "publisher";
	/**
	 * Language used for the publisher and all hierarchy elements, and for an article whose
	 * language cell is empty.
	 */
	protected static final String DEF_LANG = LanguagesIso639_1.Polish.getCode();
	/**
	 * Id type handed to findBwmetaId and createHigherLevelElement together with the string keys.
	 */
	protected static final String ID_TYPE = "mhp";

	/**
	 * Only the English and Polish codes are accepted in the language column; any other non-empty
	 * value makes createElement throw.
	 */
	private static final Set<String> EXPECTED_LANGUAGES = new HashSet<String>();
	static {
		EXPECTED_LANGUAGES.add(LanguagesIso639_1.English.getCode());
		EXPECTED_LANGUAGES.add(LanguagesIso639_1.Polish.getCode());
	}

	/**
	 * A four-digit year starting with 1 or 2, optionally followed by a dash and a second such
	 * year, e.g. "1999" or "1998-1999"; the whole cell must match.
	 */
	private static final Pattern YEAR_PATTERN = Pattern.compile("[12]\\d{3}(-[12]\\d{3})?");
	/**
	 * Matches one bracket pair with no other bracket inside it and captures its content as group
	 * 1, so removeBrackets can keep the text and drop the brackets.
	 */
	private static final Pattern BRACKETS_PATTERN = Pattern.compile("\\[([^\\[\\]]*)]");

	/**
	 * Column names present at excel file. Used to validate Excel header.
	 */
	String[] headerNames = new String[] { "ID", "prefix", "suffix", "aut:Nazwisko", "aut:Imię",
			"Rozmówca", "translator", "editor", "Spisał", "Redaktor", "Tytuł", "language",
			"journal", "Rok", "RokPublikacji", "volume", "TytułTomu", "Zeszyt", "Strony", "TypForm",
			"TypRodz", "Odnośniki", "Liczba autorów", "Uwagi inne", "abstract1", "abstract2",
			"abstract3", "abstract4" };

	/**
	 * Indexes of columns present at excel file. They should be consistent with
	 * headerNames.
	 */
	private static final short cellId = 0;
	private static final short cellPrefix = 1;
	private static final short cellSuffix = 2;
	private static final short cellAuthorSurname = 3;
	private static final short cellAuthorName = 4;
	private static final short cellInterlocutor = 5;
	private static final short cellTranslator = 6;
	private static final short cellEditor = 7;
	private static final short cellWriter = 8;
	private static final short cellRedactor = 9;
	private static final short cellTitle = 10;
	private static final short cellLang = 11;
	private static final short cellJournal = 12;
	private static final short cellYear = 13;
	private static final short cellYearOfPubl = 14;
	private static final short cellVolume = 15;
	private static final short cellVolumeTitle = 16;
	private static final short cellNumber = 17;
	private static final short cellPages = 18;
	private static final short cellTypeForm = 19;
	private static final short cellTypeRodz = 20;
	private static final short cellReferences = 21;
	/**
	 * Index 22, the "Liczba autorów" column, has no constant: it is checked in the header but
	 * never read.
	 */
	private static final short cellOtherNotices = 23;
	private static final short cellAbstract1 = 24;
	private static final short cellAbstract2 = 25;
	private static final short cellAbstract3 = 26;
	private static final short cellAbstract4 = 27;

	/**
	 * Sets the inherited prefix, file suffix and import name used by GenericParser for this
	 * source.
	 */
	public MhpParser() {
		elementIdPrefix = ID_PREFIX;
		importFileSuffix = ".xls";
		importNamePrefix = "MHP import ";

	}

	/**
	 * Fails fast unless the context is an MhpContext, because the article map and charErrors live
	 * there.
	 */
	@Override
	protected void doParseFile(File file, ImportContext ictx) throws ImportException {
		if (!(ictx instanceof MhpContext)) {
			throw new ImportException("Expected MhpContext but was " + ictx.getClass().getCanonicalName());
		}
		MhpContext context = (MhpContext) ictx;
		HSSFWorkbook workbook = null;
		try {
			POIFSFileSystem fs = new POIFSFileSystem(new FileInputStream(file));
			workbook = new HSSFWorkbook(fs);
		} catch (Exception ex) {
			throw new RuntimeException("IO error while accessing excel file " + file.getAbsolutePath(), ex);
		}

		// Declared outside the loops so the catch block can report where a failure happened.
		int sheetCount = 0;
		int rowCount = 0;
		// Not reset per sheet, so the logged empty-row count is a running total over all sheets.
		int emptyRowsCount = 0;
		try {
			for (sheetCount = 0; sheetCount < workbook.getNumberOfSheets(); sheetCount++) {
				log.info("Parsing sheet #" + sheetCount);
				HSSFSheet sheet = workbook.getSheetAt(sheetCount);

				// Counts the header and every iterated row; the row iterator yields only rows
				// present in the file, so this is a position among those rows, not necessarily the
				// sheet's row number.
				rowCount = 0;

				Iterator<HSSFRow> rows = sheet.rowIterator();

				boolean headerOk = false;
				if (rows.hasNext()) {
					HSSFRow headerRow = rows.next();
					// A sheet whose first cell is not "ID" is skipped, while a wrong name in any
					// other header column throws.
					headerOk = parseHeaderRow(headerRow, context);
					rowCount++;
				}
				if (!headerOk) {
					log.info("Sheet #" + sheetCount + " will not be processed! No header row found");
				} else {

					while (rows.hasNext()) {
						HSSFRow row = rows.next();
						if (!parseRow(row, context)) {
							emptyRowsCount++;
						}

						rowCount++;

						// Progress is logged every 1000 rows, the header row included in the
						// count.
						if (rowCount % 1000 == 0) {
							log.info(rowCount + " rows parsed, " + context.getArticleCount()
									+ " articles created, " + context.getObjects().size()
									+ " total elements created");
						}
					}
					log.info("All " + rowCount + " rows parsed (" + emptyRowsCount
							+ " empty rows), " + context.getArticleCount()
							+ " articles created, " + context.getObjects().size()
							+ " total elements created");
					// Character errors from getCellValue are only collected while reading; they
					// are reported here, after the whole sheet, and stop the import before flush,
					// so that sheet's elements are not flushed.
					if (!context.charErrors.isEmpty()) {
						for (String err : context.charErrors) {
							log.error(err);
						}
						throw new ImportException(
								"There were character errors in file " + file.getAbsolutePath());
					}
					context.flush();
				}
			}
		} catch (ImportException e) {
			throw e;
		} catch (Exception e) {
			throw new ImportException("Error occured while parsing excel file "
					+ file.getAbsolutePath() + " (sheet #" + sheetCount + " row #" + rowCount + ")",
					e);
		}
	}

	/**
	 * Adds the publisher before any row is read, so that journal elements created later can point
	 * at MHP_PUBLISHER_ID.
	 */
	@Override
	protected void beforeParsing(ImportContext context) throws ImportException {
		super.beforeParsing(context);
		Element publisherEl = createPublisherElement();
		context.addObject(publisherEl);
	}

	/**
	 * Creates publisher element to be added at beginning of import.
	 */
	private Element createPublisherElement() {
		final String PUBLISHER_MHP_STRING = "MHP";
		Element e = new Element();
		e.setExtId(MHP_PUBLISHER_ID);
		e.setLangs(DEF_LANG);
		DescriptableBuilder.setDefaultName(e, PUBLISHER_MHP_STRING, DEF_LANG);
		Contributor contrPub = new Contributor();
		contrPub.setRole("publisher");
		contrPub.setTitle(PUBLISHER_MHP_STRING);
		AttributableBuilder.addAttribute(contrPub, "institution.name", PUBLISHER_MHP_STRING);
		e.addContributor(contrPub);
		// Publisher is the top journal level and has no parent, hence the null.
		ElementBuilder.addLevel(e, YaddaIdConstants.ID_LEVEL_JOURNAL_PUBLISHER, null);
		return e;
	}

	/**
	 * Main entry point for parsing one row of input excel.
	 * 
	 * @return true if article was parsed successfully, false if row was empty
	 */
	private boolean parseRow(HSSFRow row, MhpContext context) throws ImportException {
		// An empty ID cell marks an empty row; nothing else in the row is read.
		String rowId = getCellValue(row, cellId, context);
		if (Utils.emptyStr(rowId)) {
			/*
			 * This should skip empty rows at input. We can check this by ID
			 * column (ID must be provided always).
			 */
			return false;
		}

		// The key decides merging: a row with the same journal, year, volume, number, pages and
		// title as an earlier row goes to updateElement instead of creating a second article.
		String id = createIdentifyingString(row, context);
		MhpElement element = context.getArticle(id);
		if (element == null) {
			element = createElement(row, id, context);
			context.addArticle(id, element);
		} else {
			updateElement(element, row, context);
		}

		return true;
	}

	/**
	 * Resolves journal hierarchy levels. Where would be a good place have tree
	 * structure with ElementBuilders. Then hierarchy could be resolved
	 * automatically, as elements as added.
	 */
	private void resolveJournalHierarchy(MhpElement el, HSSFRow row, MhpContext context)
			throws ImportException {
		// Journal and year levels are always resolved, even from empty cells, while volume and
		// number are added only when present. Each key includes all the levels above it, so for
		// example number "3" of two different years gives two separate number elements.
		String journal = getCellValue(row, cellJournal, context);
		String key = ImportUtils.identifyingString(journal);
		String currentExtid = resolveJournalHierarchyElement(key, ID_PREFIX + "journal-", journal,
				YaddaIdConstants.ID_LEVEL_JOURNAL_JOURNAL, MHP_PUBLISHER_ID, context, null);

		String year = getCellValue(row, cellYear, context);
		key = ImportUtils.identifyingString(journal, year);
		currentExtid = resolveJournalHierarchyElement(key, ID_PREFIX + "year-", year,
				YaddaIdConstants.ID_LEVEL_JOURNAL_YEAR, currentExtid, context, null);

		String volume = getCellValue(row, cellVolume, context);
		if (!Utils.emptyStr(volume)) {
			key = ImportUtils.identifyingString(journal, year, volume);
			String volumeTitle = getCellValue(row, cellVolumeTitle, context);
			currentExtid = resolveJournalHierarchyElement(key, ID_PREFIX + "volume-", volume,
					YaddaIdConstants.ID_LEVEL_JOURNAL_VOLUME, currentExtid, context, volumeTitle);
		}

		String number = getCellValue(row, cellNumber, context);
		if (!Utils.emptyStr(number)) {
			key = ImportUtils.identifyingString(journal, year, volume, number);
			currentExtid = resolveJournalHierarchyElement(key, ID_PREFIX + "number-", number,
					YaddaIdConstants.ID_LEVEL_JOURNAL_NUMBER, currentExtid, context, null);
		}

		String pages = getCellValue(row, cellPages, context);
		if (!Utils.emptyStr(pages)) {
			// A match with equal start and end is stored as a single position, a two-value match
			// as a page range, and a null result falls back to a plain level plus a warning. The
			// raw pages text is also kept separately as bibliographical.description.
			int pg[] = PositionMatcher.match(pages);
			if (pg != null && pg[0] == pg[1]) {
				ElementBuilder.addLevelWithPosition(el, YaddaIdConstants.ID_LEVEL_JOURNAL_ARTICLE, currentExtid,
						String.valueOf(pg[0]));
			} else if (pg != null && pg.length == 2) {
				ElementBuilder.addLevelWithRange(el, YaddaIdConstants.ID_LEVEL_JOURNAL_ARTICLE, currentExtid,
						String.valueOf(pg[0]), String.valueOf(pg[1]));
			} else {
				ElementBuilder.addLevel(el, YaddaIdConstants.ID_LEVEL_JOURNAL_ARTICLE, currentExtid);
				log.warn("Unknown pages info format (" + pages + ")");
			}
		} else {
			ElementBuilder.addLevel(el, YaddaIdConstants.ID_LEVEL_JOURNAL_ARTICLE, currentExtid);
		}

		// Parent is the deepest level resolved, e.g. the year element when volume and number are
		// both empty.
		el.setParentExtid(currentExtid);
	}

	/**
	 * Checks if element with very given key was already parsed. If yes, returns
	 * its extid. Adds new element to globals map otherwise.
	 * 
	 * @param key
	 *            primary identifier of element within import file
	 * @param idPrefix
	 *            prefix of bwmeta id
	 * @param name
	 *            name of element (can be null)
	 * @param level
	 *            level kind
	 * @param parentId
	 *            parent's extid
	 */
	private String resolveJournalHierarchyElement(String key, String idPrefix, String name,
			String level, String parentId, ImportContext context, String volumeTitle)
			throws ImportException {
		// The key-to-extid map in the context is the cache; a hit means the element was already
		// created and added, so the existing extid is reused.
		String id = context.getBwmetaIdForString(key);
		if (id != null) {
			return id;
		}
		Element elem = createHigherLevelElement(key, ID_TYPE, idPrefix, name, DEF_LANG, level, parentId);
		// Only the volume level passes a title, taken from the TytułTomu column; other levels pass
		// null and get no attribute.
		if (!Utils.emptyStr(volumeTitle)) {
			AttributableBuilder.addAttribute(elem, "volume.title", volumeTitle);
		}
		// The mapping is stored before the element is added, so later rows with the same key reuse
		// this extid.
		context.mapStringToBwmetaId(key, elem.getExtId());
		context.addObject(elem);
		return elem.getExtId();
	}

	/**
	 * Creates identifying key for article.
	 */
	private String createIdentifyingString(HSSFRow row, MhpContext context) {
		// The same journal, year, volume, number and pages cells are read again in
		// resolveJournalHierarchy; the key here also includes the title.
		return ImportUtils.identifyingString(getCellValue(row, cellJournal, context),
				getCellValue(row, cellYear, context), getCellValue(row, cellVolume, context),
				getCellValue(row, cellNumber, context), getCellValue(row, cellPages, context),
				// title distinguishes rows that are otherwise identical
				getCellValue(row, cellTitle, context));
	}

	/**
	 * Main method for creating elements.
	 * 
	 * @param row
	 *            information about parsed element
	 */
	private MhpElement createElement(HSSFRow row, String identifyingString, MhpContext context) throws ImportException {
		MhpElement element = new MhpElement();

		// The article extid comes from the same key that parseRow uses for merging.
		element.setExtId(findBwmetaId(identifyingString, ID_TYPE, ID_PREFIX + "article-"));

		String lang = getCellValue(row, cellLang, context);
		if (Utils.emptyStr(lang)) {
			lang = DEF_LANG;
		} else if (!EXPECTED_LANGUAGES.contains(lang)) {
			throw new ImportException("Unknown language '" + lang + "'");
		}
		element.setLangs(lang);

		String title = getCellValue(row, cellTitle, context);
		if (Utils.emptyStr(title)) {
			throw new ImportException("Empty title");
		}

		// "[brak]" must be checked before removeBrackets, which would otherwise turn it into the
		// text "brak". Other bracketed titles lose their brackets and are flagged, e.g.
		// "[Untitled] notes" becomes "Untitled notes" with title.nonexplicit=true.
		if (NO_TITLE_MHP.equals(title)) {
			title = "";
		} else {
			String titleNoBrackets = removeBrackets(title);
			if (!titleNoBrackets.equals(title)) {
				AttributableBuilder.addAttribute(element, ATTR_TITLE_NON_EXPLICIT, "true");
				title = titleNoBrackets;
			}
		}
		DescriptableBuilder.setDefaultName(element, title, lang);

		addContributors(element, row, context);

		// Must run before addEntityLevel and after the extid is set, since it adds the article
		// level and sets the parent extid.
		resolveJournalHierarchy(element, row, context);

		addEntityLevel(element, context);

		// Year (Rok) and year of publication (RokPublikacji) are passed separately; addDates
		// decides which date types they become.
		addDates(element, getCellValue(row, cellYear, context),
				getCellValue(row, cellYearOfPubl, context));

		addAttribute(element, "mhp.reference", getCellValue(row, cellReferences, context));

		// The note takes the row's language, as do the descriptions below.
		String noteStr = getCellValue(row, cellOtherNotices, context);
		if (!Utils.emptyStr(noteStr)) {
			Note note = new Note();
			note.setLang(lang);
			note.setText(noteStr);
			element.addNote(note);
		}

		addAttribute(element, "bibliographical.description", getCellValue(row, cellPages, context));
		addAttribute(element, "mhp.typ.form", getCellValue(row, cellTypeForm, context));
		addAttribute(element, "mhp.typ.rodz", getCellValue(row, cellTypeRodz, context));

		// The first non-empty abstract column becomes the default description and later ones are
		// added as extra descriptions. For example, with abstract1 empty and abstract2 and
		// abstract4 filled, abstract2 is the default and abstract4 is the extra one.
		String[] abstracts = new String[4];
		abstracts[0] = getCellValue(row, cellAbstract1, context);
		abstracts[1] = getCellValue(row, cellAbstract2, context);
		abstracts[2] = getCellValue(row, cellAbstract3, context);
		abstracts[3] = getCellValue(row, cellAbstract4, context);
		boolean firstAbstract = true;
		for (int i = 0; i < abstracts.length; i++) {
			if (!Utils.emptyStr(abstracts[i])) {
				if (firstAbstract) {
					firstAbstract = false;
					DescriptableBuilder.setDefaultDescription(element, abstracts[i], lang);
				} else {
					DescriptableBuilder.addDescription(element, abstracts[i], lang);
				}
			}
		}
		return element;
	}

	/**
	 * For a merged row only contributor columns are read; its title, dates, notes, abstracts and
	 * other cells are ignored.
	 */
	private void updateElement(MhpElement el, HSSFRow row, MhpContext context) {
		addContributors(el, row, context);
	}

	/**
	 * Constains all methods for adding contributor to element.
	 */
	private void addContributors(MhpElement element, HSSFRow row, MhpContext context) {
		addAuthor(element, row, context);
		addContributors(element, getCellValue(row, cellTranslator, context),
				"translator", null);
		addContributors(element, getCellValue(row, cellEditor, context),
				"editor", null);
		addContributors(element, getCellValue(row, cellInterlocutor, context),
				"interlocutor", null);
		addContributors(element, getCellValue(row, cellRedactor, context),
				"redactor", null);
		addContributors(element, getCellValue(row, cellWriter, context),
				"other", "spisał");
	}

	/**
	 * Adds single author to input element.
	 * 
	 * Handles case when user specified prefix, suffix & there is no separator
	 * between name and surname.
	 */
	private void addAuthor(MhpElement element, HSSFRow row, MhpContext context) {
		String prefix = getCellValue(row, cellPrefix, context);
		String suffix = getCellValue(row, cellSuffix, context);
		String fname = getCellValue(row, cellAuthorName, context);
		String surname = getCellValue(row, cellAuthorSurname, context);
		// Four empty cells mean the row has no author. Prefix or suffix without any name is
		// dropped with a warning.
		if (Utils.emptyStrings(new String[] { prefix, suffix, fname, surname })) {
			// this is not an error condition, it simply means that there were
			// no authors in current row
			return;
		}
		if (Utils.emptyStrings(new String[] { fname, surname })) {
			log.warn("Author has empty firstname and surname but not prefix or suffix (prefix='"
					+ prefix + "' suffix='" + suffix + "')");
			return;
		}
		// The title is joined in the order prefix, first name, surname, suffix, skipping empty
		// parts. For example, prefix P, name N, surname S and no suffix give "P N S".
		StringBuffer buf = new StringBuffer();
		if (!Utils.emptyStr(prefix)) {
			buf.append(prefix).append(' ');
		}
		if (!Utils.emptyStr(fname)) {
			buf.append(fname).append(' ');
		}
		if (!Utils.emptyStr(surname)) {
			buf.append(surname).append(' ');
		}
		if (!Utils.emptyStr(suffix)) {
			buf.append(suffix).append(' ');
		}

		String title = buf.toString().trim();
		addContributor(element, "author", title, fname, surname, null);
	}

	/**
	 * Adds list of contributors ("surname, firstname;surname2, firstname2")
	 * 
	 * @param contribStr
	 *            string to parse constributors list from
	 * @param role
	 *            current element's role
	 * @param originalRole
	 *            contents of this param will be put in attributes if not null
	 */
	private void addContributors(MhpElement element, String contribStr, String role,
			String originalRole) {
		if (Utils.emptyStr(contribStr)) {
			// ignoring empty values
			return;
		}
		// Entries are separated by ";". Each entry is split on "," and, if it has no comma, on
		// spaces, and must yield exactly two parts or a RuntimeException is thrown. For example,
		// "A, B;C D" gives surname A with first name B, and surname C with first name D.
		String[] contributors = contribStr.split(";");
		for (String contr : contributors) {
			String firstname = null;
			String surname = null;
			String[] s = contr.split(",");
			if (s.length == 1) {
				// check whether names are showed as "surname firstname"
				s = s[0].split(" ");
			}
			if (s.length != 2) {
				/*
				   FIXME: what to do now when there is more than 2 names present?
				 */
				throw new RuntimeException("Invalid contributor format (" + contr + ")");
			} else {
				// The first part is always the surname and the second the first name; their
				// brackets are removed before the emptiness checks.
				surname = removeBrackets(s[0].trim());
				firstname = removeBrackets(s[1].trim());
			}
			if (Utils.emptyStr(surname)) {
				throw new RuntimeException("Empty contributor's surname (" + contr + ")");
			}
			if (Utils.emptyStr(firstname)) {
				throw new RuntimeException("Empty contributor's names (" + contr + ")");
			}

			// The title is "first name surname", the reverse of the input order.
			String title = (firstname + " " + surname).trim();
			addContributor(element, role, title, firstname, surname, originalRole);
		}
	}

	private void addContributor(MhpElement element, String role, String title, String firstname,
			String surname, String originalRole) {
		ContributorBuilder builder = new ContributorBuilder();
		builder.setRole(role);
		builder.setTitle(title);
		// Name parts are set only when non-empty. The original-role attribute is set only for the
		// Spisał column, since every other caller passes null.
		if (!Utils.emptyStr(firstname)) {
			builder.setFirstName(firstname);
		}
		if (!Utils.emptyStr(surname)) {
			builder.setLastName(surname);
		}
		if (originalRole != null) {
			builder.addAttribute("original-role", originalRole);
		}
		element.addContributorIfNotAdded(builder.build());
	}

	/**
	 * Adds two dates to element at input: published and issued.
	 */
	private void addDates(MhpElement element, String yearStr, String yearPublishedStr) {
		// Both years are validated before any date is added, so an invalid value throws without
		// leaving a partial set of dates.
		if (Utils.emptyStr(yearStr) && Utils.emptyStr(yearPublishedStr)) {
			// ignorin if we have no date at all
			return;
		}
		if (!Utils.emptyStr(yearStr) && !YEAR_PATTERN.matcher(yearStr).matches()) {
			throw new RuntimeException("Invalid published year format (" + yearStr + ")");
		}
		if (!Utils.emptyStr(yearPublishedStr) && !YEAR_PATTERN.matcher(yearPublishedStr).matches()) {
			throw new RuntimeException("Invalid published year format (" + yearPublishedStr + ")");
		}

		// The publication year becomes the "published" date. The year column becomes "issued" only
		// when it differs, so "1998" and "1999" give both dates, while "1999" in both cells gives
		// only "published". A year with no publication year gives only "issued", because addDate
		// skips the empty value.
		addDate(element, yearPublishedStr, "published");
		if (yearStr != null && !yearStr.equals(yearPublishedStr)) {
			addDate(element, yearStr, "issued");
		}
	}

	private void addDate(MhpElement element, String dateStr, String dateType) {
		if (Utils.emptyStr(dateStr)) {
			// ignorin if we have no date at all
			return;
		}

		ElementDate date = new ElementDate();
		date.setText(dateStr);
		date.setType(dateType);
		element.addDate(date);
	}

	/**
	 * Empty values are skipped so that no attribute is stored with empty content.
	 */
	private void addAttribute(MhpElement element, String key, String value) {
		if (!Utils.emptyStr(value)) {
			AttributableBuilder.addAttribute(element, key, value);
		}
	}

	/**
	 * Main method for retrieving values from cell.
	 * 
	 * @return trimmed cell value
	 */
	private String getCellValue(HSSFRow row, short cellIndex, MhpContext context) {
		// A missing cell gives null, the same as a blank cell; callers treat both as empty.
		HSSFCell cell = row.getCell(cellIndex);

		if (cell == null) {
			return null;
		}

		String val;
		switch (cell.getCellType()) {
		case HSSFCell.CELL_TYPE_STRING:
			// Text is trimmed, then each character is checked against letters, digits, whitespace
			// and a fixed set of punctuation. Anything else is only recorded in charErrors and the
			// value is still returned, so parsing goes on and doParseFile stops the import later.
			val = cell.getStringCellValue().trim();
			for (int i = 0; i < val.length(); i++) {
				char c = val.charAt(i);
				if (!Character.isLetter(c) && !Character.isWhitespace(c)
						&& !Character.isDigit(c) && c != ',' && c != '.' && c != '?' && c != '\''
						&& c != '"' && c != '-' && c != ':' && c != '/' && c != '<' && c != '>'
						&& c != '|' && c != '(' && c != ')' && c != '!' && c != '=' && c != '_'
						&& c != '{' && c != '}' && c != '[' && c != ']' && c != '\\' && c != ';'
						&& c != '+' && c != '*' && c != '“' && c != '&' && c != '@' && c != '#'
						&& c != '`' && c != '’' && c != '…' && c != '†' && c != '°' && c != '«'
						&& c != '»' && c != '→' && c != '≤' && c != '≥') {
					context.charErrors.add("Unknown character (" + c + "), [row="
							+ row.getRowNum() + " cell index=" + cellIndex + "]");
				}
			}
			break;
		case HSSFCell.CELL_TYPE_NUMERIC:
			// Numbers come back as doubles, so a trailing ".0" is cut to get integer text, e.g.
			// 1999.0 becomes "1999" while 12.5 stays "12.5". Boolean cells give "true" or "false";
			// any other cell type, such as formula or error, throws.
			val = String.valueOf(cell.getNumericCellValue());
			if (val.endsWith(".0")) { // removing trailing zeros! [456.0 to
				// 456]
				val = val.substring(0, val.length() - 2);
			}
			break;
		case HSSFCell.CELL_TYPE_BLANK:
			val = null;
			break;
		case HSSFCell.CELL_TYPE_BOOLEAN:
			val = String.valueOf(cell.getBooleanCellValue());
			break;
		default:
			throw new RuntimeException("Unknown cell type (" + cell.getCellType() + ")");
		}

		return val;
	}

	/**
	 * Removes all values enclosed within brackets. For example value "zm[iana"
	 * will be changed to "zmiana" (brackets are not taken into account when
	 * sorting)
	 */
	public static String removeBrackets(String s) {
		// One pass replaces each innermost pair with its content: "zm[ia]na" becomes "zmiana",
		// while a lone "[" without a matching "]" is kept. For nested brackets only the inner pair
		// goes, so "[a[b]c]" becomes "[abc]".
		Matcher matcher = BRACKETS_PATTERN.matcher(s);
		return matcher.replaceAll("$1");
	}

	/**
	 * Validates header row. Checks number and order of columns.
	 */
	private boolean parseHeaderRow(HSSFRow row, MhpContext context) {
		// A first cell other than "ID" means the sheet is not an MHP data sheet and is skipped
		// without error. Once it matches, all 28 names must match in order, or a RuntimeException
		// is thrown.
		if (!headerNames[0].equals(getCellValue(row, cellId, context))) {
			return false;
		}
		for (short i = 0; i < headerNames.length; i++) {
			String cellValue = getCellValue(row, i, context);
			if (!headerNames[i].equals(cellValue)) {
				throw new RuntimeException("Invalid header column name (expected=["
						+ headerNames[i] + "] but was [" + cellValue + "]");
			}
		}
		log.info("Header OK!");
		return true;
	}

}
