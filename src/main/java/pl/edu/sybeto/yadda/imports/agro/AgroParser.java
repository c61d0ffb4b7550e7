/*
 * Imports AGRO bibliographic records from XML files as repository elements, each placed in a
 * journal hierarchy of journal, year, optional volume, optional number and article, with an
 * optional artificial publisher above it. parse first loads journal abbreviations from journals
 * files under the import directory into the AgroContext, then hands over to the inherited parsing,
 * which calls doParseFile for the XML files. doParseFile turns every FICHE record into an
 * AgroElement in a first pass, then resolves each one's journal and hierarchy in a second pass,
 * recording skipped records in the context. Hierarchy elements are reused through a key-to-id map
 * in the context and, when enabled, through the id service, except for ids listed in the file read
 * in beforeParsing.
 */
package pl.edu.sybeto.yadda.imports.agro;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.commons.lang.StringUtils;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import pl.edu.sybeto.yadda.common.utils.PositionMatcher;
import pl.edu.sybeto.yadda.common.utils.Utils;
import pl.edu.sybeto.yadda.imports.ImportException;
import pl.edu.sybeto.yadda.imports.export.ImportContext;
import pl.edu.sybeto.yadda.imports.export.impl.GenericParser;
import pl.edu.sybeto.yadda.imports.utils.Dom4jUtils;
import pl.edu.sybeto.yadda.imports.utils.ImportUtils;
import pl.edu.sybeto.yadda.repo.id.YaddaIdConstants;
import pl.edu.sybeto.yadda.repo.id.hierarchy.Hierarchies;
import pl.edu.sybeto.yadda.repo.model.Affiliation;
import pl.edu.sybeto.yadda.repo.model.Attribute;
import pl.edu.sybeto.yadda.repo.model.Contributor;
import pl.edu.sybeto.yadda.repo.model.Element;
import pl.edu.sybeto.yadda.repo.model.ElementDate;
import pl.edu.sybeto.yadda.repo.model.builder.AttributableBuilder;
import pl.edu.sybeto.yadda.repo.model.builder.DescriptableBuilder;
import pl.edu.sybeto.yadda.repo.model.builder.ElementBuilder;
import pl.edu.sybeto.yadda.tools.textcat.LanguagesIso639_1;

/**
 * AGRO element parser.
 */
public class AgroParser extends GenericParser {

	
	private static final Logger log = LoggerFactory.getLogger(AgroParser.class);
	
	/**
	 * Built once at class load. getIsoLang looks up lowercased tokens here, and several keys share
	 * one ISO 639-1 code.
	 */
	private static final Map<String, String> langMap = languageMap();
	
	/**
	 * Shared immutable list returned by processLangs when a record has no language field. Callers
	 * only read it, and setLangList is called only with a non-empty list, so it is never stored on
	 * an element.
	 */
	private static final List<String> EMPTY_LANG_LIST = Collections.<String>emptyList(); 
	
	private static final String T_MAIN_ELEMENT = "base";
	private static final String T_RECORD = "FICHE";
	private static final String A_MFN = "MFN";
	private static final String T_ARTICLE_TITLE = "Tytul_artykulu_TY";
	private static final String T_ADDITIONAL_TITLE = "Tytul_rownolegly_TY";
	private static final String T_AUTHORS = "Autorzy_AU";
	private static final String T_FIRST_AUTHOR_ADDRESS = "Adres_1_go_autora_AD_DEB";
	private static final String T_JOURNAL_JOURNAL = "Tytul_czasopisma_TC_c";
	private static final String T_JOURNAL_YEAR = "Tytul_czasopisma_TC_r";
	private static final String T_JOURNAL_VOLUME = "Tytul_czasopisma_TC_t";
	private static final String T_JOURNAL_NUMBER = "Tytul_czasopisma_TC_n";
	private static final String T_BIBLIOGRAPHIC_DATA = "Dane_bibliogr_BI";
	private static final String T_KEYWORDS = "Slowa_kluczowe_KL";
	private static final String T_ARTICLE_LANGS = "Jez_artykulu_JA";
	private static final String T_SUMMARY_LANGS = "Jez_streszcz_JS";
	
