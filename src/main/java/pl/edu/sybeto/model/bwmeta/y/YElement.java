/*
 * Holds the full record of one element: its own id and lists of languages, ids, dates,
 * contributors, affiliations, structures, contents, relations, tag lists and category references,
 * on top of the names, descriptions and attributes from AbstractNDA. Every list starts empty, each
 * chaining setter turns null into an empty list and keeps any other list by reference, and each
 * add method appends. The lookups getId(String) and getStructure return the first match in list
 * order.
 */
package pl.edu.sybeto.model.bwmeta.y;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * An element (publisher, journal, volume, issue, article, book...) of the Y model: names,
 * descriptions, attributes, languages, ids, dates, contributors and their affiliations,
 * structures (place in hierarchies), contents, relations, tag lists and category references.
 */
public class YElement extends AbstractNDA<YElement> implements YExportable {

    private static final long serialVersionUID = 1L;

    /**
     * The element's own id; getId(String) reads the ids list instead and never looks at this
     * field.
     */
    private String id;
    private List<YLanguage> languages = new ArrayList<YLanguage>();
    private List<YId> ids = new ArrayList<YId>();
    private List<YDate> dates = new ArrayList<YDate>();
    private List<YContributor> contributors = new ArrayList<YContributor>();
    /**
     * Contributors refer to these entries by their id strings, and nothing here keeps the two
     * lists in step, so removing an affiliation can leave a contributor reference with no target.
     */
    private List<YAffiliation> affiliations = new ArrayList<YAffiliation>();
    /**
     * getStructure returns only the first structure of a hierarchy, so a second structure for the
     * same hierarchy is never found by it.
     */
    private List<YStructure> structures = new ArrayList<YStructure>();
    /**
     * Top-level content entries; directories among them may nest further entries.
     */
    private List<YContentEntry<?>> contents = new ArrayList<YContentEntry<?>>();
    private List<YRelation> relations = new ArrayList<YRelation>();
    private List<YTagList> tagLists = new ArrayList<YTagList>();
    private List<YCategoryRef> categoryRefs = new ArrayList<YCategoryRef>();

    public YElement() {
    }

    public YElement(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }

    public YElement setId(String id) {
        this.id = id;
        return this;
    }

    /**
     * @return the value of the first id of the given id class, or null
     */
    public String getId(String scheme) {
        // Scans in order and returns the first id whose scheme matches: with schemes a, b, a it
        // returns the value of the first a. A null scheme matches an id whose scheme is null, and
        // a null result cannot tell a missing id from an id whose value is null.
        for (YId i : ids) {
            if (Objects.equals(scheme, i.getScheme())) {
                return i.getValue();
            }
        }
        return null;
    }

    public List<YId> getIds() {
        return ids;
    }

    public YElement setIds(List<YId> ids) {
        // Null becomes an empty list so later addId calls still work.
        this.ids = ids == null ? new ArrayList<YId>() : ids;
        return this;
    }

    public YElement addId(YId yid) {
        ids.add(yid);
        return this;
    }

    public List<YLanguage> getLanguages() {
        return languages;
    }

    public YElement setLanguages(List<YLanguage> languages) {
        this.languages = languages == null ? new ArrayList<YLanguage>() : languages;
        return this;
    }

    public YElement addLanguage(YLanguage language) {
        languages.add(language);
        return this;
    }

    public List<YDate> getDates() {
        return dates;
    }

    public YElement setDates(List<YDate> dates) {
        this.dates = dates == null ? new ArrayList<YDate>() : dates;
        return this;
    }

    public YElement addDate(YDate date) {
        dates.add(date);
        return this;
    }

    public List<YContributor> getContributors() {
        return contributors;
    }

    public YElement setContributors(List<YContributor> contributors) {
        this.contributors = contributors == null ? new ArrayList<YContributor>() : contributors;
        return this;
    }

    public YElement addContributor(YContributor contributor) {
        contributors.add(contributor);
        return this;
    }

    public List<YAffiliation> getAffiliations() {
        return affiliations;
    }

    public YElement setAffiliations(List<YAffiliation> affiliations) {
        this.affiliations = affiliations == null ? new ArrayList<YAffiliation>() : affiliations;
        return this;
    }

    public YElement addAffiliation(YAffiliation affiliation) {
        affiliations.add(affiliation);
        return this;
    }

    public List<YStructure> getStructures() {
        return structures;
    }

    public YElement setStructures(List<YStructure> structures) {
        this.structures = structures == null ? new ArrayList<YStructure>() : structures;
        return this;
    }

    /**
     * @return the structure in the given hierarchy, or null
     */
    public YStructure getStructure(String hierarchy) {
        // The same first-match scan over structures by hierarchy name; a null argument matches a
        // structure whose hierarchy is null.
        for (YStructure s : structures) {
            if (Objects.equals(hierarchy, s.getHierarchy())) {
                return s;
            }
        }
        return null;
    }

    public YElement addStructure(YStructure structure) {
        structures.add(structure);
        return this;
    }

    public List<YContentEntry<?>> getContents() {
        return contents;
    }

    public YElement setContents(List<YContentEntry<?>> contents) {
        this.contents = contents == null ? new ArrayList<YContentEntry<?>>() : contents;
        return this;
    }

    public YElement addContent(YContentEntry<?> content) {
        contents.add(content);
        return this;
    }

    public List<YRelation> getRelations() {
        return relations;
    }

    public YElement setRelations(List<YRelation> relations) {
        this.relations = relations == null ? new ArrayList<YRelation>() : relations;
        return this;
    }

    public YElement addRelation(YRelation relation) {
        relations.add(relation);
        return this;
    }

    public List<YTagList> getTagLists() {
        return tagLists;
    }

    public YElement setTagLists(List<YTagList> tagLists) {
        this.tagLists = tagLists == null ? new ArrayList<YTagList>() : tagLists;
        return this;
    }

    public YElement addTagList(YTagList tagList) {
        tagLists.add(tagList);
        return this;
    }

    public List<YCategoryRef> getCategoryRefs() {
        return categoryRefs;
    }

    public YElement setCategoryRefs(List<YCategoryRef> categoryRefs) {
        this.categoryRefs = categoryRefs == null ? new ArrayList<YCategoryRef>() : categoryRefs;
        return this;
    }

    public YElement addCategoryRef(YCategoryRef categoryRef) {
        categoryRefs.add(categoryRef);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) {
            return false;
        }
        YElement e = (YElement) o;
        // After the inherited check, compares the id and every list in order, so the same
        // contributors listed in another order make two elements unequal.
        return Objects.equals(id, e.id) && languages.equals(e.languages) && ids.equals(e.ids) && dates.equals(e.dates)
                && contributors.equals(e.contributors) && affiliations.equals(e.affiliations)
                && structures.equals(e.structures) && contents.equals(e.contents) && relations.equals(e.relations)
                && tagLists.equals(e.tagLists) && categoryRefs.equals(e.categoryRefs);
    }

    @Override
    public int hashCode() {
        // Hashes only the id, ids and structures with the inherited part; this stays consistent
        // with equals, since equal elements also match on those fields, but elements that differ
        // only elsewhere share a hash.
        return Objects.hash(super.hashCode(), id, ids, structures);
    }

    @Override
    public String toString() {
        // Shows only the id, for example "YElement[x]" for id "x", or "YElement[null]" before an
        // id is set.
        return "YElement[" + id + "]";
    }
}
