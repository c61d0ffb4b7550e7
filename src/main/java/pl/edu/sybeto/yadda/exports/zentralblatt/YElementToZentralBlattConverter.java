/*
 * Picks the article from the elements of one article, then builds one record field by field from
 * it and its hierarchy structure. The year is worked out once and used in both the source and the
 * year field, so the two agree. Helpers give empty text or null for missing names and ancestors,
 * so a missing part drops out of a field rather than failing.
 */
package pl.edu.sybeto.yadda.exports.zentralblatt;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.model.bwmeta.y.YAncestor;
import pl.edu.sybeto.model.bwmeta.y.YAttribute;
import pl.edu.sybeto.model.bwmeta.y.YCategoryRef;
import pl.edu.sybeto.model.bwmeta.y.YConstants;
import pl.edu.sybeto.model.bwmeta.y.YContributor;
import pl.edu.sybeto.model.bwmeta.y.YDate;
import pl.edu.sybeto.model.bwmeta.y.YDescription;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.bwmeta.y.YId;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.model.bwmeta.y.YRelation;
import pl.edu.sybeto.model.bwmeta.y.YStructure;
import pl.edu.sybeto.model.bwmeta.y.YTagList;
import pl.edu.sybeto.yadda.imports.zentralblatt.reading.ZentralBlattRecord;

/**
 * Converts the Y elements read from one article into one Zentralblatt record. The record
 * describes the article (the element at the article level of the journal hierarchy, else the last
 * element); the journal, volume, issue and year come from the article's ancestors.
 * <p>
 * Fields: {@code an} Zbl number, {@code au} authors ("Surname, Forenames; ..."), {@code ti}
 * title, {@code so} source ("Journal volume, No. issue, pages (year)"), {@code py} year,
 * {@code la} language, {@code cc} classification codes, {@code ut} keywords, {@code ab} abstract,
 * {@code di} DOI, {@code rf} one per reference.
 */
public class YElementToZentralBlattConverter {

    /**
     * The same hierarchy key is used to choose the article and to read the ancestors and pages for
     * the source.
     */
    private static final String HIERARCHY = "bwmeta1.hierarchy-class.hierarchy_Journal";

    private YElementToZentralBlattConverter() {
    }

    /**
     * @return a converter writing all the fields listed above
     */
    public static YElementToZentralBlattConverter buildDefaultYtoZblConverter() {
        return new YElementToZentralBlattConverter();
    }

    /**
     * @param ys the elements of one article
     * @return the record of the article
     * @throws IllegalArgumentException when the list holds no element
     */
    public ZentralBlattRecord convertYE(List<YExportable> ys) {
        // The first element is kept as a fallback, and any later element at the article level
        // replaces it. For journal, article, issue in that order, the journal is taken first, the
        // article replaces it and the issue does not.
        YElement article = null;
        for (YExportable y : ys) {
            if (y instanceof YElement) {
                YStructure s = ((YElement) y).getStructure(HIERARCHY);
                if (article == null || s != null && s.getCurrent() != null
                        && YConstants.EXT_LEVEL_JOURNAL_ARTICLE.equals(s.getCurrent().getLevel())) {
                    article = (YElement) y;
                }
            }
        }
        // Reached only when the list holds no element at all, including when it is empty.
        if (article == null) {
            throw new IllegalArgumentException("No element to convert");
        }
        ZentralBlattRecord record = new ZentralBlattRecord();
        record.addField("an", article.getId("bwmeta1.id-class.Zbl"));
        record.addField("au", authors(article));
        YName title = article.getDefaultName();
        record.addField("ti", title == null ? null : title.getText());
        YStructure s = article.getStructure(HIERARCHY);
        String year = year(article, s);
        record.addField("so", source(s, year));
        record.addField("py", year);
        List<String> langs = new ArrayList<String>();
        for (YLanguage l : article.getLanguages()) {
            // Codes are upper-cased, so "en" becomes "EN".
            langs.add(l.getShortCode().toUpperCase());
        }
        record.addField("la", StringUtils.join(langs, " "));
        List<String> codes = new ArrayList<String>();
        for (YCategoryRef c : article.getCategoryRefs()) {
            codes.add(c.getCode());
        }
        record.addField("cc", StringUtils.join(codes, " "));
        List<String> keywords = new ArrayList<String>();
        for (YTagList t : article.getTagLists()) {
            if ("keyword".equals(t.getType())) {
                keywords.addAll(t.getValues());
            }
        }
        record.addField("ut", StringUtils.join(keywords, "; "));
        // Each abstract adds its own ab field, so an article with two abstracts gets two of them.
        for (YDescription d : article.getDescriptions()) {
            if ("abstract".equals(d.getType())) {
                record.addField("ab", d.getText());
            }
        }
        for (YId id : article.getIds()) {
            // The scheme is compared ignoring case; each matching id adds a di field.
            if ("bwmeta1.id-class.DOI".equalsIgnoreCase(id.getScheme())) {
                record.addField("di", id.getValue());
            }
        }
        // Each reference-to relation adds one rf field, with a null value when it has no reference
        // text.
        for (YRelation r : article.getRelations()) {
            if ("reference-to".equals(r.getType())) {
                YAttribute text = r.getOneAttribute("reference-text");
                record.addField("rf", text == null ? null : text.getValue());
            }
        }
        return record;
    }

