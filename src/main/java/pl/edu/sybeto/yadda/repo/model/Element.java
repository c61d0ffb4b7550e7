package pl.edu.sybeto.yadda.repo.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A bwmeta element (publisher, journal, year, volume, article, ...): its id, languages, names and
 * descriptions, attributes, contributors, dates, hierarchy levels, identifiers, keywords, notes,
 * references, relations and contents. All sets keep insertion order and are live: changes to
 * them change the element.
 */
public class Element extends ExtIdObject {

    private List<String> langs = new ArrayList<String>();
    /**
     * These sets keep insertion order. Whether two objects count as one depends on their equals.
     */
    private Set<Contributor> contributorSet = new LinkedHashSet<Contributor>();
    private Set<ElementDate> dateSet = new LinkedHashSet<ElementDate>();
    private Set<ElementLevel> levelSet = new LinkedHashSet<ElementLevel>();
    private Set<Identifier> identifierSet = new LinkedHashSet<Identifier>();
    private Set<Keyword> keywordSet = new LinkedHashSet<Keyword>();
    private Set<Note> noteSet = new LinkedHashSet<Note>();
    private Set<Reference> referenceSet = new LinkedHashSet<Reference>();
    private Set<Relation> relationSet = new LinkedHashSet<Relation>();
    private Set<Content> contentSet = new LinkedHashSet<Content>();

    /**
     * @return the languages of the element, e.g. ["pl", "en"]
     */
    public List<String> getLangs() {
        return langs;
    }

    public void setLangs(List<String> langs) {
        // This copies the list, so later changes to the caller's list do not reach the element. A
        // null list throws NullPointerException.
        this.langs = new ArrayList<String>(langs);
    }

    /**
     * Sets the languages from one string; several languages are separated by white space.
     */
    public void setLangs(String langs) {
        // A null or blank string gives an empty list. Trimming first keeps split from yielding a
        // leading empty string, e.g. " pl  en " gives ["pl", "en"].
        this.langs = new ArrayList<String>();
        if (langs != null && langs.trim().length() > 0) {
            this.langs.addAll(Arrays.asList(langs.trim().split("\\s+")));
        }
    }

    public Set<Contributor> getContributorSet() {
        return contributorSet;
    }

    public void addContributor(Contributor contributor) {
        contributorSet.add(contributor);
    }

    /**
     * Adds the contributor unless one with the same role, title and personality id is already
     * there.
     */
    public void addContributorIfNotAdded(Contributor contributor) {
        // This is a linear scan. Two contributors with the same role, both with null title and
        // null personality id, count as the same, so the second is not added.
        for (Contributor c : contributorSet) {
            if (eq(c.getRole(), contributor.getRole()) && eq(c.getTitle(), contributor.getTitle())
                    && eq(c.getPersonalityExtId(), contributor.getPersonalityExtId())) {
                return;
            }
        }
        contributorSet.add(contributor);
    }

    private static boolean eq(String a, String b) {
        // Null equals only null.
        return a == null ? b == null : a.equals(b);
    }

    public Set<ElementDate> getDateSet() {
        return dateSet;
    }

    public void addDate(ElementDate date) {
        dateSet.add(date);
    }

    public Set<ElementLevel> getLevelSet() {
        return levelSet;
    }

    public void addLevel(ElementLevel level) {
        levelSet.add(level);
    }

    public Set<Identifier> getIdentifierSet() {
        return identifierSet;
    }

    public void addIdentifier(Identifier identifier) {
        identifierSet.add(identifier);
    }

    public Set<Keyword> getKeywordSet() {
        return keywordSet;
    }

    public void addKeyword(Keyword keyword) {
        keywordSet.add(keyword);
    }

    public Set<Note> getNoteSet() {
        return noteSet;
    }

    public void addNote(Note note) {
        noteSet.add(note);
    }

    public Set<Reference> getReferenceSet() {
        return referenceSet;
    }

    public void addReference(Reference reference) {
        referenceSet.add(reference);
    }

    public Set<Relation> getRelationSet() {
        return relationSet;
    }

    public void addRelation(Relation relation) {
        relationSet.add(relation);
    }

    public Set<Content> getContentSet() {
        return contentSet;
    }

    /**
     * Adds a content to the element; the content gets this element and, as its index, the
     * number of contents already present.
     */
    public void addContent(Content content) {
        content.setElement(this);
        // The index must be read before the add, otherwise the first content would get 1. Content
        // does not override equals, so adding the same content again leaves the set unchanged but
        // overwrites its index with the current size.
        content.setIndex(contentSet.size());
        contentSet.add(content);
    }
}
