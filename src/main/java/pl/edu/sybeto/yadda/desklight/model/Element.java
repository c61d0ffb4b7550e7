/*
 * Holds one bibliographic element's data as mutable lists and a notes set, each starting empty.
 * The setters never leave any of them null, so callers can iterate or add without null checks.
 * Each setter stores the list it is given as is, not a copy, so later changes made through either
 * reference are seen by both. Levels link the element into hierarchies and are searched by
 * getLevelId. The category id list is final and has no setter, so it is filled through the list
 * getCategoryExtIds returns.
 */
package pl.edu.sybeto.yadda.desklight.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A bibliographic element (journal, volume, article, book...): its places in hierarchies,
 * contributors, identifiers, dates, keywords, contents, citations and relations. Setting a list to
 * null leaves it empty.
 */
public class Element extends Identified {

    private List<String> languages = new ArrayList<String>();

    private LocalizedStringSet notes = new LocalizedStringSet();

    private List<KeywordSet> keywords = new ArrayList<KeywordSet>();

    private List<AttributedDate> dates = new ArrayList<AttributedDate>();

    private List<Contributor> contributors = new ArrayList<Contributor>();

    private List<ElementLevel> levels = new ArrayList<ElementLevel>();

    private List<Identifier> identifiers = new ArrayList<Identifier>();

    private List<Relation> relations = new ArrayList<Relation>();

    private List<Citation> citations = new ArrayList<Citation>();

    private List<Content> contents = new ArrayList<Content>();

    private List<Fulltext> fulltexts = new ArrayList<Fulltext>();

    /**
     * Final and with no setter: categories change only by editing the list returned by
     * getCategoryExtIds.
     */
    private final List<String> categoryExtIds = new ArrayList<String>();

    public List<String> getLanguages() {
        return languages;
    }

    public void setLanguages(List<String> languages) {
        // A null argument is replaced by a fresh empty list, so getLanguages never returns null;
        // every list setter below follows the same pattern.
        this.languages = languages == null ? new ArrayList<String>() : languages;
    }

    public LocalizedStringSet getNotes() {
        return notes;
    }

    public void setNotes(LocalizedStringSet notes) {
        this.notes = notes == null ? new LocalizedStringSet() : notes;
    }

    public List<KeywordSet> getKeywords() {
        return keywords;
    }

    public void setKeywords(List<KeywordSet> keywords) {
        this.keywords = keywords == null ? new ArrayList<KeywordSet>() : keywords;
    }

    public List<AttributedDate> getDates() {
        return dates;
    }

    public void setDates(List<AttributedDate> dates) {
        this.dates = dates == null ? new ArrayList<AttributedDate>() : dates;
    }

    public List<Contributor> getContributors() {
        return contributors;
    }

    public void setContributors(List<Contributor> contributors) {
        this.contributors = contributors == null ? new ArrayList<Contributor>() : contributors;
    }

    /**
     * Appends to whatever list the last setContributors call stored, including a list the caller
     * may still hold.
     */
    public void addContributor(Contributor contributor) {
        contributors.add(contributor);
    }

    public List<ElementLevel> getLevels() {
        return levels;
    }

    public void setLevels(List<ElementLevel> levels) {
        this.levels = levels == null ? new ArrayList<ElementLevel>() : levels;
    }

    /**
     * Appends to the list last stored by setLevels, so it also shows in any reference the caller
     * kept to that list.
     */
    public void addLevel(ElementLevel level) {
        levels.add(level);
    }

    /**
     * @return the id of this element's level in the given hierarchy, or null when the element is
     *         not placed in it
     */
    public String getLevelId(String hierarchyExtId) {
        // Scans in list order and returns the first level whose hierarchy matches, so later levels
        // naming the same hierarchy are never returned; e.g. levels for hierarchies A and B, asked
        // for "B", return B's level id.
        for (ElementLevel l : levels) {
            // A null hierarchyExtId matches nothing, so the result is null even when a level's own
            // hierarchy id is null.
            if (hierarchyExtId != null && hierarchyExtId.equals(l.getHierarchyExtId())) {
                return l.getLevelExtId();
            }
        }
        return null;
    }

    public List<Identifier> getIdentifiers() {
        return identifiers;
    }

    public void setIdentifiers(List<Identifier> identifiers) {
        this.identifiers = identifiers == null ? new ArrayList<Identifier>() : identifiers;
    }

    public List<Relation> getRelations() {
        return relations;
    }

    public void setRelations(List<Relation> relations) {
        this.relations = relations == null ? new ArrayList<Relation>() : relations;
    }

    public List<Citation> getCitations() {
        return citations;
    }

    public void setCitations(List<Citation> citations) {
        this.citations = citations == null ? new ArrayList<Citation>() : citations;
    }

    public List<Content> getContents() {
        return contents;
    }

    public void setContents(List<Content> contents) {
        this.contents = contents == null ? new ArrayList<Content>() : contents;
    }

    public List<Fulltext> getFulltexts() {
        return fulltexts;
    }

    public void setFulltexts(List<Fulltext> fulltexts) {
        this.fulltexts = fulltexts == null ? new ArrayList<Fulltext>() : fulltexts;
    }

    /**
     * @return the live list of ids of the categories the element belongs to
     */
    public List<String> getCategoryExtIds() {
        return categoryExtIds;
    }
}
