/*
 * Builds repository ids for journals, years, volumes, papers, contents, publishers and
 * institutions by joining a per-kind prefix with parts cleaned by normalizeId. The static
 * normalizeId keeps letters, digits and '-', turns whitespace and '.' into '_', drops every other
 * character, and can lowercase the result. Each prefix starts at its DEFAULT_ constant and can be
 * replaced through a setter, and the generate methods read the current field values.
 */
package pl.edu.sybeto.yadda.imports.baztech;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.yadda.common.text.IsoLatin1PolishAccentFilterUtil;
import pl.edu.sybeto.yadda.common.utils.Utils;
import pl.edu.sybeto.yadda.imports.baztech.continuations.IssnTitlePair;

public class BaztechYaddaIdGenerator 
{
	public static final String BWMETA_PREFIX = "bwmeta1";
	
	public static final String DEFAULT_JOURNAL_PREFIX = BWMETA_PREFIX + ".element.baztech-journal-";
	public static final String DEFAULT_PAPER_PREFIX   = BWMETA_PREFIX + ".element.baztech-article-";
	public static final String DEFAULT_YEAR_PREFIX    = BWMETA_PREFIX + ".element.baztech-year-";
	public static final String DEFAULT_VOLUME_PREFIX  = BWMETA_PREFIX + ".element.baztech-volume-";
	public static final String DEFAULT_CONTENT_PREFIX = BWMETA_PREFIX + ".element.baztech-content-";
	public static final String DEFAULT_PUBLISHER_PREFIX = BWMETA_PREFIX + ".element.baztech-publisher-";
	public static final String DEFAULT_INSTPUB_PREFIX = BWMETA_PREFIX + ".institution.baztech-publisher-";
	public static final String DEFAULT_INSTLIB_PREFIX = BWMETA_PREFIX + ".institution.baztech-library-";	
	public static final String DEFAULT_PART_SEPARATOR = "-";
	public static final String SPACE_SUBSTITUTE = "_";
	
	
	/**
	 * Instance copies of the defaults; the generate methods use these fields, so a setter changes
	 * every id built after it.
	 */
	private String journalPrefix   = DEFAULT_JOURNAL_PREFIX;
	private String paperPrefix     = DEFAULT_PAPER_PREFIX;
	private String yearPrefix      = DEFAULT_YEAR_PREFIX;
	private String volumePrefix    = DEFAULT_VOLUME_PREFIX;
	private String contentPrefix   = DEFAULT_CONTENT_PREFIX;
	private String publisherPrefix = DEFAULT_PUBLISHER_PREFIX;
	private String instpubPrefix  = DEFAULT_INSTPUB_PREFIX;
	private String instlibPrefix  = DEFAULT_INSTLIB_PREFIX;  
	
	
	/**
	 * Example: " Acta Chem. Pol. (Warsaw) " with lowercase gives "acta_chem__pol__warsaw". The
	 * outer spaces are trimmed, each inner space and dot becomes '_', and the brackets are
	 * dropped. Input that Utils.blankStr reports blank yields an empty string.
	 */
	public static String normalizeId(String id, boolean lowercase) {
		if (Utils.blankStr(id))
			return "";
		id = id.trim();
		id = IsoLatin1PolishAccentFilterUtil.removeAccents(id);
		
		StringBuffer buf = new StringBuffer();
		int l = id.length();
		for (int i=0; i<l; i++) {
			char c = id.charAt(i);
			// Character.isLetterOrDigit also accepts non-ASCII letters left after accent removal,
			// so those are kept rather than dropped.
			if (Character.isLetterOrDigit(c)) {
				buf.append(lowercase? Character.toLowerCase(c): c);
			} else if (Character.isWhitespace(c)) {
				buf.append(SPACE_SUBSTITUTE);
			} else if (c=='-') {
				buf.append('-');
			} else if (c=='.') {
				buf.append(SPACE_SUBSTITUTE);
			}
		}
		return buf.toString();
	}
	
	
	public static String normalizeId(String id) 
	{
		return normalizeId(id, true);
	}
	
	
	public String generateYearId(String journalId, String issn, String yearId) {
		// The ISSN keeps its case while the journal and year parts are lowercased; the parts are
		// joined with '-', which may also occur inside a part.
		return yearPrefix + normalizeId(issn, false) + "-" + normalizeId(journalId) + "-" + normalizeId(yearId);
	}
	
	
	public String generateVolumeId(String journalId, String issn, String yearId, String volumeId) {
		return volumePrefix + normalizeId(issn, false) + "-" + normalizeId(journalId) + "-" + normalizeId(yearId) + "-" + normalizeId(volumeId);
	}

	
	public String generateJournalId(String title, String issn) {
		return generateJournalId(new IssnTitlePair(issn, title));
	}
	
	
	public String generateJournalId(IssnTitlePair issnTitle) 
	{
		// A null ISSN becomes "", so the id is the prefix, a '-', then the title. Example: ISSN
		// "1234-5678" with title "Acta Chem. Pol." gives
		// "bwmeta1.element.baztech-journal-1234-5678-acta_chem__pol_".
		String issn = StringUtils.defaultString(issnTitle.getIssn());
		return journalPrefix + normalizeId(issn, false) + "-" + normalizeId(issnTitle.getTitle());
	}
	
	
	public String generatePaperId(String paperId) 
	{
		// Paper ids keep the case of the source id, unlike content ids, which are lowercased.
		return paperPrefix + normalizeId(paperId, false);
	}
	
	
	public String generateContentId(String contentId) 
	{
		return contentPrefix + normalizeId(contentId, true);
	}
	
	
	/**
	 * The institution id and the publisher element id of one publisher differ only in prefix,
	 * since both normalize the same name in lowercase.
	 */
	public String generateInstPubId(String publisherId) 
	{
		return instpubPrefix + normalizeId(publisherId);
	}
	
	public String generateInstLibId(String libraryName) 
	{
		return instlibPrefix + normalizeId(libraryName);
	}
	
	
	public String generatePublisherId(String publisherId) 
	{
		return publisherPrefix + normalizeId(publisherId);
	}


	public String getJournalPrefix() {
		return journalPrefix;
	}


	public void setJournalPrefix(String journalPrefix) {
		this.journalPrefix = journalPrefix;
	}


	public String getPaperPrefix() {
		return paperPrefix;
	}


	public void setPaperPrefix(String paperPrefix) {
		this.paperPrefix = paperPrefix;
	}


	public String getYearPrefix() {
		return yearPrefix;
	}


	public void setYearPrefix(String yearPrefix) {
		this.yearPrefix = yearPrefix;
	}


	public String getVolumePrefix() {
		return volumePrefix;
	}


	public void setVolumePrefix(String volumePrefix) {
		this.volumePrefix = volumePrefix;
	}


	public String getContentPrefix() {
		return contentPrefix;
	}


	public void setContentPrefix(String contentPrefix) {
		this.contentPrefix = contentPrefix;
	}


	public String getPublisherPrefix() {
		return publisherPrefix;
	}


	public void setPublisherPrefix(String publisherPrefix) {
		this.publisherPrefix = publisherPrefix;
	}


	public String getInstpubPrefix() {
		return instpubPrefix;
	}


	public void setInstpubPrefix(String instpubPrefix) {
		this.instpubPrefix = instpubPrefix;
	}


	public void setInstlibPrefix(String instlibPrefix) {
		this.instlibPrefix = instlibPrefix;
	}
	
}
