/*
 * Mutable bean for one article of a citation. Scalar setters replace their field, while authors,
 * publication types and affiliations are lists that start empty and only grow. The getters hand
 * out the lists themselves, not copies, so changes made through them alter the article.
 */
package pl.edu.sybeto.yadda.imports.medline.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The Article of a MEDLINE citation.
 */
public class XArticle {

	protected String pubModel;
	protected XJournal journal;
	protected String title;
	protected String pagination;
	/**
	 * abstract is a reserved word in Java, so the field cannot have that name; getAbstract and
	 * setAbstract expose it.
	 */
	protected XAbstract abstrakt;
	protected String vernacularTitle;
	protected String language;
	protected XDate articleDate;
	/**
	 * Being a primitive, it reads false until it is set.
	 */
	protected boolean authorListComplete;
	/**
	 * The list is created here so getAuthors never returns null, and addAuthor appends in call
	 * order, which keeps the authors' order.
	 */
	protected List<XAuthor> authors = new ArrayList<XAuthor>();
	protected List<String> publicationTypes = new ArrayList<String>();
	protected List<String> affiliations = new ArrayList<String>();

	public String getPubModel() {
		return pubModel;
	}

	public void setPubModel(String pubModel) {
		this.pubModel = pubModel;
	}

	public XJournal getJournal() {
		return journal;
	}

	public void setJournal(XJournal journal) {
		this.journal = journal;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPagination() {
		return pagination;
	}

	public void setPagination(String pagination) {
		this.pagination = pagination;
	}

	public XAbstract getAbstract() {
		return abstrakt;
	}

	public void setAbstract(XAbstract abstrakt) {
		this.abstrakt = abstrakt;
	}

	public String getVernacularTitle() {
		return vernacularTitle;
	}

	public void setVernacularTitle(String vernacularTitle) {
		this.vernacularTitle = vernacularTitle;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public XDate getArticleDate() {
		return articleDate;
	}

	public void setArticleDate(XDate articleDate) {
		this.articleDate = articleDate;
	}

	public boolean isAuthorListComplete() {
		return authorListComplete;
	}

	public void setAuthorListComplete(boolean authorListComplete) {
		this.authorListComplete = authorListComplete;
	}

	/**
	 * Returns the list itself, not a copy.
	 */
	public List<XAuthor> getAuthors() {
		return authors;
	}

	public void addAuthor(XAuthor author) {
		this.authors.add(author);
	}

	public List<String> getPublicationTypes() {
		return publicationTypes;
	}

	/**
	 * Appends: each call adds one publicationType to the list.
	 */
	public void setPublicationType(String publicationType) {
		// Nothing is replaced: calling it with A and then B leaves the list [A, B].
		this.publicationTypes.add(publicationType);
	}

	public List<String> getAffiliations() {
		return affiliations;
	}

	/**
	 * Appends: each call adds one affiliation to the list.
	 */
	public void setAffiliation(String affiliation) {
		this.affiliations.add(affiliation);
	}
}
