/*
 * Describes one ancestor of an element within a hierarchy: its level, the id of the ancestor
 * element (identity), its position among siblings and its ids, plus the names, descriptions and
 * attributes inherited from AbstractNDA. Each setter returns this, so calls chain.
 */
package pl.edu.sybeto.model.bwmeta.y;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * An ancestor of an element in a hierarchy: its level, its identity (element id), its names,
 * ids and position.
 */
public class YAncestor extends AbstractNDA<YAncestor> {

    private static final long serialVersionUID = 1L;

    private String level;
    private String identity;
    private String position;
    /**
     * Filled through addId or through the live list that getIds returns; the list keeps the order
     * of addition.
     */
    private List<YId> ids = new ArrayList<YId>();

    public YAncestor() {
    }

    public YAncestor(String level, String identity) {
        this.level = level;
        this.identity = identity;
    }

    public String getLevel() {
        return level;
    }

    public YAncestor setLevel(String level) {
        this.level = level;
        return this;
    }

    public String getIdentity() {
        return identity;
    }

    public YAncestor setIdentity(String identity) {
        this.identity = identity;
        return this;
    }

    public String getPosition() {
        return position;
    }

    public YAncestor setPosition(String position) {
        this.position = position;
        return this;
    }

    public List<YId> getIds() {
        return ids;
    }

    public YAncestor addId(YId id) {
        ids.add(id);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        // The inherited check rejects null and any other class, so the cast below cannot fail; it
        // also compares attributes, names and descriptions before the ancestor's own fields.
        if (!super.equals(o)) {
            return false;
        }
        YAncestor a = (YAncestor) o;
        return Objects.equals(level, a.level) && Objects.equals(identity, a.identity)
                && Objects.equals(position, a.position) && ids.equals(a.ids);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), level, identity, position, ids);
    }
}
