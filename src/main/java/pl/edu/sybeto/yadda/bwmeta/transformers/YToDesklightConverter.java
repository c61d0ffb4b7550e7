/*
 * Builds desklight records from Y records. convert dispatches on the source's runtime type, and
 * each branch creates the target, copies the Y id as its external id and fills names, descriptions
 * and attributes through convertNDA. For elements, convertElement walks each Y list in turn,
 * handing items to static helpers that return or fill desklight objects. The helpers keep no
 * state, so nothing carries between calls. Running counters give contributors and content entries
 * their indexes, and citations without a number are numbered from the count already added.
 */
package pl.edu.sybeto.yadda.bwmeta.transformers;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import pl.edu.sybeto.model.bwmeta.y.AbstractNDA;
import pl.edu.sybeto.model.bwmeta.y.YAffiliation;
import pl.edu.sybeto.model.bwmeta.y.YAncestor;
import pl.edu.sybeto.model.bwmeta.y.YAttribute;
import pl.edu.sybeto.model.bwmeta.y.YContentDirectory;
import pl.edu.sybeto.model.bwmeta.y.YContentEntry;
import pl.edu.sybeto.model.bwmeta.y.YContentFile;
import pl.edu.sybeto.model.bwmeta.y.YContributor;
import pl.edu.sybeto.model.bwmeta.y.YDate;
import pl.edu.sybeto.model.bwmeta.y.YDescription;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.bwmeta.y.YId;
import pl.edu.sybeto.model.bwmeta.y.YInstitution;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.model.bwmeta.y.YPerson;
import pl.edu.sybeto.model.bwmeta.y.YRelation;
import pl.edu.sybeto.model.bwmeta.y.YStructure;
import pl.edu.sybeto.model.bwmeta.y.YTagList;
import pl.edu.sybeto.model.bwmeta.y.YTypedString;
import pl.edu.sybeto.model.transformers.MetadataModelConverter;
import pl.edu.sybeto.model.transformers.TransformationException;
import pl.edu.sybeto.yadda.desklight.model.Affiliation;
import pl.edu.sybeto.yadda.desklight.model.AttributeNode;
import pl.edu.sybeto.yadda.desklight.model.AttributedDate;
import pl.edu.sybeto.yadda.desklight.model.AttributedString;
import pl.edu.sybeto.yadda.desklight.model.Citation;
import pl.edu.sybeto.yadda.desklight.model.Content;
import pl.edu.sybeto.yadda.desklight.model.ContentFile;
import pl.edu.sybeto.yadda.desklight.model.Contributor;
import pl.edu.sybeto.yadda.desklight.model.CustomDate;
import pl.edu.sybeto.yadda.desklight.model.Element;
import pl.edu.sybeto.yadda.desklight.model.ElementLevel;
import pl.edu.sybeto.yadda.desklight.model.Identified;
import pl.edu.sybeto.yadda.desklight.model.Identifier;
import pl.edu.sybeto.yadda.desklight.model.Institution;
import pl.edu.sybeto.yadda.desklight.model.KeywordSet;
import pl.edu.sybeto.yadda.desklight.model.LocalizedString;
import pl.edu.sybeto.yadda.desklight.model.LocalizedStringSet;
import pl.edu.sybeto.yadda.desklight.model.Person;
import pl.edu.sybeto.yadda.desklight.model.Relation;

/**
 * Converts Y model records (elements, persons, institutions) to desklight records, with every
 * part the two models share:
 * <ul>
 * <li>canonical (or untyped) names, descriptions and attributes;</li>
 * <li>languages, identifiers and dates;</li>
 * <li>structures as levels: the last ancestor is the parent, a position "a-b" a range;</li>
 * <li>contributors in list order, their affiliations (with the element's affiliation text);</li>
 * <li>keyword tag lists; contents (each location of a file, directories flattened);</li>
 * <li>relations, of which "reference-to" relations become citations.</li>
 * </ul>
 * Languages become their short codes.
 */
