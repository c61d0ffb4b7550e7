/*
 * Converts a Springer journal XML tree into a flat list of YElement records for the journal and
 * its volumes, issues and articles. Each record carries a YStructure in the journal hierarchy
 * whose ancestors point at the levels above it. parseJournal drives the descent: it calls
 * parseVolume for each Volume, which calls parseIssue for each Issue, which calls parseArticle for
 * each Article. It also feeds JournalOnlineFirst articles straight to parseArticle with no volume,
 * issue or year. Each level sets its own id before descending, because children copy the parent's
 * id into their ancestor entries, and the parameters object is passed down through every level.
 */
package pl.edu.sybeto.yadda.imports.springer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.jdom2.Element;

import pl.edu.sybeto.model.bwmeta.y.AbstractNDA;
import pl.edu.sybeto.model.bwmeta.y.YAncestor;
import pl.edu.sybeto.model.bwmeta.y.YCategoryRef;
import pl.edu.sybeto.model.bwmeta.y.YCurrent;
import pl.edu.sybeto.model.bwmeta.y.YDate;
import pl.edu.sybeto.model.bwmeta.y.YDescription;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.bwmeta.y.YId;
import pl.edu.sybeto.model.bwmeta.y.YInstitution;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.model.bwmeta.y.YRelation;
import pl.edu.sybeto.model.bwmeta.y.YStructure;
import pl.edu.sybeto.model.bwmeta.y.YTagList;
import pl.edu.sybeto.yadda.imports.commons.impl.ParserTools;
import pl.edu.sybeto.yadda.parsing.other.Pair;

