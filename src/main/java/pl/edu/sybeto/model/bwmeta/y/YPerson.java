/*
 * Person entity identified by an id string, with the rest of its state inherited from AbstractNDA.
 */
package pl.edu.sybeto.model.bwmeta.y;

import java.util.Objects;

/**
 * A person of the Y model, exported beside the elements that refer to it.
 */
public class YPerson extends AbstractNDA<YPerson> implements YExportable {

    private static final long serialVersionUID = 1L;

    private String id;

    public YPerson() {
    }

    @Override
    public String getId() {
        return id;
    }

    public YPerson setId(String id) {
        this.id = id;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        // Equal only when the inherited comparison holds and the ids match; hashCode mixes the
        // same two parts.
        return super.equals(o) && Objects.equals(id, ((YPerson) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), id);
    }

    @Override
    public String toString() {
        return "YPerson[" + id + "]";
    }
}