	private static final String ID_PREFIX = "bwmeta1.element.agro-";
	protected static final String ID_TYPE = "agro";
	protected static final String LANG_PL = LanguagesIso639_1.Polish.getCode();
	protected static final String LANG_EN = LanguagesIso639_1.English.getCode();

	/**
	 * When true, beforeParsing adds a publisher element with id AGRO_PUBLISHER_ID. Journals always
	 * use that id as their parent, whether or not the element is created.
	 */
	private boolean createArtificialPublisher = false;
	/**
	 * Evaluates to ID_PREFIX followed by "publisher", i.e. "bwmeta1.element.agro-publisher".
	 */
	private static final String AGRO_PUBLISHER_ID = id("publisher");
	private String artificialPublisherName = "-";
	
	/**
	 * When true, findExistingId also asks the id service for an id before a new hierarchy element
	 * is created.
	 */
	private boolean doNotCreateElementsKnownByIdService = true;
	/**
	 * Ids read in createIdsToBeForciblyCreated. An id-service answer found here is ignored, so a
	 * new element is created instead. The set is never cleared, so each beforeParsing call adds to
	 * it.
	 */
	private Set<String> idsToBeForciblyCreated = new HashSet<String>();
	
	
	/**
	 * Serves the agro-1.0.dtd from the classpath and turns every other external entity into empty
	 * input, so reading a record file does not fetch anything else.
	 */
	private static class DTDEntityResolver implements EntityResolver  {