    private String authors(YElement article) {
        List<String> authors = new ArrayList<String>();
        for (YContributor c : article.getContributors()) {
            // Only contributors with the author role are listed.
            if (!"author".equals(c.getRole())) {
                continue;
            }
            String surname = text(c.getOneName("surname"));
            String forenames = text(c.getOneName("forenames"));
            // Without a surname the default name stands in. Otherwise surname "Nowak" with
            // forenames "Ewa" gives "Nowak, Ewa", and with no forenames just "Nowak".
            if (surname.isEmpty()) {
                authors.add(text(c.getDefaultName()));
            } else {
                authors.add(forenames.isEmpty() ? surname : surname + ", " + forenames);
            }
        }
        return StringUtils.join(authors, "; ");
    }

    private String year(YElement article, YStructure s) {
        for (YDate d : article.getDates()) {
            // A published date with a non-blank year wins. Without one, the name of the year-level
            // ancestor is used, and with no structure the year is null.
            if ("published".equals(d.getType()) && StringUtils.isNotBlank(d.getYear())) {
                return d.getYear().trim();
            }
        }
        return s == null ? null : ancestorName(s, YConstants.EXT_LEVEL_JOURNAL_YEAR);
    }

    private String source(YStructure s, String year) {
        if (s == null) {
            return null;
        }
        // With journal "Acta", volume "12", issue "3", pages "45-67" and year "2001", the result
        // is "Acta 12, No. 3, 45-67 (2001)". A missing journal starts the text empty, and the
        // final trim drops the leading space, so only volume and year give "12 (2001)".
        StringBuilder sb = new StringBuilder(StringUtils.defaultString(ancestorName(s, YConstants.EXT_LEVEL_JOURNAL_JOURNAL)));
        String volume = ancestorName(s, YConstants.EXT_LEVEL_JOURNAL_VOLUME);
        if (volume != null) {
            sb.append(' ').append(volume);
        }
        String issue = ancestorName(s, YConstants.EXT_LEVEL_JOURNAL_ISSUE);
        if (issue != null) {
            sb.append(", No. ").append(issue);
        }
        String pages = s.getCurrent() == null ? null : s.getCurrent().getPosition();
        if (StringUtils.isNotBlank(pages)) {
            sb.append(", ").append(pages);
        }
        if (year != null) {
            sb.append(" (").append(year).append(')');
        }
        return sb.toString().trim();
    }

    private String ancestorName(YStructure s, String level) {
        YAncestor a = s.getAncestor(level);
        // Null when there is no ancestor at that level or it has no default name.
        return a == null || a.getDefaultName() == null ? null : a.getDefaultName().getText();
    }

    private String text(YName name) {
        // Never null, so callers can test isEmpty directly.
        return name == null || name.getText() == null ? "" : name.getText().trim();
    }
}
