/*
 * Mutable bean for a whole citation: identifying strings, three dates, the article and journal
 * info as nested beans, an optional other abstract, and two growing lists for general notes and
 * keywords. Scalar setters replace their field, while the list setters append and the getters
 * return the live lists. Nothing is validated, so any field may be null and the lists may hold
 * duplicates or nulls.
 */
package pl.edu.sybeto.yadda.imports.medline.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One MedlineCitation of a citation set.
 */
public class XMedlineCitation {

	protected String owner;
	protected String status;
	protected String pmid;
	/**
	 * The created, completed and revised dates are separate XDate objects, and none is derived
	 * from another.
	 */
	protected XDate dateCreated;
	protected XDate dateCompleted;
	protected XDate dateRevised;
	protected XArticle article;
	protected XMedlineJournalInfo medlineJournalInfo;
	protected XAbstract otherAbstract;
	/**
	 * Kept as text rather than a number, so no parsing happens here.
	 */
	protected String numberOfReferences;
	/**
	 * There is one owner value for the whole keyword list, since each keyword is a plain string
	 * with no owner of its own.
	 */
	protected String keyWordListOwner;
	protected List<String> generalNotes = new ArrayList<String>();
	/**
	 * Both lists start empty so their getters never return null.
	 */
	protected List<String> keywords = new ArrayList<String>();

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPmid() {
		return pmid;
	}

	public void setPmid(String pmid) {
		this.pmid = pmid;
	}

	public XDate getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(XDate dateCreated) {
		this.dateCreated = dateCreated;
	}

	public XDate getDateCompleted() {
		return dateCompleted;
	}

	public void setDateCompleted(XDate dateCompleted) {
		this.dateCompleted = dateCompleted;
	}

	public XDate getDateRevised() {
		return dateRevised;
	}

	public void setDateRevised(XDate dateRevised) {
		this.dateRevised = dateRevised;
	}

	public XArticle getArticle() {
		return article;
	}

	public void setArticle(XArticle article) {
		this.article = article;
	}

	public XMedlineJournalInfo getMedlineJournalInfo() {
		return medlineJournalInfo;
	}

	public void setMedlineJournalInfo(XMedlineJournalInfo medlineJournalInfo) {
		this.medlineJournalInfo = medlineJournalInfo;
	}

	public XAbstract getOtherAbstract() {
		return otherAbstract;
	}

	public void setOtherAbstract(XAbstract otherAbstract) {
		this.otherAbstract = otherAbstract;
	}

	public String getNumberOfReferences() {
		return numberOfReferences;
	}

	public void setNumberOfReferences(String numberOfReferences) {
		this.numberOfReferences = numberOfReferences;
	}

	public String getKeyWordListOwner() {
		return keyWordListOwner;
	}

	public void setKeyWordListOwner(String keyWordListOwner) {
		this.keyWordListOwner = keyWordListOwner;
	}

	public List<String> getGeneralNotes() {
		return generalNotes;
	}

	/**
	 * Appends: each call adds one generalNote to the list.
	 */
	public void setGeneralNote(String generalNote) {
		this.generalNotes.add(generalNote);
	}

	public List<String> getKeywords() {
		return keywords;
	}

	/**
	 * Appends: each call adds one keyword to the list.
	 */
	public void setKeyword(String keyword) {
		// Duplicates are kept: calling setKeyword("x") twice leaves [x, x].
		this.keywords.add(keyword);
	}
}