		@Override
		public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
			if (systemId.endsWith("agro-1.0.dtd")) {
				InputStream is = getClass().getClassLoader().getResourceAsStream("pl/edu/sybeto/yadda/imports/agro/agro-1.0.dtd");
				return new InputSource(is);
			} else {
				// other external entities are not resolved
				return new InputSource(new StringReader(""));
			}
		}
		
	}
	
	/**
	 * Sets inherited settings: the id prefix for generated elements, the suffix of files to
	 * import, and the prefix of the import's name.
	 */
	public AgroParser() {
		super();
		elementIdPrefix = ID_PREFIX;
		importFileSuffix = ".xml";
		importNamePrefix = "AGRO import ";
	}

	/**
	 * Order matters: the publisher element is added before any journal that names it as parent,
	 * and the id service is swapped before records are resolved against it.
	 */
	@Override
	protected void beforeParsing(ImportContext context) throws ImportException {
		super.beforeParsing(context);
		if (createArtificialPublisher) {
			context.addObject(createPublisherElement());
		}
		optionallyReplaceIdServiceWithHierarchyDump(context);
		createIdsToBeForciblyCreated();
	}

	/**
	 * Reads one id per line and trims it. A blank line adds an empty string to the set.
	 */
	private void createIdsToBeForciblyCreated() {
        try {
            // A missing or unreadable file stops the import with a runtime exception. The
            // agro.imported-ids system property names another file.
            BufferedReader reader = new BufferedReader(new FileReader(System.getProperty("agro.imported-ids", "/space/work/yadda/packs/agro/hierarchy/importedIds.txt")));
            for (String id = reader.readLine(); id != null; id = reader.readLine()) {
                idsToBeForciblyCreated.add(id.trim());
            }
        } catch (Exception e) {
            throw new RuntimeException("Error occurred", e);
        }
    }

    /**
     * Gathers all skipped records into a single warning with one "mfn: reason" line each. The cast
     * relies on parse and doParseFile having already required an AgroContext.
     */
    @Override
	protected void afterParsing(ImportContext context) throws ImportException {
		super.afterParsing(context);
		List<SkippedElement> skipped = ((AgroContext)context).getSkippedElements();
		if (!skipped.isEmpty()) {
			StringBuilder buf = new StringBuilder();
			buf.append("Following elements have not been imported:\n");
			for (SkippedElement elem : skipped) {
				String msg = String.format("%s: %s\n", elem.getMfn(), elem.getReason());
				buf.append(msg);
			}
			log.warn(buf.toString());
		}
	}

	/**
	 * When the config property hierarchy-dump-file is non-empty, ids are looked up in the parsed
	 * dump instead of the configured id service. A dump that cannot be parsed aborts with a
	 * runtime exception.
	 */
	private void optionallyReplaceIdServiceWithHierarchyDump(ImportContext context) {
		String hierarchyDumpFile = context.getConfig().getProperty("hierarchy-dump-file");
		if (StringUtils.isNotEmpty(hierarchyDumpFile)) {
			HierarchyDumpParser parser = new HierarchyDumpParser();
			try {
				this.idService = parser.parse(hierarchyDumpFile);
				log.info("Id service has been replaced with hierarchy dump id service (hierarchy dump file " + hierarchyDumpFile + ")");
			} catch (Exception e) {
				throw new RuntimeException("Could not parse hierarchy dump file " + hierarchyDumpFile, e);
			}
		}
	}

	/**
	 * Builds the top-level publisher element. The artificial name serves as its Polish default
	 * name, its contributor title and its institution.name attribute. The level has a null parent,
	 * so the element is a root.
	 */
	private Element createPublisherElement() {
		Element e = new Element();
		e.setExtId(AGRO_PUBLISHER_ID);
		e.setLangs(LANG_PL);
		DescriptableBuilder.setDefaultName(e, artificialPublisherName, LANG_PL);
		Contributor contributor = new Contributor();
		contributor.setRole("publisher");
		contributor.setTitle(artificialPublisherName);
		AttributableBuilder.addAttribute(contributor, "institution.name", artificialPublisherName);
		e.addContributor(contributor);
		ElementBuilder.addLevel(e, YaddaIdConstants.ID_LEVEL_JOURNAL_PUBLISHER, null);
		return e;
	}
	
	/**
	 * Journal names are loaded before any record file is read. parseStandardElement uses them when
	 * building article ids, and doParseFile uses them to expand abbreviations. A plain file is
	 * searched from its parent directory.
	 */
	@Override
	public void parse(File file, ImportContext context) throws ImportException {
		if (!(context instanceof AgroContext)) {
			throw new ImportException("Expected AgroContext but was " + context.getClass().getCanonicalName());
		}
		File dir = file.isDirectory() ? file : file.getParentFile();
		parseJournalsFile(dir, (AgroContext)context);
		super.parse(file, context);
	}
	
	/**
	 * Parses journals file (recursively searching directories for it).
	 */
	private void parseJournalsFile(File file, AgroContext context) throws ImportException {
		try {
			// Inside a directory, files named czasopisma.txt are read first, then each
			// subdirectory is searched the same way. Any other plain file reached by the recursion
			// is ignored.
			if (file.isDirectory()) {
				FilenameFilter journalsFilter = FileFilterUtils.nameFileFilter(JOURNALS_FILE_NAME);
				for (File journalsFile : file.listFiles(journalsFilter)) {
					parseJournalsFile(journalsFile, context);
				}
				for (File dir : file.listFiles((FileFilter)FileFilterUtils.directoryFileFilter())) {
					parseJournalsFile(dir, context);
				}
			} else if (JOURNALS_FILE_NAME.equalsIgnoreCase(file.getName())) {
				// Each non-blank line must be "abbreviation:name", split at the first colon. For
				// the line "ABC: Some Journal", the abbreviation is "ABC" after trimming, and the
				// name " Some Journal" keeps its leading space, because only the whole line is
				// trimmed. A line with no colon, or with either part empty, fails the import.
				BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "windows-1250"));
				for (String line = reader.readLine(); line != null; line = reader.readLine()) {
					line = line.trim();
					if (!Utils.emptyStr(line)) {
						int idx = line.indexOf(':');
						if (idx < 0) {
							throw new ImportException("Invalid line in journals file (" + line + ")");
						}
						String abbreviation = line.substring(0, idx).trim();
						String journalName = line.substring(idx + 1, line.length());
						if (Utils.emptyStr(abbreviation)) {
							throw new ImportException("Empty journal abbreviation (" + line + ")");
						}
						if (Utils.emptyStr(journalName)) {
							throw new ImportException("Empty journal name (" + line + ")");
						}
						context.addJournalName(abbreviation, journalName);
						log.info("[" + abbreviation + "][" + journalName + "]");
					}
				}
			}
		} catch (IOException e) {
			throw new ImportException("Error occured while parsing journal names file " + file.getAbsolutePath(), e);
		}
	}
	
	/**
	 * Works in two passes. All records are parsed first, then each is checked and linked into the
	 * hierarchy. Only records passing every check are added to the context.
	 */
	@Override
	public void doParseFile(File f, ImportContext ctx) throws ImportException {
		if (!(ctx instanceof AgroContext)) {
			throw new ImportException("Expected AgroContext but was " + ctx.getClass().getCanonicalName());
		}
		AgroContext context = (AgroContext)ctx;
		
		org.dom4j.Element xmlElement;
		try {
			SAXReader r = new SAXReader();
			// Without this resolver the reader would try to fetch the DTD named by the document's
			// system id.
			r.setEntityResolver(new DTDEntityResolver());
			xmlElement = r.read(f).getRootElement();
		} catch (Exception e) {
			throw new ImportException("XML parsing error", e);
		}
		if (!xmlElement.getName().equals(T_MAIN_ELEMENT)) {
			throw new ImportException("<base> expected");
		}
		
		List<AgroElement> elements = new ArrayList<AgroElement>(1000);
		for (Object o : xmlElement.selectNodes(T_RECORD))
		{
			org.dom4j.Element xmlRecord = (org.dom4j.Element)o;
			AgroElement elem = parseStandardElement(xmlRecord, context);				 
			// addEntityLevel is inherited and is applied to every record, including records the
			// second pass later skips.
			addEntityLevel(elem, context);
			elements.add(elem);
		}
		
		Set<String> unknownJournals = new HashSet<String>(200);
		for (AgroElement elem : elements) {
			String shortName = elem.getJournalJournal();
			if (Utils.emptyStr(shortName)) {
				String msg = "No journal abbreviation in record " + elem.getMfn();
				log.error(msg);
				context.addSkippedElement(elem.getMfn(), msg);
				continue;
			}
			String fullName = context.getJournalFullName(shortName);
			// Unknown abbreviations are collected so that every one can be reported before the
			// file fails.
			if (Utils.emptyStr(fullName)) {
				unknownJournals.add(shortName);
				context.addSkippedElement(elem.getMfn(), "Unknown journal abbreviation " + shortName);
				continue;
			}
			// The abbreviation is replaced by the full name, so the hierarchy keys and the journal
			// element name use the full name.
			elem.setJournalJournal(fullName);
			if (!resolveJournalHierarchy(elem, context)) {
				continue;
			}
			context.addObject(elem);
		}

		// The abbreviations are logged in sorted order, then the file fails. flush is reached only
		// when every abbreviation was known.
		if (!unknownJournals.isEmpty()) {
			log.error("Following journal abbreviations have no full journal name:");
			List<String> unknownJournalsList = new ArrayList<String>(unknownJournals);
			Collections.sort(unknownJournalsList);
			for (String j : unknownJournalsList) {
				log.error("  [" + j + "]");
			}
			throw new ImportException("There were unknown journal abbreviations");
		}
		
		context.flush();
	}

	/**
	 * Walks down the hierarchy, each level keyed by the journal name plus all values above it. For
	 * example, volume "5" of year "2005" is keyed by journal, "2005", "5". Volume and number are
	 * optional, and a number with no volume gets an empty volume in its key. Returns false, with
	 * the record noted as skipped, when the journal or year is missing.
	 */
	private boolean resolveJournalHierarchy(AgroElement el, AgroContext context) throws ImportException {
		String journal = el.getJournalJournal();
		if (Utils.emptyStr(journal)) {
			String msg = "No journal in record " + el.getMfn();
			log.warn(msg);
			context.addSkippedElement(el.getMfn(), msg);
			return false;
		}
		String key = ImportUtils.identifyingString(journal);
		// The journal's parent is always the publisher id, whether or not
		// createArtificialPublisher put that element into the import.
		String publisherId = AGRO_PUBLISHER_ID;
		String currentExtid = resolveJournalHierarchyElement(key, id("journal-"), journal, YaddaIdConstants.ID_LEVEL_JOURNAL_JOURNAL, publisherId, context, false);
		
		String year = el.getJournalYear();
		if (Utils.emptyStr(year)) {
			String msg = "No year in record " + el.getMfn();
			log.warn(msg);
			context.addSkippedElement(el.getMfn(), msg);
			return false;
		}
		key = ImportUtils.identifyingString(journal, year);
		currentExtid = resolveJournalHierarchyElement(key, id("year-"), year, YaddaIdConstants.ID_LEVEL_JOURNAL_YEAR, currentExtid, context, true);
		
		String volume = Utils.nvl(el.getJournalVolume());
		if (!Utils.emptyStr(volume)) {
			key = ImportUtils.identifyingString(journal, year, volume);
			currentExtid = resolveJournalHierarchyElement(key, id("volume-"), volume, YaddaIdConstants.ID_LEVEL_JOURNAL_VOLUME, currentExtid, context, false);
		}
		
		String number = Utils.nvl(el.getJournalNumber());
		if (!Utils.emptyStr(number)) {
			key = ImportUtils.identifyingString(journal, year, volume, number);
			currentExtid = resolveJournalHierarchyElement(key, id("number-"), number, YaddaIdConstants.ID_LEVEL_JOURNAL_NUMBER, currentExtid, context, false);
		}
		
		Attribute bibliographicalDescription = el.getAttribute("bibliographical.description");
		if (bibliographicalDescription != null && !Utils.emptyStr(bibliographicalDescription.getValue())) {
			// Reads the first two values of the match as first and last page. For {12, 12} the
			// article gets position "12". For {12, 18} it gets the range "12" to "18". Anything
			// unmatched links the article with no position and logs a warning.
			int[] pg = PositionMatcher.match(bibliographicalDescription.getValue());
			if (pg != null && pg[0] == pg[1]) {
				ElementBuilder.addLevelWithPosition(el, YaddaIdConstants.ID_LEVEL_JOURNAL_ARTICLE, currentExtid, String.valueOf(pg[0]));
			} else if (pg != null && pg.length == 2) {
				ElementBuilder.addLevelWithRange(el, YaddaIdConstants.ID_LEVEL_JOURNAL_ARTICLE, currentExtid, String.valueOf(pg[0]), String.valueOf(pg[1]));
			} else {
				ElementBuilder.addLevel(el, YaddaIdConstants.ID_LEVEL_JOURNAL_ARTICLE, currentExtid);
				log.warn("Unknown pages info format (" + bibliographicalDescription.getValue() + ")");
			}
		} else {
			ElementBuilder.addLevel(el, YaddaIdConstants.ID_LEVEL_JOURNAL_ARTICLE, currentExtid);
		}
		// Records the parent id on the article: the number's id, else the volume's, else the
		// year's.
		el.setParentExtid(currentExtid);
		return true;
	}

	/**
	 * Returns the id of an existing element for the key, or creates one under parentId. The new
	 * key-to-id mapping is stored in the context, so later records in the same run reuse it. Only
	 * year elements get a publication date.
	 */
	private String resolveJournalHierarchyElement(String key, String idPrefix, String name, String level,
			String parentId, ImportContext context, boolean isYear) throws ImportException {
		
		String id = findExistingId(key, context);
		if (id != null) {
			return id;
		}
		if (Hierarchies.JOURNAL.JOURNAL.getLevelId().equals(level)) {
			log.info("New journal: " + name);
		}
		Element elem = createHigherLevelElement(key, ID_TYPE, idPrefix, name, LANG_PL, level, parentId);
		if (isYear) {
			setPublicationDate(elem, name);
		}
		context.mapStringToBwmetaId(key, elem.getExtId());
		context.addObject(elem);
		return elem.getExtId();
	}

	/**
	 * Checks the context map first. Only then, if enabled, checks the id service, whose first
	 * answer is used. An id found there is cached in the context unless it is listed for forced
	 * creation. In that case null is returned, and the caller creates a new element.
	 */
	private String findExistingId(String key, ImportContext context) throws ImportException {
		String id = context.getBwmetaIdForString(key);
		if (id == null && doNotCreateElementsKnownByIdService) {
			List<String> ids = idService.get(ID_TYPE, key, "bwmeta");
			if (!Utils.emptyCollection(ids)) {
				id = ids.get(0);
				if (idsToBeForciblyCreated.contains(id)) {
				    id = null;
				} else {
				    context.mapStringToBwmetaId(key, id);
				}
			}
		}
		return id;
	}
		
	/**
	 * Adds a "published" date only when AgroUtils.parseYear accepts the text. Otherwise the year
	 * element has no date.
	 */
	private static void setPublicationDate(Element element, String year) {
		String yearStr = AgroUtils.parseYear(year);
		if (yearStr != null) {
			ElementDate ed = new ElementDate();
			ed.setType("published");
			ed.setText(yearStr);
			ed.setDate(AgroUtils.yearToDate(yearStr));
			element.addDate(ed);
		}
	}
	
	/**
	 * Fills an AgroElement from one FICHE record: languages, titles, authors, journal fields, the
	 * article id, bibliographic text and keywords. The journal fields still hold the abbreviation
	 * here; doParseFile replaces it later.
	 */
	private AgroElement parseStandardElement(org.dom4j.Element xmlRecord, AgroContext context) throws ImportException {
		AgroElement elem = new AgroElement();
		
		String mfn = Dom4jUtils.getAttributeValue(xmlRecord, A_MFN);
		elem.setMfn(mfn);
		
		List<String> articleLangs = processLangs(elem, xmlRecord, false);
		List<String> summaryLangs = processLangs(elem, xmlRecord, true);
		
		if (articleLangs.isEmpty()) {
			log.warn("No article language in record " + elem.getMfn());
		} else if (articleLangs.size() > 2) {
			log.debug("More than 2 article languages (" + StringUtils.join(articleLangs, ",") + ") in record " + elem.getMfn());
		}
		// The first listed article language becomes the default language for the title and for the
		// additional title's choice.
		String defLang = null;
		if (!articleLangs.isEmpty()) {
			elem.setLangList(articleLangs);
			ElementBuilder.addAttribute(elem, "agro.article.langs", StringUtils.join(articleLangs, ","));
			defLang = articleLangs.get(0);
		}
		if (!summaryLangs.isEmpty()) {
			ElementBuilder.addAttribute(elem, "agro.summary.langs", StringUtils.join(summaryLangs, ","));
			// Each summary language gets an empty description. The first becomes the default
			// description.
			boolean first = true;
			for (String lang : summaryLangs) {
				if (first) {
					ElementBuilder.setDefaultDescription(elem, "", lang);
					first = false;
				} else {
					ElementBuilder.addDescription(elem, "", lang);
				}
			}
		}
		
		
		
		/* article title */
		String title = Dom4jUtils.getSubelementText(xmlRecord, T_ARTICLE_TITLE);
		// Falls back to detecting the language from the title text, then to Polish.
		String titleLang = defLang == null ? getTextLang(title) : defLang;
		if (titleLang == null) {
			log.warn("Could not determine article language, Polish is set" +
					" (record: " + elem.getMfn() +
					", main langs:[" + StringUtils.join(articleLangs, ",") +
					"], other langs:[" + StringUtils.join(summaryLangs, ",") +
					"], title:[" + title + "])");
			titleLang = LANG_PL;
		}
		DescriptableBuilder.setDefaultName(elem, title, titleLang);
			
		
		String additionalTitle = Dom4jUtils.getSubelementText(xmlRecord, T_ADDITIONAL_TITLE);
		if (!Utils.emptyStr(additionalTitle)) {
			// Chooses the additional title's language. With exactly two article languages, it is
			// the second. Otherwise, with one or two summary languages, it is the only one
			// differing from defLang. For example, defLang "pl" with summaries [pl, en] gives
			// "en", while summaries [de, en] give no answer, and the language is then detected
			// from the text, else set to English.
			String otherLang = null;
			if (articleLangs.size() == 2) {
				otherLang = articleLangs.get(1);
			} else if (1 <= summaryLangs.size() && summaryLangs.size() <= 2) {
				// the other language is the only summary language differing from the default one
				for (String l : summaryLangs) {
					if (l.equals(defLang)) continue;
					if (otherLang == null) {
						otherLang = l;
					} else {
						otherLang = null;
						break;
					}
				}
			}
			if (otherLang == null) {
				otherLang = getTextLang(additionalTitle);
			}
			if (otherLang == null) {
				log.warn("Could not determine other language, English is set" +
					" (record: " + elem.getMfn() +
					", main langs:[" + StringUtils.join(articleLangs, ",") +
					"], other langs:[" + StringUtils.join(summaryLangs, ",") +
					"], additional title:[" + additionalTitle + "])");
				otherLang = LANG_EN;
			}
			DescriptableBuilder.addName(elem, additionalTitle, otherLang);
		}
		
		processAuthors(elem, xmlRecord);
		
		// journal attributes
		elem.setJournalJournal(Dom4jUtils.getSubelementText(xmlRecord, T_JOURNAL_JOURNAL));
		elem.setJournalYear(Dom4jUtils.getSubelementText(xmlRecord, T_JOURNAL_YEAR));
		elem.setJournalVolume(Dom4jUtils.getSubelementText(xmlRecord, T_JOURNAL_VOLUME));
		elem.setJournalNumber(Dom4jUtils.getSubelementText(xmlRecord, T_JOURNAL_NUMBER));
		
		
		// The article id is built from the full journal name when the abbreviation is known, so
		// the journals file must be loaded before records are parsed. An unknown abbreviation
		// yields null here.
		String journalName = elem.getJournalJournal();
		if (journalName != null) {
			journalName = context.getJournalFullName(journalName);
		}
		if ("Effect of supplemental linseed and antioxidant in rabbit diet on fatty acid profile and susceptibility of meat lipids to oxidation".equals(title)) {
			System.currentTimeMillis();
		}
		String idStr = ImportUtils.identifyingString(journalName, elem.getJournalYear(), elem.getJournalVolume(), elem.getJournalNumber(), title);
		elem.setExtId(findBwmetaId(idStr, "agro", ID_PREFIX + "article-"));
		
		// other stuff
		String biblio = Dom4jUtils.getSubelementText(xmlRecord, T_BIBLIOGRAPHIC_DATA);
		if (!Utils.emptyStr(biblio)) {
			AttributableBuilder.addAttribute(elem, "bibliographical.description", biblio);
		}
		
		processKeywords(elem, xmlRecord, LANG_PL);
		return elem;
	}
	
	
	/**
	 * Splits the field on commas, spaces, dots, semicolons and hyphens, and maps each token
	 * through getIsoLang. For example, "pol, eng" gives the Polish and English codes. Unknown
	 * tokens are logged and dropped, so the result may be empty even when the field is not.
	 */
	private List<String> processLangs(AgroElement element, org.dom4j.Element xmlElement, boolean summaryLangs) throws ImportException {
		String elementName = summaryLangs ? T_SUMMARY_LANGS : T_ARTICLE_LANGS;
		String langsStr = xmlElement.valueOf(elementName);
		if (Utils.emptyStr(langsStr)) {
			return EMPTY_LANG_LIST;
		}
		List<String> langsList = new ArrayList<String>();
		String[] langs = StringUtils.split(langsStr, ", .;-");
		for (String lang : langs) {
			String isoLang = getIsoLang(lang);
			if (isoLang == null) {
				log.warn("Unknown language [" + lang + "] in record " + element.getMfn());
			} else {
				langsList.add(isoLang);
			}
		}
		return langsList;
	}
	
	/**
	 * Adds authors in document order with zero-padded indexes "0000", "0001" and so on. The
	 * record's single address field becomes an affiliation of the first author only.
	 */
	private void processAuthors(AgroElement elem, org.dom4j.Element xmlRecord) {
		boolean firstAuthor = true;
		int i = 0;
		for (Object ao : xmlRecord.elements(T_AUTHORS)) {
			org.dom4j.Element xmlAuthor = (org.dom4j.Element)ao;
			String authorTitle = xmlAuthor.getText().trim();
			Contributor contr = new Contributor();
			contr.setRole("author");
			contr.setTitle(authorTitle);
			contr.setIndex(String.format("%04d", i++));
			if (firstAuthor) {
				firstAuthor = false;
				String address = Dom4jUtils.getSubelementText(xmlRecord, T_FIRST_AUTHOR_ADDRESS);
				if (!Utils.emptyStr(address)) {
					Affiliation aff = new Affiliation();
					AttributableBuilder.addAttribute(aff, "text", address);
					contr.addAffiliation(aff);
				}
			}
			elem.addContributor(contr);
		}
	}
	
	/**
	 * Keywords are separated by "<" and ">" characters, so "<soil><water>" gives "soil" and
	 * "water". When no language is passed, the first keyword whose language can be detected sets
	 * the language for all of them.
	 */
	private void processKeywords(AgroElement elem, org.dom4j.Element xmlRecord, String lang) throws ImportException {
		String kws = Dom4jUtils.getSubelementText(xmlRecord, T_KEYWORDS);
		if (!Utils.emptyStr(kws)) {
			String[] keywords = StringUtils.split(kws.trim(), "<>");
			if (lang == null) {
				for (String kw : keywords) {
					if (kw.length() == 0) {
						continue;
					}
					lang = getTextLang(kw);
					if (lang != null) {
						break;
					}
				}
			}
			for (String kw : keywords) {
				if (kw.length() == 0) {
					continue;
				}
				ElementBuilder.addKeyword(elem, kw, lang);
			}
		} else {
			log.warn("No keywords in record " + elem.getMfn());
		}
	}
	
	
	/**
	 * Keys are lowercase and carry no trailing dot, matching how getIsoLang normalises its input.
	 */
	static Map<String, String> languageMap() {
		Map<String, String> result = new HashMap<String, String>();
		String english = LanguagesIso639_1.English.getCode();
		result.put("ang", english);
		result.put("egg", english);
		result.put("emg", english);
		result.put("end", english);
		result.put("enf", english);
		result.put("eng", english);
		result.put("gen", english);
		result.put("mng", english);
		result.put("meng", english);
		result.put("ng", english);
		result.put("wng", english);
		result.put("xng", english);
		result.put("x8768", english);
		result.put("]ng", english);
		result.put("ger", LanguagesIso639_1.German.getCode());
		String french = LanguagesIso639_1.French.getCode();
		result.put("fre", french);
		result.put("fra", french);
		result.put("fer", french);
		result.put("rus", LanguagesIso639_1.Russian.getCode());
		result.put("rys", LanguagesIso639_1.Russian.getCode());
		String czech = LanguagesIso639_1.Czech.getCode();
		result.put("ces", czech);
		result.put("cze", czech);
		result.put("czes", czech);
		result.put("czech", czech);
		result.put("sla", LanguagesIso639_1.Slovak.getCode());
		result.put("slo", LanguagesIso639_1.Slovak.getCode());
		result.put("spa", LanguagesIso639_1.Spanish.getCode());
		result.put("ukr", LanguagesIso639_1.Ukrainian.getCode());
		String polish = LanguagesIso639_1.Polish.getCode();
		result.put("pol", polish);
		result.put("po", polish);
		result.put("pl", polish);
		result.put("l", polish);
		result.put("opol", polish);
		result.put("polo", polish);
		result.put("pool", polish);
		result.put("polm", polish);
		result.put("mol", polish);
		result.put("mpol", polish);
		result.put("ol", polish);
		result.put("por", polish);
		result.put("[pol", polish);
		return result;
	}
	
	/**
	 * Trims the token, removes one trailing dot and lowercases it before the lookup. Returns null
	 * for tokens missing from langMap.
	 */
	protected static final String getIsoLang(String lang) {
		lang = lang.trim();
		if (lang.endsWith(".")) {
			lang = lang.substring(0, lang.length() - 1);
		}
		lang = lang.toLowerCase();
		lang = langMap.get(lang);
		return lang == null ? null : lang;
	}

	/**
	 * @return the createArtificialPublisher
	 */
	public boolean isCreateArtificialPublisher() {
		return createArtificialPublisher;
	}

	/**
	 * If true, parser creates another parent element for article-year hierarchy, so final hierarchy is: <br/>
	 * publisher->journal->year->volume->number->article
	 * 
	 * @param createArtificialPublisher the createArtificialPublisher to set
	 */
	public void setCreateArtificialPublisher(boolean createArtificialPublisher) {
		this.createArtificialPublisher = createArtificialPublisher;
	}

	/**
	 * Sets the name of artificial publisher (if {@link #createArtificialPublisher} is set to true).
	 * @param artificialPublisherName
	 */
	public void setArtificialPublisherName(String artificialPublisherName) {
		this.artificialPublisherName = artificialPublisherName;
	}
	
	/**
	 * Appends a suffix to ID_PREFIX, e.g. id("journal-") gives "bwmeta1.element.agro-journal-".
	 */
	private static String id(String prefix) {
		return AgroParser.ID_PREFIX + prefix;
	}
	
	/**
	 * Matched exactly in the directory listing, but case-insensitively when a plain file is passed
	 * directly to parseJournalsFile.
	 */
	private static final String JOURNALS_FILE_NAME = "czasopisma.txt";
	
}
