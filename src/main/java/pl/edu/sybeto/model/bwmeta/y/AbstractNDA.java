package pl.edu.sybeto.model.bwmeta.y;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Base of the Y model objects that carry names, descriptions and attributes.
 *
 * @param <T> the concrete type, returned by the fluent setters
 */
public abstract class AbstractNDA<T extends AbstractNDA<T>> extends AbstractA<T> {

    private static final long serialVersionUID = 1L;

    /** The type of the name that {@link #getDefaultName()} prefers. */
    public static final String CANONICAL = "canonical";

    protected List<YName> names = new ArrayList<YName>();
    protected List<YDescription> descriptions = new ArrayList<YDescription>();

    public List<YName> getNames() {
        return names;
    }

    /**
     * A null argument becomes an empty list. Any other list is stored as given and shared with the
     * caller.
     */
    public T setNames(List<YName> names) {
        this.names = names == null ? new ArrayList<YName>() : names;
        return self();
    }

    public T addName(YName name) {
        names.add(name);
        return self();
    }

    /**
     * @return the first name, or null when there is none
     */
    public YName getFirstName() {
        return names.isEmpty() ? null : names.get(0);
    }

    /**
     * @return the first name of the given type, or null
     */
    public YName getOneName(String type) {
        // Objects.equals lets a null type match names whose type is null.
        for (YName n : names) {
            if (Objects.equals(type, n.getType())) {
                return n;
            }
        }
        return null;
    }

    /**
     * @return the first canonical name, else the first name, else null
     */
    public YName getDefaultName() {
        // For example, with names [alt "A", canonical "B"] this gives "B". With [alt "A"] alone it
        // gives "A".
        YName n = getOneName(CANONICAL);
        return n != null ? n : getFirstName();
    }

    public List<YDescription> getDescriptions() {
        return descriptions;
    }

    public T setDescriptions(List<YDescription> descriptions) {
        this.descriptions = descriptions == null ? new ArrayList<YDescription>() : descriptions;
        return self();
    }

    public T addDescription(YDescription description) {
        descriptions.add(description);
        return self();
    }

    @Override
    public boolean equals(Object o) {
        // super.equals has already matched the classes, so the cast below cannot fail.
        if (!super.equals(o)) {
            return false;
        }
        AbstractNDA<?> other = (AbstractNDA<?>) o;
        return names.equals(other.names) && descriptions.equals(other.descriptions);
    }

    @Override
    public int hashCode() {
        // Combines the attribute hash with names and descriptions, matching the fields that equals
        // compares.
        return Objects.hash(super.hashCode(), names, descriptions);
    }
}