public class YToDesklightConverter implements MetadataModelConverter<YExportable, Identified> {

    @Override
    public Identified convert(YExportable source, Object... hints) throws TransformationException {
        if (source instanceof YElement) {
            return convertElement((YElement) source);
        } else if (source instanceof YPerson) {
            YPerson p = (YPerson) source;
            // The forename is taken from a "forename" name, or failing that a "forenames" one; a
            // missing forename or surname is passed as null.
            Person res = new Person(nameText(p, "forename", "forenames"), nameText(p, "surname"), null);
            res.setExtId(p.getId());
            convertNDA(p, res);
            return res;
        } else if (source instanceof YInstitution) {
            Institution res = new Institution();
            res.setExtId(((YInstitution) source).getId());
            convertNDA((YInstitution) source, res);
            return res;
        }
        // A null source fails every instanceof test and ends here, with "null" in the message.
        throw new TransformationException("Cannot convert " + (source == null ? null : source.getClass().getName()));
    }

    private Element convertElement(YElement y) {
        Element e = new Element();
        e.setExtId(y.getId());
        convertNDA(y, e);
        for (YLanguage l : y.getLanguages()) {
            e.getLanguages().add(lang(l));
        }
        for (YId id : y.getIds()) {
            e.getIdentifiers().add(identifier(id));
        }
        for (YDate d : y.getDates()) {
            CustomDate date = date(d);
            // Dates with neither a year nor text are dropped, because date returns null for them.
            if (date != null) {
                e.getDates().add(new AttributedDate(d.getType(), date));
            }
        }
        for (YStructure s : y.getStructures()) {
            e.addLevel(level(s));
        }
        // Contributor indexes start at 0 and follow the Y list order, so the first contributor
        // gets index "0".
        int index = 0;
        for (YContributor c : y.getContributors()) {
            e.addContributor(contributor(c, index++, y));
        }
        for (YTagList t : y.getTagLists()) {
            // Only tag lists typed "keyword" are kept; others, including untyped ones, are
            // dropped. The values are copied, so later changes to the Y list don't reach the
            // keyword set.
            if ("keyword".equals(t.getType())) {
                e.getKeywords().add(new KeywordSet(lang(t.getLanguage()), new ArrayList<String>(t.getValues())));
            }
        }
        // The counter is reset so content entries are numbered from 0 in Y order, each holding the
        // files flattened out of it.
        index = 0;
        for (YContentEntry<?> entry : y.getContents()) {
            Content c = new Content(index++, entryType(entry));
            addFiles(entry, c.getLocations());
            e.getContents().add(c);
        }
        for (YRelation r : y.getRelations()) {
            if ("reference-to".equals(r.getType())) {
                Citation c = new Citation();
                c.setText(r.getOneAttributeSimpleValue("reference-text"));
                String number = r.getOneAttributeSimpleValue("reference-number");
                // Without a reference-number, the index is one more than the count of citations
                // already added, numbered or not; after two earlier citations, an unnumbered third
                // gets "3".
                c.setIndex(number != null ? number : String.valueOf(e.getCitations().size() + 1));
                if (r.getTarget() != null) {
                    c.setReferenceIdentifier(identifier(r.getTarget()));
                }
                e.getCitations().add(c);
            } else {
                // Any other relation type keeps its type and, if present, its target as the only
                // identifier.
                Relation rel = new Relation();
                rel.setType(r.getType());
                if (r.getTarget() != null) {
                    rel.getIdentifiers().add(identifier(r.getTarget()));
                }
                e.getRelations().add(rel);
            }
        }
        return e;
    }

