/*
 * Holds an ordered list of tag strings sharing one language and type. Values can be given as plain
 * strings, or as rich text that is flattened first.
 */
package pl.edu.sybeto.model.bwmeta.y;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A list of tags (keywords, subjects...) of one type in one language.
 */
public class YTagList implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Undetermined by default; the two-argument constructor stores whatever language it gets.
     */
    private YLanguage language = YLanguage.Undetermined;
    private String type;
    private List<String> values = new ArrayList<String>();

    public YTagList() {
    }

    public YTagList(YLanguage language, String type) {
        this.language = language;
        this.type = type;
    }

    public YLanguage getLanguage() {
        return language;
    }

    public YTagList setLanguage(YLanguage language) {
        this.language = language;
        return this;
    }

    public String getType() {
        return type;
    }

    public YTagList setType(String type) {
        this.type = type;
        return this;
    }

    public List<String> getValues() {
        return values;
    }

    public YTagList setValues(List<String> values) {
        // Unlike YStructure.setAncestors, keeps the caller's list itself rather than a copy, so
        // later changes on either side are shared. Null gives a new empty list.
        this.values = values == null ? new ArrayList<String>() : values;
        return this;
    }

    public YTagList addValue(String value) {
        values.add(value);
        return this;
    }

    /**
     * Adds the text of the rich text value, without markup.
     */
    public YTagList addValue(YRichText value) {
        // A null rich text still adds an entry, a null string, so size grows by one.
        return addValue(value == null ? null : value.toText());
    }

    public int size() {
        return values.size();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof YTagList)) {
            return false;
        }
        YTagList t = (YTagList) o;
        // Values compare as a list, so order and duplicates count.
        return language == t.language && Objects.equals(type, t.type) && values.equals(t.values);
    }

    @Override
    public int hashCode() {
        return Objects.hash(language, type, values);
    }
}