public abstract class SpringerParserJournal extends SpringerParser {
	/**
	 * Returns a pair: the first list holds the elements built or reused for this journal, with the
	 * journal ahead of its volumes and online-first articles; the second holds elements this
	 * journal supersedes and stays empty unless the journal is found in parsed_journals.
	 * JournalInfo is required, since getChild returns null when it is absent and the reads below
	 * would then throw NullPointerException.
	 */
	protected Pair<List<YExportable>, List<YExportable>> parseJournal(Element xJournal, YElement publisher, Properties parameters, List<YExportable> created) {
		List<YExportable> result = new ArrayList<YExportable>();
		List<YExportable> toRemove = new ArrayList<YExportable>();

		YElement journal = new YElement();

		// Stays -1 when JournalID is absent or blank, which later selects the id suffix built from
		// the publisher and journal elements instead of the numeric one.
		int journalId=-1;
		
		Element xJournalInfo = xJournal.getChild("JournalInfo");
		// NumberingStyle falls back to Unnumbered when the attribute is missing, so this call
		// always gets a non-null value.
		addNotNullAttribute(journal, "springer.numbering-style", xJournalInfo.getAttributeValue("NumberingStyle", "Unnumbered"));

		// The OutputMedium attribute on the Journal element wins and the one on JournalInfo is
		// only a fallback; the volume, issue and article parsers follow the same precedence.
		String outputMedium = xJournal.getAttributeValue("OutputMedium");
		if (outputMedium == null)
			outputMedium = xJournalInfo.getAttributeValue("OutputMedium");
		addNotNullAttribute(journal, "springer.output-medium", outputMedium);

		addNotNullAttribute(journal, "bwmeta1.id-class.ISSN", xJournalInfo.getChildText("JournalPrintISSN"));
		addNotNullAttribute(journal, "bwmeta1.id-class.EISSN", xJournalInfo.getChildText("JournalElectronicISSN"));
		addNotNullAttribute(journal, "bwmeta1.id-class.SPIN", xJournalInfo.getChildText("JournalSPIN"));
		// XXX: Powinno być w identifiers, nie atrybutach
		
		if (xJournalInfo.getChildText("JournalID")!=null && !xJournalInfo.getChildText("JournalID").trim().isEmpty()) {
			// After trimming, JournalID must be a plain integer: " 1234 " gives journalId 1234,
			// while a non-numeric value makes Integer.parseInt throw NumberFormatException. The
			// YId keeps the untrimmed text.
			journal.addId(new YId("bwmeta1.id-class.Springer", xJournalInfo.getChildText("JournalID")));
			journalId = Integer.parseInt(xJournalInfo.getChildText("JournalID").trim());
		}

		// Parsing journal title
		YName journalTitle=parseTitle(xJournalInfo.getChild("JournalTitle"));
		journal.addName(journalTitle);

		// Parsing journal subtitle
		YName journalSubtitle=parseSubtitles(xJournalInfo.getChild("JournalSubTitle"));
		if (journalSubtitle!=null)
			journal.addName(journalSubtitle);
		
		// Parsing journal abbreviated title
		YName journalAbbtitle=parseAbbreviatedTitles(xJournalInfo.getChild("JournalAbbreviatedTitle"), journalTitle);
		// A null result from parseAbbreviatedTitles, which also receives the full title, means no
		// abbreviated name is added.
		if (journalAbbtitle != null) {
			journal.addName(journalAbbtitle);
		}
		
		addParsedSubjectGroup(journal, xJournalInfo.getChild("JournalSubjectGroup"), "JournalSubject");

		// Add journal structure
		YStructure structure = new YStructure();
		structure.setHierarchy("bwmeta1.hierarchy-class.hierarchy_Journal");
		YCurrent current = new YCurrent();
		current.setLevel("bwmeta1.level.hierarchy_Journal_Journal");
		structure.setCurrent(current);
		
		// A null publisher leaves the journal with no publisher ancestor.
		if (publisher != null) {
			// Add publisher ancestor
			YAncestor pancestor = new YAncestor();
			pancestor.setLevel("bwmeta1.level.hierarchy_Journal_Publisher");
			pancestor.setIdentity(publisher.getId());
			pancestor.addName(publisher.getDefaultName());
			structure.addAncestor(pancestor);
		}
		journal.addStructure(structure);
		
		// Setup id
		String idSuffix="springer-";
		// A numeric JournalID gives a suffix from the number alone; otherwise the suffix is
		// derived from the publisher and journal elements, which by this point already hold their
		// names, attributes and structure.
		if (journalId>=0)
			idSuffix+=idGenerator.generateIdSuffix(journalId);
		else
			idSuffix+=idGenerator.generateIdSuffix((AbstractNDA)publisher, (AbstractNDA)journal);
		
		// The id must be set before the parsed_journals lookup, which is keyed by it, and before
		// any volume is parsed, since children copy journal.getId() into their ancestors.
		journal.setId("bwmeta1.element." + idSuffix);
		
		// check if it already exists
		
		if(parameters!=null && parameters.containsKey("parsed_journals") && ((HashMap<String, Triple<YElement,YElement,YInstitution>>) parameters.get("parsed_journals")).containsKey(journal.getId())) {
			// parsed_journals maps an element id to a triple of a journal element, its publisher
			// element and an institution. On a hit, the stored journal replaces the one just
			// built, the stored publisher replaces the given one for every volume, issue and
			// article below, and the stored institution and publisher are put into result ahead of
			// the journal.
			Triple<YElement, YElement, YInstitution> toAdd = ((HashMap<String, Triple<YElement,YElement,YInstitution>>) parameters.get("parsed_journals")).get(journal.getId());
			journal = toAdd.getO1() ;
			// The publisher passed in is listed for removal. So is any element in created whose id
			// equals, ignoring case, the identity of that publisher's first contributor, because
			// the stored pair takes their place.
			toRemove.add(publisher);
			if (!publisher.getContributors().isEmpty()) {
				String instId = publisher.getContributors().get(0).getIdentity();
				for(YExportable ex : created) {
					if(instId!= null &&instId.equalsIgnoreCase(ex.getId())) {
						toRemove.add(ex);
					}
				}
			}
			toRemove.add(publisher);
			publisher = toAdd.getO2() ;
			result.add(toAdd.getO3()) ;
			result.add(toAdd.getO2());
		}
		// The journal, built or reused, goes into result before any volume or article elements.
		result.add(journal);

		// Parsing volumes
		for (Element xVolume : xJournal.getChildren("Volume"))
			result.addAll(parseVolume(xVolume, publisher, journal, parameters));
		
		// Parsing journal online first articles
		if (xJournal.getChild("JournalOnlineFirst")!=null) {
			// Online-first articles belong to no volume or issue. parseArticle therefore gets null
			// year, volume and issue, and their structures list only publisher and journal
			// ancestors.
			for (Element xArticle : xJournal.getChild("JournalOnlineFirst").getChildren("Article"))
				result.addAll(parseArticle(xArticle, publisher, journal, null, null, null,parameters));
		}
		return new Pair<List<YExportable>, List<YExportable>>(result, toRemove);
	}