    /**
     * Names of the canonical type or of no type, descriptions and attributes.
     */
    private void convertNDA(AbstractNDA<?> y, Identified res) {
        LocalizedStringSet names = new LocalizedStringSet();
        for (YName n : y.getNames()) {
            // Only names of no type or the canonical type are kept; descriptions below are kept
            // whatever their type.
            if (n.getType() == null || AbstractNDA.CANONICAL.equals(n.getType())) {
                add(names, new LocalizedString(lang(n.getLanguage()), n.getText()));
            }
        }
        // If no name qualifies, the set is left with no default.
        res.setNames(names);
        LocalizedStringSet descriptions = new LocalizedStringSet();
        for (YDescription d : y.getDescriptions()) {
            add(descriptions, new LocalizedString(lang(d.getLanguage()), d.getText()));
        }
        res.setDescriptions(descriptions);
        res.setAttributes(attributes(y.getAttributes()));
    }

    /** The first value becomes the default, the others follow. */
    private static void add(LocalizedStringSet set, LocalizedString ls) {
        // The first string added becomes the default, so Y list order decides which name or
        // description is the default.
        if (set.getDefault() == null) {
            set.setDefault(ls);
        } else {
            set.addLocalizedString(ls);
        }
    }

    private static List<AttributeNode> attributes(List<YAttribute> attributes) {
        List<AttributeNode> res = new ArrayList<AttributeNode>();
        for (YAttribute a : attributes) {
            // Nested Y attributes become child nodes through recursion, each with its key and
            // plain value.
            res.add(new AttributeNode(a.getKey(), a.getValue(), attributes(a.getAttributes())));
        }
        return res;
    }

    private static String nameText(AbstractNDA<?> y, String... types) {
        // Types are tried in the given order and the first name found wins; for ("forename",
        // "forenames"), a record with only "forenames" yields that name's text.
        for (String type : types) {
            YName n = y.getOneName(type);
            if (n != null) {
                return n.getText();
            }
        }
        return null;
    }

    private static String lang(YLanguage l) {
        // A missing language maps to "" rather than null, so localized strings and keyword sets
        // always get a string code.
        return l == null ? "" : l.getShortCode();
    }

    private static Identifier identifier(YId id) {
        // The id is not null-checked here; convertElement checks relation targets before calling,
        // but list entries reach it as they are.
        return new Identifier(id.getScheme(), id.getValue());
    }

    /**
     * A date from its year, month and day ("yyyy[-MM[-dd]]"), else its text as a free-form date.
     */
    private static CustomDate date(YDate d) {
        String value = null;
        if (d.getYear() != null) {
            value = d.getYear();
            if (d.getMonth() != null) {
                // The day is looked at only when a month exists: year "2004", month "3", day "7"
                // gives "2004-03-07", but year "2004" with only day "7" gives "2004".
                value += "-" + pad(d.getMonth());
                if (d.getDay() != null) {
                    value += "-" + pad(d.getDay());
                }
            }
            try {
                // If the assembled value does not parse, control falls through to the free-form
                // branch.
                return CustomDate.tryParseDate(value);
            } catch (ParseException e) {
                // kept as free-form below
            }
        }
        // The free-form text is preferred over the assembled value; with neither, the date is null
        // and the caller drops it.
        String text = d.getText() != null ? d.getText() : value;
        return text == null ? null : new CustomDate(text);
    }

    private static String pad(String s) {
        // Only one-character parts are padded: "3" becomes "03", while "12" and an empty string
        // stay as they are.
        return s.length() == 1 ? "0" + s : s;
    }

    private static ElementLevel level(YStructure s) {
        ElementLevel l = new ElementLevel();
        l.setHierarchyExtId(s.getHierarchy());
        List<YAncestor> ancestors = s.getAncestors();
        if (!ancestors.isEmpty()) {
            // The last ancestor in the list is taken as the parent; earlier ancestors are not
            // carried over.
            l.setParentExtId(ancestors.get(ancestors.size() - 1).getIdentity());
        }
        if (s.getCurrent() != null) {
            l.setLevelExtId(s.getCurrent().getLevel());
            String position = s.getCurrent().getPosition();
            // "12-15" becomes range 12 to 15; "12", "12-" (split drops trailing empty strings),
            // "-5" (empty first part) and "1-2-3" are all kept whole as the position.
            String[] range = position == null ? new String[0] : position.split("-");
            if (range.length == 2 && range[0].trim().length() > 0 && range[1].trim().length() > 0) {
                l.setRangeFrom(range[0].trim());
                l.setRangeTo(range[1].trim());
            } else {
                // The position may be null here, when the Y position is null.
                l.setPosition(position);
            }
        }
        return l;
    }

