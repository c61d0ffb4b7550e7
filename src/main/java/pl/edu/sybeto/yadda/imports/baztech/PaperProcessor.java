/*
 * Turns one parsed Baztech paper into repository elements held in a shared BaztechContext. It
 * checks the record, derives journal, year, volume and paper ids, and reuses the journal already
 * in the context, found by id or else by normalized title. Year and volume elements are created
 * the first time they are seen, and the paper is built with PaperBuilder. Setup must come before
 * doProcessPaper: initLanguageIdentifier creates langBean, used for titles, abstracts and library
 * names. setArticleContentsList creates the file that dumpContentDownload appends to. The content
 * and citation providers are loaded through the setContentsCsv variants and setCitationsPath.
 */
package pl.edu.sybeto.yadda.imports.baztech;

import com.google.common.annotations.VisibleForTesting;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.common.utils.FileUtils;
import pl.edu.sybeto.yadda.common.utils.Utils;
import pl.edu.sybeto.yadda.imports.ImportException;
import pl.edu.sybeto.yadda.imports.baztech.citations.CitationsProvider;
import pl.edu.sybeto.yadda.imports.baztech.citations.CitationsProviderImpl;
import pl.edu.sybeto.yadda.imports.baztech.content.ContentUrl;
import pl.edu.sybeto.yadda.imports.baztech.content.ContentUrlProvider;
import pl.edu.sybeto.yadda.imports.baztech.content.ContentUrlProviderImpl;
import pl.edu.sybeto.yadda.imports.baztech.model.BaztechLibrary;
import pl.edu.sybeto.yadda.imports.baztech.model.BaztechPaper;
import pl.edu.sybeto.yadda.repo.id.YaddaIdConstants;
import pl.edu.sybeto.yadda.repo.model.Contributor;
import pl.edu.sybeto.yadda.repo.model.Element;
import pl.edu.sybeto.yadda.repo.model.ElementLevel;
import pl.edu.sybeto.yadda.repo.model.Identifier;
import pl.edu.sybeto.yadda.repo.model.Institution;
import pl.edu.sybeto.yadda.repo.model.builder.InstitutionBuilder;
import pl.edu.sybeto.yadda.repo.model.utils.LanguageUtils;
import pl.edu.sybeto.yadda.tools.textcat.LanguageIdentifierBean;

/**
 * Processing of single paper
 *
 */
public class PaperProcessor implements BaztechConstants {

	private static final Logger log = LoggerFactory.getLogger(PaperProcessor.class);
	/**
	 * Used when initLanguageIdentifier gets null; any threshold must lie strictly between 0 and 1.
	 */
	private static final double DEFAULT_LANG_UNCERTAINTY_TRESHOLD = 0.16;

	private String baztechImport;
	private String articleContentsList;
	private String contentPrefix;

	/**
	 * Assigned by setArticleContentsList; dumpContentDownload writes to this file.
	 */
	private File contentFile = null;

	private CitationsProvider citationsProvider = new CitationsProviderImpl();

	private ContentUrlProvider contentUrlProvider = new ContentUrlProviderImpl();

	private LanguageIdentifierBean langBean;
	private BaztechLanguageParser languageParser = new BaztechLanguageParser();

	/**
	 * A null argument selects the default of 0.16, while 0.0, 1.0 and anything outside that
	 * interval are rejected. Every failure is logged and then rethrown to the caller.
	 */
	public void initLanguageIdentifier(Double langUncertaintyTreshold) throws Exception {
		try {
			langBean = new BaztechLanguageIdentifier();
			double uncertaintyTreshold = DEFAULT_LANG_UNCERTAINTY_TRESHOLD;

			if (langUncertaintyTreshold != null) {
				uncertaintyTreshold = langUncertaintyTreshold;
			}

			if (uncertaintyTreshold <= 0.0 || uncertaintyTreshold >= 1.0) {
				throw new IllegalArgumentException("Language uncertainty treshold must belong to (0,1) interval but was " + uncertaintyTreshold);
			}

			langBean.setUncertaintyThreshold(uncertaintyTreshold);
			log.info("Language identifier bean has been initialized with " + uncertaintyTreshold + " treshold");

		} catch (Exception e) {
			log.error("Exception while initializing language identifier", e);
			throw e;
		}
	}

