package pl.edu.sybeto.model.bwmeta.y;

import java.util.Objects;

/**
 * An institution (publisher, university...) of the Y model, exported beside the elements that
 * refer to it.
 */
public class YInstitution extends AbstractNDA<YInstitution> implements YExportable {

    private static final long serialVersionUID = 1L;

    private String id;

    public YInstitution() {
    }

    @Override
    public String getId() {
        return id;
    }

    public YInstitution setId(String id) {
        this.id = id;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        // The cast runs only after super.equals returns true. If that accepts an object of another
        // class, it throws ClassCastException.
        return super.equals(o) && Objects.equals(id, ((YInstitution) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), id);
    }

    @Override
    public String toString() {
        // Shows only the id.
        return "YInstitution[" + id + "]";
    }
}
