/*
 * Builds a tree of content: each entry is either a YContentFile or another YContentDirectory, and
 * a directory carries its own id, type, names, descriptions and attributes.
 */
package pl.edu.sybeto.model.bwmeta.y;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A directory of an element's contents, holding files and further directories.
 */
public class YContentDirectory extends AbstractNDA<YContentDirectory> implements YContentEntry<YContentDirectory> {

    private static final long serialVersionUID = 1L;

    private String id;
    private String type;
    /**
     * Order is kept; since directories can hold directories, equals and hashCode walk the whole
     * subtree below this one.
     */
    private List<YContentEntry<?>> entries = new ArrayList<YContentEntry<?>>();

    public YContentDirectory() {
    }

    @Override
    public String getId() {
        return id;
    }

    public YContentDirectory setId(String id) {
        this.id = id;
        return this;
    }

    @Override
    public String getType() {
        return type;
    }

    public YContentDirectory setType(String type) {
        this.type = type;
        return this;
    }

    public List<YContentEntry<?>> getEntries() {
        return entries;
    }

    public YContentDirectory setEntries(List<YContentEntry<?>> entries) {
        // A null list becomes an empty one so addEntry always has a list to add to; a non-null
        // list is stored as given, not copied, so later changes by the caller show here.
        this.entries = entries == null ? new ArrayList<YContentEntry<?>>() : entries;
        return this;
    }

    public YContentDirectory addEntry(YContentEntry<?> entry) {
        entries.add(entry);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) {
            return false;
        }
        YContentDirectory d = (YContentDirectory) o;
        return Objects.equals(id, d.id) && Objects.equals(type, d.type) && entries.equals(d.entries);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), id, type, entries);
    }
}