	/**
	 * Opens the list in append mode on each call and writes one line, "url location". An
	 * IOException is only logged, so the paper keeps its content entry even when the line is not
	 * written.
	 */
	public void dumpContentDownload(String location, String url) {

		try {
			FileWriter writer = new FileWriter(contentFile, true);

			writer.append(url);
			writer.append(" ");
			writer.append(location);
			writer.append("\n");

			writer.close();
		} catch (IOException e) {
			log.error("Error saving content download entry !", e);
		}

	}

	/**
	 * Splits on "><" the same way addKeywords does, and returns the first keyword longer than 200
	 * characters after trimming, or null when all fit. The caller then drops that language's whole
	 * keyword string, not just the long keyword.
	 */
	private String verifyKeywords(String k) {
		if (k == null)
			return null;
		String[] ks = k.split("><");
		for (String s : ks) {
			if (s.trim().length() > 200)
				return s;
		}
		return null;

	}

	/**
	 * Returns without storing anything for a null paper, a paper with both titles blank, a paper
	 * id already in the context, or a journal that cannot be found. Stored journal, publisher and
	 * library elements are read from the context and are expected to be there already.
	 */
	public void doProcessPaper(BaztechContext ctx, BaztechPaper paper) {

		if (paper == null)
			return;

		if (Utils.blankStr(paper.titleMain) && Utils.blankStr(paper.titleAlternative)) {
			log.error("Document " + paper.id + " has no title !!!");
			return;
		}

		String ks = verifyKeywords(paper.keywordsEN);
		if (ks != null) {
			log.warn("Document " + paper.id + " has errornous EN keywords " + ks);
			paper.keywordsEN = null;
		}

		ks = verifyKeywords(paper.keywordsPL);
		if (ks != null) {
			log.warn("Document " + paper.id + " has errornous PL keywords " + ks);
			paper.keywordsPL = null;
		}

		// paper.journalTitle is dereferenced here, so it must be non-null.
		if (paper.journalTitle.startsWith(" ") || paper.journalTitle.endsWith(" ")) {
			log.warn("Document " + paper.id + " has space at start or end of journal title '" + paper.journalTitle + "'");
		}

		// The id is trimmed after the keyword warnings and before any id is generated from it.
		paper.id = paper.id != null ? paper.id.trim() : paper.id;

		String publisherId = null;

		String journalId = ctx.getBaztechIdGenerator().generateJournalId(paper.journalTitle, paper.issn);
		// The normalized title serves as a second lookup key for the journal when the id built
		// from title and ISSN is not in the context.
		String journalTitle = BaztechYaddaIdGenerator.normalizeId(paper.journalTitle, true);
		String yearId = ctx.getBaztechIdGenerator().generateYearId(paper.journalTitle, paper.issn, paper.year);
		String volumeId = ctx.getBaztechIdGenerator().generateVolumeId(paper.journalTitle, paper.issn, paper.year, paper.volume);
		String paperId = ctx.getBaztechIdGenerator().generatePaperId(paper.id);

		// ignore duplicate papers
		if (ctx.containsKey(paperId)) {
			log.debug("Paper of id " + paper.id + " already processed.");
			return;
		}

		// use existing journal
		ElementLevel el;
		Element journalElement = null;

		// In the title fallback, the journal id is taken from the stored element. Year and volume
		// ids are regenerated without an ISSN, then regenerated again with the stored journal's
		// ISSN identifier if it has one, which also overwrites paper.issn.
		if (!ctx.containsKey(journalId)) {
			if (ctx.containsKey(journalTitle)) {
				journalElement = (Element) ctx.get(journalTitle);
				journalId = journalElement.getExtId();
				yearId = ctx.getBaztechIdGenerator().generateYearId(paper.journalTitle, null, paper.year);
				volumeId = ctx.getBaztechIdGenerator().generateVolumeId(paper.journalTitle, null, paper.year, paper.volume);
				for (Identifier identifier : journalElement.getIdentifierSet()) {
					if (identifier.getIdClassExtId().equals("bwmeta1.id-class.ISSN")) {
						paper.issn = identifier.getIdentifier();
						yearId = ctx.getBaztechIdGenerator().generateYearId(paper.journalTitle, paper.issn, paper.year);
						volumeId = ctx.getBaztechIdGenerator().generateVolumeId(paper.journalTitle, paper.issn, paper.year, paper.volume);
						break;
					}
				}

			} else {
				log.error("Journal " + journalId + " not exists for paper " + paper.id);
				return;
			}
		} else {
			journalElement = (Element) ctx.get(journalId);
		}

		// Update references
		ctx.makeReference(journalId);

		if (journalElement != null) {
			Set<Contributor> cs = journalElement.getContributorSet();
			for (Contributor c : cs) {
				if (c.getPersonalityExtId() != null)
					ctx.makeReference(c.getPersonalityExtId());
			}
		}

		// The publisher id is the parent of the journal's journal-level entry; a missing level
		// leaves it null and skips the publisher references.
		el = BuilderUtils.retrieveLevel(journalElement, YaddaIdConstants.ID_LEVEL_JOURNAL_JOURNAL);
		if (el == null) {
			publisherId = null;
		} else {
			publisherId = el.getParentElementExtId();
		}

		if (publisherId != null) {
			ctx.makeReference(publisherId);

			Element e = (Element) ctx.get(publisherId);
			Set<Contributor> cs = e.getContributorSet();

			for (Contributor c : cs) {
				if (c.getPersonalityExtId() != null)
					ctx.makeReference(c.getPersonalityExtId());
			}
		}

		// add year if necessary
		if (!ctx.containsKey(yearId)) {
			YearBuilder yearBuilder = new YearBuilder();
			yearBuilder //
					.setJournal(journalId) //
					.addHierarchyDump(new String[][]{ //
						{ publisherId, YaddaIdConstants.ID_LEVEL_JOURNAL_PUBLISHER, paper.publisherName }, //
						{ journalId, YaddaIdConstants.ID_LEVEL_JOURNAL_JOURNAL, paper.journalTitle }, //
						} //
					) //
					.addCollection(baztechImport) //
					.setYear(paper.year) //
					.setExtId(yearId);

			Set<BaztechLibrary> ss = (Set<BaztechLibrary>) ctx.get("year/subscribers:" + yearId);
			if (ss != null) {
				int n = 0;
				for (BaztechLibrary l : ss) {
					String lname = l.getName();

					String libraryId = ctx.getBaztechIdGenerator().generateInstLibId(lname);
					if (!ctx.containsKey(libraryId)) {
						Institution i = new Institution();
						i.setExtId(libraryId);
						InstitutionBuilder ib = new InstitutionBuilder(i);
						ib.addAddress(l.getAddress(), null, null, null, null, null) //
								.addContact("email", l.getEmail()) //
								.addContact("addressWWW", l.getWww()) //
								.addContact("phone", l.getPhone()) //
								.addName(lname, langBean.classify(lname, LANG_PL));
						ctx.put(libraryId, i);
					}

					// Libraries are numbered from 0 in the set's iteration order.
					yearBuilder.addLibrary(n, libraryId, lname);
					n++;
				}
			}

			// Storing the year makes later papers of the same year skip this block.
			ctx.put(yearId, yearBuilder.build());
		}

		// add volume if necessary
		if (!ctx.containsKey(volumeId)) {
			VolumeBuilder volumeBuilder = new VolumeBuilder();
			volumeBuilder //
					.addYear(yearId, paper.year) //
					.addHierarchyDump(new String[][]{ //
						{ publisherId, YaddaIdConstants.ID_LEVEL_JOURNAL_PUBLISHER, paper.publisherName }, //
						{ journalId, YaddaIdConstants.ID_LEVEL_JOURNAL_JOURNAL, paper.journalTitle }, //
						{ yearId, YaddaIdConstants.ID_LEVEL_JOURNAL_YEAR, paper.year }, //
						} //
					) //
					.addCollection(baztechImport) //
					.setVolume(paper.volume) //
					.setExtId(volumeId);

			ctx.put(volumeId, volumeBuilder.build());

		}

		// overwrite language if precise information available
		List<String> langs = languageParser.parseLangs(paper.lang, paper.id);
		String lang = langs.get(0);

		// addVolume creates the article level that resolvePosition, called at the end, fills with
		// pages from addPaperPosition.
		PaperBuilder paperBuilder = new PaperBuilder(paperId);
		paperBuilder //
				.addVolume(volumeId) //
				.addHierarchyDump(new String[][]{ //
					{ publisherId, YaddaIdConstants.ID_LEVEL_JOURNAL_PUBLISHER, paper.publisherName }, //
					{ journalId, YaddaIdConstants.ID_LEVEL_JOURNAL_JOURNAL, paper.journalTitle }, //
					{ yearId, YaddaIdConstants.ID_LEVEL_JOURNAL_YEAR, paper.year }, //
					{ volumeId, YaddaIdConstants.ID_LEVEL_JOURNAL_VOLUME, paper.volume }, //
					} //
				) //
				.addConference(paper.conferenceTitle) //
				.addAuthorEmail(paper.authorsEmail) //
				.addPaperPosition(paper.position) //
				.addBaztechAffiliation(paper.affiliation) //
				.addCitations(citationsProvider.getCitations(paper.id, paper.titleMain)) //
				.addAuthors(paper.authors) //
				.addCollection(baztechImport) //
				.addKeywords(paper.keywordsEN, LANG_EN) //
				.addKeywords(paper.keywordsPL, LANG_PL) //
				.setLangs(langs) //
				.addIdentifier("bwmeta1.id-class.BazTech", paper.id);

		processContentUrls(paper, paperBuilder, contentUrlProvider.getContentUrls(paper.id));

		// verify parse correctness
		if (StringUtils.isNotBlank(paper.titleMain)) {
			// The element language is only a hint; the classifier's answer is used for the title,
			// and a mismatch is counted in titleLangConflicts.
			String titleLang = langBean.classify(paper.titleMain, lang);
			if (!LanguageUtils.equalLangs(lang, titleLang)) {
				log.warn("Title's recognized language different from element's language (id=" + paper.id + ", element lang=" + lang + ", recognized lang=" + titleLang + ", title=[[" + paper.titleMain + "]]");
				ctx.titleLangConflicts++;
			}

			lang = titleLang;
			paperBuilder.addName(paper.titleMain, titleLang);
			paperBuilder.setDefaultName(paper.titleMain, titleLang);
		}

		String enLang = null;
		String plLang = null;

		if (StringUtils.isNotBlank(paper.abstractPL)) {
			plLang = langBean.classify(paper.abstractPL, LANG_PL);
			paperBuilder.addDescription(paper.abstractPL, plLang);
		}

		if (StringUtils.isNotBlank(paper.abstractEN)) {
			enLang = langBean.classify(paper.abstractEN, LANG_EN);
			paperBuilder.addDescription(paper.abstractEN, enLang);

			// plLang stays null when there is no Polish abstract, so this check cannot fire then.
			if (enLang.equals(plLang)) {
				ctx.abstractSameLang++;
				log.warn("Both abstracts have the same language (" + enLang + ") [[" + paper.abstractPL + "]] [[" + paper.abstractEN + "]]");
			}
		}

		// The English abstract becomes the default description only when the working language
		// equals its classified language; otherwise the Polish abstract is used if present. For
		// example, a title classified the same as the English abstract picks the English one.
		if (lang.equals(enLang) && !Utils.blankStr(paper.abstractEN)) {
			paperBuilder.setDefaultDescription(paper.abstractEN, enLang);
		} else if (!Utils.blankStr(paper.abstractPL)) {
			paperBuilder.setDefaultDescription(paper.abstractPL, plLang);
		}

		if (StringUtils.isNotBlank(paper.titleAlternative) && !paper.titleAlternative.equals(paper.titleMain)) {
			// The hint is the language opposite to the working one, and the classifier can still
			// override it.
			String altLang = LanguageUtils.equalLangs(LANG_PL, lang) ? LANG_EN : LANG_PL;
			altLang = langBean.classify(paper.titleAlternative, altLang);
			paperBuilder.addName(paper.titleAlternative, altLang);

			// no main title - set alternative title as default name
			if (StringUtils.isBlank(paper.titleMain)) {
				// With no main title, this is the only place a default name is set.
				log.debug("No main title in recored " + paper.id + ", alternative title used as default name [" + paper.titleAlternative + "]");
				paperBuilder.setDefaultName(paper.titleAlternative, altLang);
			}

			if (altLang.equals(lang)) {
				ctx.titleSameLang++;
				log.warn("Both titles in record " + paper.id + " have the same language (" + altLang + ") [[" + paper.titleMain + "]] [[" + paper.titleAlternative + "]]");
			}
		}

		// Must run last, after the article level and the bibliographical description exist. The
		// third argument of put is a flag whose meaning is defined by the context.
		paperBuilder.resolvePosition();
		ctx.put(paperId, paperBuilder.build(), true);

	}

