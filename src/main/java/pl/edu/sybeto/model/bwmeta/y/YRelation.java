/*
 * Typed link from an element to a target YId, with attributes inherited from AbstractA. Fields are
 * set either by the two-argument constructor or by chainable setters.
 */
package pl.edu.sybeto.model.bwmeta.y;

import java.util.Objects;

/**
 * A relation of an element (reference, continuation...) of a type, to a target id, with
 * attributes describing it.
 */
public class YRelation extends AbstractA<YRelation> {

    private static final long serialVersionUID = 1L;

    private String type;
    private YId target;

    public YRelation() {
    }

    public YRelation(String type, YId target) {
        this.type = type;
        this.target = target;
    }

    public String getType() {
        return type;
    }

    public YRelation setType(String type) {
        this.type = type;
        return this;
    }

    public YId getTarget() {
        return target;
    }

    public YRelation setTarget(YId target) {
        this.target = target;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        // Requires the inherited comparison plus equal type and target. The target compares by
        // scheme and value, so two separately built YIds with the same pair count as one target.
        return super.equals(o) && Objects.equals(type, ((YRelation) o).type)
                && Objects.equals(target, ((YRelation) o).target);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), type, target);
    }
}