	/**
	 * Returns the volume element first, then the elements of its issues in document order.
	 * VolumeInfo is required, as it is dereferenced without a null check; a null publisher or
	 * journal just omits that ancestor.
	 */
	protected List<YExportable> parseVolume(Element xVolume, YElement publisher, YElement journal, Properties parameters) {
		List<YExportable> result = new ArrayList<YExportable>();

		YElement volume = new YElement();
		result.add(volume);

		Element xVolumeInfo = xVolume.getChild("VolumeInfo");
		String outputMedium = xVolume.getAttributeValue("OutputMedium");
		if (outputMedium == null)
			outputMedium = xVolumeInfo.getAttributeValue("OutputMedium");
		addNotNullAttribute(volume, "springer.output-medium", outputMedium);

		addNotNullAttribute(volume, "springer.type", xVolumeInfo.getAttributeValue("VolumeType"));
		addNotNullAttribute(volume, "springer.toc-levels", xVolumeInfo.getAttributeValue("TocLevels"));

		String volumeIdStart = xVolumeInfo.getChildText("VolumeIDStart");
		String volumeIdEnd = xVolumeInfo.getChildText("VolumeIDEnd");
		String volumeId = xVolumeInfo.getChildText("VolumeID");

		addNotNullAttribute(volume, "springer.id-start", volumeIdStart);
		addNotNullAttribute(volume, "springer.id-end", volumeIdEnd);
		addNotNullAttribute(volume, "springer.issue-count", xVolumeInfo.getChildText("VolumeIssueCount"));

		// Title choice: VolumeID wins. Otherwise a start with no end, or with an equal end, gives
		// the start, e.g. 7 and 7 give "7", while 7 and 8 give "7-8". With none of these present
		// the title stays null.
		String volumeTitle = volumeId;
		if (volumeTitle == null && volumeIdStart != null && (volumeIdEnd == null || volumeIdStart.equals(volumeIdEnd)))
			volumeTitle = volumeIdStart;
		if (volumeTitle == null && volumeIdStart != null && volumeIdEnd != null)
			volumeTitle = volumeIdStart + "-" + volumeIdEnd;

		YName volumeName = new YName().setLanguage(YLanguage.NoLinguisticContent)
			.setText(volumeTitle).setType("canonical");
		volume.addName(volumeName);

		// Add volume structure
		YStructure structure = new YStructure();
		structure.setHierarchy("bwmeta1.hierarchy-class.hierarchy_Journal");
		YCurrent current = new YCurrent();
		current.setLevel("bwmeta1.level.hierarchy_Journal_Volume");
		structure.setCurrent(current);
		if (publisher != null) {
			// Add publisher ancestor
			YAncestor pancestor = new YAncestor();
			pancestor.setLevel("bwmeta1.level.hierarchy_Journal_Publisher");
			pancestor.setIdentity(publisher.getId());
			pancestor.addName(publisher.getDefaultName());
			structure.addAncestor(pancestor);
		}
		if (journal != null) {
			// Add journal ancestor
			YAncestor jancestor = new YAncestor();
			jancestor.setLevel("bwmeta1.level.hierarchy_Journal_Journal");
			jancestor.setIdentity(journal.getId());
			jancestor.addName(journal.getDefaultName());
			structure.addAncestor(jancestor);
		}
		volume.addStructure(structure);
		
		// setup id
		String idSuffix="springer-"+idGenerator.generateIdSuffix((AbstractNDA)publisher, (AbstractNDA)journal, null, (AbstractNDA)volume);
		// The id must be in place before the issue loop, because parseIssue copies volume.getId()
		// into each issue's volume ancestor.
		volume.setId("bwmeta1.element." + idSuffix);

		Element xToc = xVolume.getChild("Toc");
		if (xToc != null) {
			// TOC:tu coś jest, trzeba sprawdzić co.
			log.warn("Ignoring a 'Journal/Volume/Toc' element");
		}

		for (Element xIssue : xVolume.getChildren("Issue"))
			result.addAll(parseIssue(xIssue, publisher, journal, volume,parameters));

		return result;
	}