	@VisibleForTesting
	void processContentUrls(BaztechPaper paper, PaperBuilder paperBuilder, List<ContentUrl> contentUrls) {
		if (contentUrls != null) {
			for (ContentUrl contentUrl : contentUrls) {

				final String normalized = BaztechYaddaIdGenerator.normalizeId(trimExtension(contentUrl.getUrl()), true);

				// maximum length of the normalized file name (without extension)
				final int URL_LENGTH_LIMIT = 165;

				String fileName = StringUtils.left(normalized, URL_LENGTH_LIMIT) + getExtension(contentUrl.getUrl());
				if (contentUrl.isDownloadable()) {
					String contentLocation = "contents/" + paper.id + "-" + fileName;
					paperBuilder.addContent(contentUrl.getUrl(), contentLocation, fileName);
					dumpContentDownload(contentPrefix + contentLocation, contentUrl.getUrl());

				} else {
					paperBuilder.addRemoteContent(contentUrl.getUrl(), fileName);
				}
			}
		}
	}

	/**
	 * Accepts only a final dot followed by one to four letters or digits, returned with the dot.
	 * For example, "a/b.pdf" gives ".pdf", while "x.html5" and "a.b/c" give "".
	 */
	private String getExtension(String name) {
		int lastDot = name.lastIndexOf('.');
		String result = "";
		if (lastDot != -1) {

			String extCandidate = name.substring(lastDot);
			if (extCandidate.matches("\\.[a-zA-Z0-9]{1,4}")) {
				result = extCandidate;
			}

		}
		return result;
	}

