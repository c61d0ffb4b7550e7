/*
 * Mutable root of the parsed model: single values are set through setters, while every list is a
 * final ArrayList created with the object and filled through its getter, so callers add to the
 * returned list instead of replacing it. A fresh article has empty lists and null single values,
 * and the lists keep the order in which the parser met their elements.
 */
package pl.edu.sybeto.yadda.imports.oldspringer.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An old Springer article file: the issue it belongs to and the article's own metadata.
 */
public class XArticle {

    /**
     * The parser always sets this, because it throws when the Issue element is missing; it is null
     * only in an article built by other code.
     */
    private XIssue issue;
    private String id;
    private String type;
    /**
     * Pages are kept as text, so values that are not plain numbers, such as roman numerals, fit as
     * well.
     */
    private String firstPage;
    private String lastPage;
    /**
     * One title per Title element and one history entry per HistoryEntry element, in document
     * order.
     */
    private final List<XTitle> titles = new ArrayList<XTitle>();
    private final List<XHistoryEntry> history = new ArrayList<XHistoryEntry>();
    private final List<XAuthorGroup> authorGroups = new ArrayList<XAuthorGroup>();
    private final List<XAbstract> abstracts = new ArrayList<XAbstract>();
    /**
     * Counts are Integer rather than int, so an absent element stays null instead of reading as
     * zero.
     */
    private Integer figureCount;
    private Integer pageCount;
    private Integer referenceCount;
    private Integer tableCount;
    private Integer wordCount;
    private final List<String> categories = new ArrayList<String>();
    private final List<XConference> conferences = new ArrayList<XConference>();
    private final List<String> grants = new ArrayList<String>();
    private final List<String> dedications = new ArrayList<String>();
    /**
     * Filled from Presentation elements; the field and its getter keep this spelling.
     */
    private final List<String> prsentations = new ArrayList<String>();
    private final List<String> sponsors = new ArrayList<String>();
    /**
     * One group per KeywordGroup element; keywords of different classes or languages are never
     * merged.
     */
    private final List<XKeywordGroup> keywordGroups = new ArrayList<XKeywordGroup>();
    private String copyrightNote;

    public XIssue getIssue() {
        return issue;
    }

    public void setIssue(XIssue issue) {
        this.issue = issue;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFirstPage() {
        return firstPage;
    }

    public void setFirstPage(String firstPage) {
        this.firstPage = firstPage;
    }

    public String getLastPage() {
        return lastPage;
    }

    public void setLastPage(String lastPage) {
        this.lastPage = lastPage;
    }

    public List<XTitle> getTitles() {
        return titles;
    }

    public List<XHistoryEntry> getHistory() {
        return history;
    }

    public List<XAuthorGroup> getAuthorGroups() {
        return authorGroups;
    }

    public List<XAbstract> getAbstracts() {
        return abstracts;
    }

    public Integer getFigureCount() {
        return figureCount;
    }

    public void setFigureCount(Integer figureCount) {
        this.figureCount = figureCount;
    }

    public Integer getPageCount() {
        return pageCount;
    }

    public void setPageCount(Integer pageCount) {
        this.pageCount = pageCount;
    }

    public Integer getReferenceCount() {
        return referenceCount;
    }

    public void setReferenceCount(Integer referenceCount) {
        this.referenceCount = referenceCount;
    }

    public Integer getTableCount() {
        return tableCount;
    }

    public void setTableCount(Integer tableCount) {
        this.tableCount = tableCount;
    }

    public Integer getWordCount() {
        return wordCount;
    }

    public void setWordCount(Integer wordCount) {
        this.wordCount = wordCount;
    }

    public List<String> getCategories() {
        return categories;
    }

    public List<XConference> getConferences() {
        return conferences;
    }

    public List<String> getGrants() {
        return grants;
    }

    public List<String> getDedications() {
        return dedications;
    }

    public List<String> getPrsentations() {
        return prsentations;
    }

    public List<String> getSponsors() {
        return sponsors;
    }

    public List<XKeywordGroup> getKeywordGroups() {
        return keywordGroups;
    }

    public String getCopyrightNote() {
        return copyrightNote;
    }

    public void setCopyrightNote(String copyrightNote) {
        this.copyrightNote = copyrightNote;
    }
}