	/**
	 * Returns the issue element first, then the articles appended by the loop below. IssueInfo and
	 * IssueIDStart are required: the first is dereferenced directly, and a missing IssueIDStart
	 * makes the equals test below throw NullPointerException.
	 */
	protected List<YExportable> parseIssue(Element xIssue, YElement publisher, YElement journal, YElement volume, Properties parameters) {
		List<YExportable> result = new ArrayList<YExportable>();

		YElement issue = new YElement();
		result.add(issue);

		Element xIssueInfo = xIssue.getChild("IssueInfo");
		String outputMedium = xIssue.getAttributeValue("OutputMedium");
		if (outputMedium == null)
			outputMedium = xIssueInfo.getAttributeValue("OutputMedium");
		addNotNullAttribute(issue, "springer.output-medium", outputMedium);

		// IssueType uses the same precedence as OutputMedium: the Issue attribute first, then
		// IssueInfo.
		String issueType = xIssue.getAttributeValue("IssueType");
		if (issueType == null)
			issueType = xIssueInfo.getAttributeValue("IssueType");
		addNotNullAttribute(issue, "springer.type", issueType);

		addNotNullAttribute(issue, "springer.toc-levels", xIssueInfo.getAttributeValue("TocLevels"));

		String issueIdStart = xIssueInfo.getChildText("IssueIDStart");
		String issueIdEnd = xIssueInfo.getChildText("IssueIDEnd");

		addNotNullAttribute(issue, "springer.id-start", issueIdStart);
		addNotNullAttribute(issue, "springer.id-end", issueIdEnd);

		// Number text: start 3 and end 4 give "3-4", while start 3 and end 3 collapse to "3".
		String issueNumber = issueIdStart + "-" + issueIdEnd;
		if (issueIdStart.equals(issueIdEnd))
			issueNumber = issueIdStart;

		// The number, not the title, is the canonical name; an IssueTitle only adds an alternative
		// name below.
		YName issueNumbers = new YName().setLanguage(YLanguage.NoLinguisticContent)
			.setText(issueNumber).setType("canonical");
		issue.addName(issueNumbers);

		if (xIssueInfo.getChildText("IssueTitle") != null) {
			YName issueName = parseTitle(xIssueInfo.getChild("IssueTitle")).setType("alternative");
			issue.addName(issueName);
		}
		addNotNullAttribute(issue, "springer.article-count", xIssueInfo.getChildText("ArticleCount"));

		// Each date kind is added only when its element exists. The cover date takes year, month
		// and the free-text DateString but no day.
		Element xIssueHistory = xIssueInfo.getChild("IssueHistory");
		if (xIssueHistory != null) {
			Element xOnlineDate = xIssueHistory.getChild("OnlineDate");
			if (xOnlineDate != null)
				issue.addDate(new YDate("online", xOnlineDate.getChildText("Year"), xOnlineDate.getChildText("Month"), xOnlineDate.getChildText("Day"), null));

			Element xPrintDate = xIssueHistory.getChild("PrintDate");
			if (xPrintDate != null)
				issue.addDate(new YDate("printed", xPrintDate.getChildText("Year"), xPrintDate.getChildText("Month"), xPrintDate.getChildText("Day"), null));

			Element xCoverDate = xIssueHistory.getChild("CoverDate");
			if (xCoverDate != null)
				issue.addDate(new YDate("cover", xCoverDate.getChildText("Year"), xCoverDate.getChildText("Month"), null, xCoverDate.getChildText("DateString")));

			addNotNullAttribute(issue, "springer.pricelist-year", xIssueHistory.getChildText("PricelistYear"));
		}
		// getChild returns null when IssueCopyright is absent, so addCopyrightElement receives
		// null in that case.
		addCopyrightElement(xIssueInfo.getChild("IssueCopyright"), issue);
		Element xIssueHeader = xIssue.getChild("IssueHeader");
		if (xIssueHeader != null) {
			xIssueHeader.getChild("EditorGroup");
		}
		Element xCover = xIssue.getChild("Cover");
		if (xCover != null) {
			log.warn("Ignoring a 'Journal/Volume/Issue/Cover' element");
			// TODO: parse cover
		}
		Element xFrontmatter = xIssue.getChild("IssueFrontmatter");
		if (xFrontmatter != null) {
			log.warn("Ignoring an 'Journal/Volume/Issue/IssueFrontmatter' element");
		}
		
		// Add issue structure
		YStructure structure = new YStructure();
		structure.setHierarchy("bwmeta1.hierarchy-class.hierarchy_Journal");
		YCurrent current = new YCurrent();
		current.setLevel("bwmeta1.level.hierarchy_Journal_Number");
		structure.setCurrent(current);
		if (publisher != null) {
			// Add publisher ancestor
			YAncestor pancestor = new YAncestor();
			pancestor.setLevel("bwmeta1.level.hierarchy_Journal_Publisher");
			pancestor.setIdentity(publisher.getId());
			pancestor.addName(publisher.getDefaultName());
			structure.addAncestor(pancestor);
		}
		if (journal != null) {
			// Add journal ancestor
			YAncestor jancestor = new YAncestor();
			jancestor.setLevel("bwmeta1.level.hierarchy_Journal_Journal");
			jancestor.setIdentity(journal.getId());
			jancestor.addName(journal.getDefaultName());
			structure.addAncestor(jancestor);
		}
		if (volume != null) {
			// add volume ancestor
			YAncestor vancestor = new YAncestor();
			vancestor.setLevel("bwmeta1.level.hierarchy_Journal_Volume");
			vancestor.setIdentity(volume.getId());
			vancestor.addName(volume.getDefaultName());
			structure.addAncestor(vancestor);
		}
		issue.addStructure(structure);

		// Parse issue articles
		YElement year = updateYear(result, publisher, journal, volume, issue, parameters);
		
		// updateYear runs before the issue id is set and receives the result list with the issue
		// already in it; the year it returns becomes the year ancestor of every article in this
		// issue. The issue id must be set before the article loop, because each article's issue
		// ancestor copies issue.getId().
		String idSuffix="springer-"+idGenerator.generateIdSuffix((AbstractNDA)publisher, (AbstractNDA)journal, null, (AbstractNDA)volume,(AbstractNDA)issue);
		issue.setId("bwmeta1.element." + idSuffix);
		
		for (Element xArticle : xIssue.getChildren("Article"))
			result.addAll(parseArticle(xArticle, publisher, journal, year, volume, issue, parameters));
		
		for (Element xAdvertisement : xIssue.getChildren("Advertisement")) {
			log.warn("Ignoring a 'Journal/Volume/Issue/Advertisement' element");
		}
		Element xBackmatter = xIssue.getChild("IssueBackmatter");
		if (xBackmatter != null) {
			log.warn("Ignoring a 'Journal/Volume/Issue/IssueBackmatter' element");
		}
		xIssue.getChild("BodyRef");
		return result;
	}