	/**
	 * Removes exactly the suffix getExtension accepts and leaves the name unchanged when there is
	 * none.
	 */
	private String trimExtension(String name) {
		String extension = getExtension(name);
		return name.substring(0, name.length() - extension.length());
	}

	public String getBaztechImport() {
		return baztechImport;
	}

	public void setBaztechImport(String baztechImport) {
		this.baztechImport = baztechImport;
	}

	public String getArticleContentsList() {
		return articleContentsList;
	}

	/**
	 * The list file is created here, so dumpContentDownload can only append after this call. A
	 * creation failure is raised as an ImportException.
	 */
	public void setArticleContentsList(String articleContentsList) throws ImportException {
		this.articleContentsList = articleContentsList;
		this.contentFile = new File(articleContentsList);

		try {
			FileUtils.createNewFile(contentFile);
		} catch (IOException e) {
			log.error("Cannot create content list file " + articleContentsList);
			throw new ImportException("Cannot create content list file [" + articleContentsList + "]", e);
		}
	}

	public void setContentsCsv(String contentsCsv, String contentsDelimiter) throws ImportException {
		setContentsCsv(contentsCsv, contentsDelimiter, false);
	}

	public void setDownloadablesContentsCsv(String contentsCsv, String contentsDelimiter) throws ImportException {
		setContentsCsv(contentsCsv, contentsDelimiter, true);
	}

