/*
 * Mutable bean for a journal's identity (ISSN with its type, title and ISO abbreviation) together
 * with the volume, issue and publication date of one issue. Every field is a plain reference that
 * stays null until its setter runs.
 */
package pl.edu.sybeto.yadda.imports.medline.model;

/**
 * The Journal of a MEDLINE article, with the volume, issue and date of its JournalIssue.
 */
public class XJournal {

	protected String issn;
	/**
	 * It pairs with issn but is set on its own, so either may be present without the other.
	 */
	protected String issnType;
	protected String citedMedium;
	protected String volume;
	protected String issue;
	/**
	 * Held by reference, so the XDate passed to setPubDate is the same object that getPubDate
	 * returns, and later changes to it show through.
	 */
	protected XDate pubDate;
	protected String title;
	protected String isoAbbreviation;

	public String getIssn() {
		return issn;
	}

	public void setIssn(String issn) {
		this.issn = issn;
	}

	public String getIssnType() {
		return issnType;
	}

	public void setIssnType(String issnType) {
		this.issnType = issnType;
	}

	public String getCitedMedium() {
		return citedMedium;
	}

	public void setCitedMedium(String citedMedium) {
		this.citedMedium = citedMedium;
	}

	public String getVolume() {
		return volume;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}

	public String getIssue() {
		return issue;
	}

	public void setIssue(String issue) {
		this.issue = issue;
	}

	public XDate getPubDate() {
		return pubDate;
	}

	public void setPubDate(XDate pubDate) {
		this.pubDate = pubDate;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIsoAbbreviation() {
		return isoAbbreviation;
	}

	public void setIsoAbbreviation(String isoAbbreviation) {
		this.isoAbbreviation = isoAbbreviation;
	}
}