	/**
	 * Returns a one-element list holding the article. ArticleInfo is required. Any of publisher,
	 * journal, year, volume and issue may be null; each null level is left out of the ancestors,
	 * and a null publisher, journal, volume or issue passes null to the id generator.
	 */
	protected List<YExportable> parseArticle(Element xArticle, YElement publisher, YElement journal, YElement year, YElement volume, YElement issue, Properties parameters) {
		List<YExportable> result = new ArrayList<YExportable>();

		YElement article = new YElement();
		result.add(article);

		Element xArticleInfo = xArticle.getChild("ArticleInfo");
		// This language applies to the article; each title and subtitle below determines its own
		// language separately.
		YLanguage articleLanguage = determineLanguage(xArticleInfo);
		article.addLanguage(articleLanguage);
		
		addNotNullAttribute(article, "springer.type", xArticleInfo.getAttributeValue("ArticleType"));
		addNotNullAttribute(article, "springer.numbering-style", xArticleInfo.getAttributeValue("NumberingStyle"));
		addNotNullAttribute(article, "springer.toc-levels", xArticleInfo.getAttributeValue("TocLevels"));
		addNotNullAttribute(article, "springer.contains-esm", xArticleInfo.getAttributeValue("ContainsESM"));
		addNotNullAttribute(article, "springer.citation", xArticleInfo.getAttributeValue("ArticleCitation"));
		
		String outputMedium = xArticle.getAttributeValue("OutputMedium");
		if (outputMedium == null)
			outputMedium = xArticleInfo.getAttributeValue("OutputMedium");
		addNotNullAttribute(article, "springer.output-medium", outputMedium);
		
		// springer.id is fed from both the Article ID attribute and the ArticleID child, and both
		// values also feed the id suffix below.
		addNotNullAttribute(article, "springer.id", xArticle.getAttributeValue("ID"));
		addNotNullAttribute(article, "springer.id", xArticleInfo.getChildText("ArticleID"));
		if (xArticleInfo.getChildText("ArticleDOI")!=null)
			article.addId(new YId("bwmeta1.id-class.DOI", xArticleInfo.getChildText("ArticleDOI")));
		
		addNotNullAttribute(article, "springer.sequence-number", xArticleInfo.getAttributeValue("ArticleSequenceNumber"));

		// A related object becomes a DOI relation when relationMapping knows its
		// RelatedObjectType. An unmapped type is logged and its DOI is stored under
		// UNKNOWN_RELATION. sType is overwritten by the mapped value, so the log message re-reads
		// the raw attribute.
		for (Element xRelatedObject : xArticleInfo.getChildren("ArticleRelatedObject")) {
			String sType = xRelatedObject.getAttributeValue("RelatedObjectType");
			String sDOI = xRelatedObject.getChildText("RelatedObjectDOI");
			sType = relationMapping.get(sType);
			if (sType != null)
				article.addRelation(new YRelation(sType, new YId("bwmeta1.id-class.DOI", sDOI)));
			else {
				log.error("Unknown relation " + xRelatedObject.getAttributeValue("RelatedObjectType") + " passing to atribute");
				article.addAttribute("UNKNOWN_RELATION", sDOI);
			}
		}

		// The first ArticleTitle in document order is the canonical name and any later one is
		// alternative.
		boolean firstTitle = true;
		for (Element xArticleTitle : xArticleInfo.getChildren("ArticleTitle")) {
			YLanguage lang = determineLanguage(xArticleTitle);
			String text = xArticleTitle.getText();
			article.addName(new YName(lang, text, firstTitle ? "canonical" : "alternative"));
			// TODO: Tlumaczenia name'u ?
			firstTitle = false;
		}
		
		// The suffix uses the text of each ancestor's first name, not its id, plus the Article ID
		// attribute and ArticleID; a null level, or one without a first name, contributes null.
		// The year is not an input.
		String idSuffix="springer-"+idGenerator.generateIdSuffix(publisher==null?null:(publisher.getFirstName()==null?null:publisher.getFirstName().getText()), journal==null?null:(journal.getFirstName()==null?null:journal.getFirstName().getText()), null, volume==null?null:(volume.getFirstName()==null?null:volume.getFirstName().getText()),issue==null?null:(issue.getFirstName()==null?null:issue.getFirstName().getText()),
			xArticle.getAttributeValue("ID"),xArticleInfo.getChildText("ArticleID"));
		
		article.setId("bwmeta1.element." + idSuffix);

		for (Element xArticleSubTitle : xArticleInfo.getChildren("ArticleSubTitle")) {
			YLanguage lang = determineLanguage(xArticleSubTitle);
			String text = xArticleSubTitle.getText();
			article.addName(new YName(lang, text, "subtitle"));
			// TODO: Tlumaczenia name'u ?
		}
		
		Element xClassification = xArticleInfo.getChild("ArticleClassification");
		if (xClassification != null) {
			log.warn("Ignoring a 'Journal/Volume/Issue/Article/ArticleInfo/ArticleClassification' element");
			// TODO, nie bardzo wiem co to zawiera
		}
		
		addNotNullAttribute(article, "springer.category", xArticleInfo.getChildText("ArticleCategory"));
		addNotNullAttribute(article, "springer.subcategory", xArticleInfo.getChildText("ArticleSubCategory"));
		
		// The pages are kept for the structure position set near the end.
		String firstPage = xArticleInfo.getChildText("ArticleFirstPage");
		String lastPage = xArticleInfo.getChildText("ArticleLastPage");
		
		Element xArticleHistory = xArticleInfo.getChild("ArticleHistory");
		// Dates are added in a fixed order (registration, received, revised, accepted, online),
		// each only when its element is present.
		if (xArticleHistory != null) {
			Element xRegistrationDate = xArticleHistory.getChild("RegistrationDate");
			if (xRegistrationDate != null)
				article.addDate(
					new YDate("registration",
						xRegistrationDate.getChildText("Year"), xRegistrationDate.getChildText("Month"), xRegistrationDate.getChildText("Day"), null));

			Element xReceivedDate = xArticleHistory.getChild("Received");
			if (xReceivedDate != null)
				article.addDate(
					new YDate("received",
						xReceivedDate.getChildText("Year"), xReceivedDate.getChildText("Month"), xReceivedDate.getChildText("Day"), null));

			Element xRevisedDate = xArticleHistory.getChild("Revised");
			if (xRevisedDate != null)
				article.addDate(
					new YDate("revised",
						xRevisedDate.getChildText("Year"), xRevisedDate.getChildText("Month"), xRevisedDate.getChildText("Day"), null));

			Element xAcceptedDate = xArticleHistory.getChild("Accepted");
			if (xAcceptedDate != null)
				article.addDate(
					new YDate("accepted",
						xAcceptedDate.getChildText("Year"), xAcceptedDate.getChildText("Month"), xAcceptedDate.getChildText("Day"), null));

			Element xOnlineDate = xArticleHistory.getChild("OnlineDate");
			if (xOnlineDate != null)
				article.addDate(
					new YDate("online",
						xOnlineDate.getChildText("Year"), xOnlineDate.getChildText("Month"), xOnlineDate.getChildText("Day"), null));
		}
		
		addNotNullAttribute(article, "springer.editorial-responsibility", xArticleInfo.getChildText("ArticleEditorialResponsibility"));
		
		addCopyrightElement(xArticleInfo.getChild("ArticleCopyright"), article);
		
		xArticleInfo.getChild("ArticleGrants");
		
		xArticleInfo.getChild("ArticleContext");
		
		Element xArticleHeader = xArticle.getChild("ArticleHeader");
		// Authors, abstract, keywords and notes are read only when ArticleHeader exists.
		if (xArticleHeader != null) {
			xArticleHeader.getChild("PageHeaders");
			
			Element xAuthorGroup = xArticleHeader.getChild("AuthorGroup");
			parseAuthorsOrEditors(xAuthorGroup, article);
			
			xArticleHeader.getChild("TocChapter");
			
			parseAbstract(xArticleHeader, article);
			
			for (Element xKeywordGroup : xArticleHeader.getChildren("KeywordGroup")) {
				// A blank Heading is treated like a missing one, so the group keeps the default
				// keyword meta.
				String sHeading = xKeywordGroup.getChildTextTrim("Heading");
				if (sHeading != null && sHeading.isEmpty())
					sHeading = null;

				KeywordGroupMeta kgm = new KeywordGroupMeta(null, "keyword", null); // domyślna wartość
				String firstValue = null;
				if (sHeading != null) {
					// A heading such as "PACS 05.45.Xt" matches. firstValue becomes "05.45.Xt" by
					// dropping the five-character "PACS " prefix, and the group maps to the PACS
					// category class instead of a keyword tag list.
					if (sHeading.matches("PACS [0-9][0-9]\\.[0-9][0-9](\\.[A-Z][a-z]?)?")) {
						// PACS nn.nn.XN -> PACS category
						kgm = new KeywordGroupMeta(null, null, "bwmeta1.category-class.PACS");
						firstValue = sHeading.substring(5);
					}
					else {
						// inne
						sHeading = sHeading.toLowerCase(Locale.ENGLISH);
						sHeading = sHeading.replaceAll("\\P{L}", "");
						kgm = keywordGroupMapping.get(sHeading);
						if (kgm == null)
							kgm = new KeywordGroupMeta(null, "unknown", null);
					}
				}
	
				// Language precedence: the group's Language attribute, then the meta's own
				// language, then Undetermined, so lang is not null past these steps.
				YLanguage lang = YLanguage.byCode(xKeywordGroup.getAttributeValue("Language"));
				if (lang == null)
					lang = kgm.getLang();
				if (lang == null)
					lang = YLanguage.Undetermined;
	
				// A meta can yield a tag list, category references or both. For a PACS heading,
				// the code taken from the heading comes first, ahead of the Keyword children.
				if (kgm.getTagType() != null) {
					YTagList keywords = new YTagList(lang, kgm.getTagType());
					if (firstValue != null)
						keywords.addValue(firstValue);
					for (Element xKeyword : xKeywordGroup.getChildren("Keyword")) {
						keywords.addValue(plainText(xKeyword, true));
					}
					article.addTagList(keywords);
				}
	
				if (kgm.getClassification() != null) {
					if (firstValue != null)
						article.addCategoryRef(new YCategoryRef(kgm.getClassification(), firstValue));
					for (Element xKeyword : xKeywordGroup.getChildren("Keyword")) {
						article.addCategoryRef(new YCategoryRef(kgm.getClassification(), plainText(xKeyword, true)));
					}
				}
	
				// TODO: keywordy bez tagów i classificationów
			}
			
			// drop duplicated categories
			ParserTools.sanitizeCategoryRefs(article);

			xArticleHeader.getChild("AbbreviationGroup");
			
			// Each ArticleNote becomes a comment description in an undetermined language.
			for (Element xArticleNote : xArticleHeader.getChildren("ArticleNote")) {
				article.addDescription(new YDescription(YLanguage.Undetermined, plainText(xArticleNote, true), "comment"));
			}
		}
		
		Element xBody = xArticle.getChild("Body");
		if (xBody != null) {
			log.warn("Ignoring a 'Journal/Volume/Issue/Article/Article/Body' element");
		}
		
		for (Element xBodyRef : xArticle.getChildren("BodyRef")) {
		}
		
		xArticle.getChild("ArticleBackmatter");
		
		// Add article structure
		YStructure structure = new YStructure();
		structure.setHierarchy("bwmeta1.hierarchy-class.hierarchy_Journal");
		YCurrent current = new YCurrent();
		current.setLevel("bwmeta1.level.hierarchy_Journal_Article");
		// The position is "firstPage-lastPage", so 101 and 115 give "101-115", and a first page
		// alone gives "101". Without a first page no position is set, even if a last page exists.
		if (firstPage != null) {
			String position = firstPage;
			if (lastPage != null )
				position = position + "-" + lastPage;
			current.setPosition(position);
		}
		structure.setCurrent(current);
		// Ancestors are added from the top level down: publisher, journal, year, volume, issue.
		if (publisher != null) {
			// Add publisher ancestor
			YAncestor pancestor = new YAncestor();
			pancestor.setLevel("bwmeta1.level.hierarchy_Journal_Publisher");
			pancestor.setIdentity(publisher.getId());
			pancestor.addName(publisher.getDefaultName());
			structure.addAncestor(pancestor);
		}
		if (journal != null) {
			// Add journal ancestor
			YAncestor jancestor = new YAncestor();
			jancestor.setLevel("bwmeta1.level.hierarchy_Journal_Journal");
			jancestor.setIdentity(journal.getId());
			jancestor.addName(journal.getDefaultName());
			structure.addAncestor(jancestor);
		}
		if (year != null) {
			//  add year ancestor
			YAncestor yancestor = new YAncestor();
			yancestor.setLevel("bwmeta1.level.hierarchy_Journal_Year");
			yancestor.setIdentity(year.getId());
			yancestor.addName(year.getDefaultName());
			structure.addAncestor(yancestor);
		}
		if (volume != null) {
			//  add volume ancestor
			YAncestor vancestor = new YAncestor();
			vancestor.setLevel("bwmeta1.level.hierarchy_Journal_Volume");
			vancestor.setIdentity(volume.getId());
			vancestor.addName(volume.getDefaultName());
			structure.addAncestor(vancestor);
		}
		if (issue != null) {
			// add issue ancestor
			YAncestor iancestor = new YAncestor();
			iancestor.setLevel("bwmeta1.level.hierarchy_Journal_Number");
			iancestor.setIdentity(issue.getId());
			iancestor.addName(issue.getDefaultName());
			structure.addAncestor(iancestor);
		}
		article.addStructure(structure);

		return result;
	}
}