	/**
	 * A null path is only warned about. Any exception from the provider is wrapped in an
	 * ImportException that names the path.
	 */
	private void setContentsCsv(String contentsCsv, String contentsDelimiter, boolean downloadables) throws ImportException {
		try {
			if (contentsCsv == null) {
				log.warn("No content url file specified");

			} else {

				if (!Utils.blankStr(contentsDelimiter)) {
				}

				if (downloadables) {
					contentUrlProvider.prepareDownloadablesContentUrls(new File(contentsCsv));
				} else {
					contentUrlProvider.prepareContentUrls(new File(contentsCsv));
				}
			}
		} catch (Exception e) {
			throw new ImportException("Could not parse content url file(s) at [" + contentsCsv + "]", e);
		}
	}

	public String getContentPrefix() {
		return contentPrefix;
	}

	/**
	 * Appends a missing trailing slash, so "/data" becomes "/data/" and dumpContentDownload can
	 * join it directly with "contents/...".
	 */
	public void setContentPrefix(String contentPrefix) {
		this.contentPrefix = contentPrefix;
		if (contentPrefix != null && !contentPrefix.endsWith("/")) {
			this.contentPrefix += '/';
		}
	}

	/**
	 * Loads the citations that getCitations later looks up by paper id and main title.
	 */
	public void setCitationsPath(File citationsPath) throws Exception {
		citationsProvider.prepareCitations(citationsPath);
	}
}
