/*
 * Holds one issue's attributes, dates and content parts as a mutable bean that is filled one
 * setter at a time. Enum and integer attributes each have a typed setter and a *String setter that
 * converts raw text, so callers with textual values can pass them straight in. The single parts
 * (header, cover, frontmatter, backmatter, body reference) are replaced on each set. The article
 * and advertisement setters instead append to lists that start empty, so repeated calls add up in
 * call order. Other than the string conversions, no setter checks its input, and unset fields stay
 * null, or 0 for tocLevels.
 */
package pl.edu.sybeto.yadda.imports.springer.model;

import java.util.ArrayList;
import java.util.List;

public class XIssue {

	protected XConstants.IssueType type;
	protected XConstants.OutputMedium outputMedium;
	/**
	 * Starts at 0 and stays 0 unless one of the two tocLevels setters is called.
	 */
	protected int tocLevels = 0;
	protected String idStart;
	protected String idEnd;
	protected String title;
	protected String titleLanguage;
	/**
	 * Kept as the raw text, so it is not checked against the number of entries in articles.
	 */
	protected String articleCount;
	protected XDate onlineDate;
	protected XDate printDate;
	protected XDate coverDate;
	protected String pricelistYear;
	protected XCopyright copyright;
	protected XIssueHeader header;
	protected XCover cover;
	protected XIssueFrontmatter frontmatter;
	/**
	 * Created empty here, so getArticles never returns null even when no article was added.
	 */
	protected List<XArticle> articles = new ArrayList<XArticle>();
	protected List<XAdvertisement> advertisements = new ArrayList<XAdvertisement>();
	protected XIssueBackmatter backmatter;
	protected XBodyRef bodyRef;
	
	public XConstants.IssueType getType() {
		return type;
	}

	public void setType(XConstants.IssueType type) {
		this.type = type;
	}

	/**
	 * Looks up the constant by exact name, so "Supplement" becomes IssueType.Supplement. An
	 * unknown name throws IllegalArgumentException, and null throws NullPointerException.
	 */
	public void setTypeString(String type) {
		this.type = XConstants.IssueType.valueOf(type);
	}

	public XConstants.OutputMedium getOutputMedium() {
		return outputMedium;
	}

	public void setOutputMedium(XConstants.OutputMedium outputMedium) {
		this.outputMedium = outputMedium;
	}

	/**
	 * Converts by exact constant name, as setTypeString does, and fails on unknown or null text in
	 * the same way.
	 */
	public void setOutputMediumString(String outputMedium) {
		this.outputMedium = XConstants.OutputMedium.valueOf(outputMedium);
	}
	
	public int getTocLevels() {
		return tocLevels;
	}

	public void setTocLevels(int tocLevels) {
		this.tocLevels = tocLevels;
	}

	/**
	 * Parses decimal text and unboxes it, so "3" sets 3. Text that is not an int, or null, throws
	 * NumberFormatException and leaves the field unchanged.
	 */
	public void setTocLevelsString(String tocLevels) {
		this.tocLevels = Integer.valueOf(tocLevels);
	}
	
	public String getIdStart() {
		return idStart;
	}
	
	public void setIdStart(String idStart) {
		this.idStart = idStart;
	}
	
	public String getIdEnd() {
		return idEnd;
	}
	
	public void setIdEnd(String idEnd) {
		this.idEnd = idEnd;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getTitleLanguage() {
		return titleLanguage;
	}
	
	public void setTitleLanguage(String titleLanguage) {
		this.titleLanguage = titleLanguage;
	}
	
	public String getArticleCount() {
		return articleCount;
	}
	
	public void setArticleCount(String articleCount) {
		this.articleCount = articleCount;
	}
	
	public XDate getOnlineDate() {
		return onlineDate;
	}
	
	public void setOnlineDate(XDate onlineDate) {
		this.onlineDate = onlineDate;
	}
	
	public XDate getPrintDate() {
		return printDate;
	}
	
	public void setPrintDate(XDate printDate) {
		this.printDate = printDate;
	}
	
	public XDate getCoverDate() {
		return coverDate;
	}
	
	public void setCoverDate(XDate coverDate) {
		this.coverDate = coverDate;
	}
	
	public String getPricelistYear() {
		return pricelistYear;
	}
	
	public void setPricelistYear(String pricelistYear) {
		this.pricelistYear = pricelistYear;
	}

	public XCopyright getCopyright() {
		return copyright;
	}
	
	public void setCopyright(XCopyright copyright) {
		this.copyright = copyright;
	}
	
	public XIssueHeader getHeader() {
		return header;
	}

	public void setHeader(XIssueHeader header) {
		this.header = header;
	}

	public XCover getCover() {
		return cover;
	}

	public void setCover(XCover cover) {
		this.cover = cover;
	}

	public XIssueFrontmatter getFrontmatter() {
		return frontmatter;
	}

	public void setFrontmatter(XIssueFrontmatter frontmatter) {
		this.frontmatter = frontmatter;
	}

	/**
	 * Returns the live list itself, so changes made through it alter this issue.
	 */
	public List<XArticle> getArticles() {
		return articles;
	}

	/**
	 * Appends rather than replaces: two calls leave two articles, in call order, and duplicates
	 * are kept.
	 */
	public void setArticle(XArticle article) {
		this.articles.add(article);
	}

	public List<XAdvertisement> getAdvertisements() {
		return advertisements;
	}

	/**
	 * Appends to the list in the same way as setArticle.
	 */
	public void setAdvertisement(XAdvertisement advertisement) {
		this.advertisements.add(advertisement);
	}

	public XIssueBackmatter getBackmatter() {
		return backmatter;
	}

	public void setBackmatter(XIssueBackmatter backmatter) {
		this.backmatter = backmatter;
	}

	public XBodyRef getBodyRef() {
		return bodyRef;
	}

	public void setBodyRef(XBodyRef bodyRef) {
		this.bodyRef = bodyRef;
	}

}