    /**
     * Affiliation references name the element's affiliations, whose text is taken; a reference
     * to no affiliation of the element is kept as the id of the record it refers to.
     */
    private static Contributor contributor(YContributor y, int index, YElement element) {
        Contributor c = new Contributor();
        c.setPersonalityType(y.isInstitution() ? Contributor.ContributorType.INSTITUTION
                : Contributor.ContributorType.PERSON);
        c.setRole(y.getRole());
        YName name = y.getDefaultName();
        c.setText(name == null ? null : name.getText());
        // The index is the contributor's place in the element's list, as a decimal string.
        c.setIndex(String.valueOf(index));
        c.setExtId(y.getIdentity());
        c.setAttributes(attributes(y.getAttributes()));
        for (String ref : y.getAffiliationRefs()) {
            if (ref == null) {
                // a contributor without an address has a null ref: there is no affiliation to look up
                continue;
            }
            Affiliation a = new Affiliation();
            YAffiliation found = null;
            // The first affiliation whose id equals the ref is kept; later ones with the same id
            // are ignored, though the loop still runs to the end.
            for (YAffiliation ya : element.getAffiliations()) {
                if (found == null && ref.equals(ya.getId())) {
                    found = ya;
                }
            }
            if (found != null) {
                a.setText(found.getText());
            } else {
                // With no matching affiliation in this element, the ref is kept as the id of the
                // record it points to and the text stays unset.
                a.setRefersExtId(ref);
            }
            c.getAffiliations().add(a);
        }
        return c;
    }

    private static String entryType(YContentEntry<?> entry) {
        if (entry instanceof YContentFile) {
            return ((YContentFile) entry).getType();
        }
        // Entries that are neither files nor directories have no type.
        return entry instanceof YContentDirectory ? ((YContentDirectory) entry).getType() : null;
    }

    /**
     * One content file per location of a file; the files of a directory and its subdirectories.
     * A location with no "/" is an archive object id, any other a URI.
     */
    private static void addFiles(YContentEntry<?> entry, List<ContentFile> files) {
        // Depth-first over directories, so files keep their Y order across nesting levels; a file
        // with no locations adds nothing.
        if (entry instanceof YContentDirectory) {
            for (YContentEntry<?> e : ((YContentDirectory) entry).getEntries()) {
                addFiles(e, files);
            }
        } else if (entry instanceof YContentFile) {
            YContentFile f = (YContentFile) entry;
            for (String location : f.getLocations()) {
                ContentFile cf = new ContentFile();
                YName name = f.getDefaultName();
                cf.setName(name == null ? null : name.getText());
                cf.setMimeType(f.getFormat());
                if (f.getSize() != null) {
                    // Length is set only when the size is known, leaving the content file's own
                    // default otherwise.
                    cf.setLength(f.getSize());
                }
                cf.setAddress(location);
                // "abc" is marked YaddaExtID; "a/b" or any location with a slash is marked URI.
                cf.setAddressType(location.indexOf('/') < 0 ? "YaddaExtID" : "URI");
                // Each location gets its own content file with a copy of every signature, so a
                // file with two locations yields two entries carrying the same signatures.
                for (YTypedString s : f.getSignatures()) {
                    cf.getSignatures().add(new AttributedString(s.getType(), s.getValue()));
                }
                files.add(cf);
            }
        }
    }
}
