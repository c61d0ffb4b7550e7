package pl.edu.sybeto.yadda.service.catalog.spec;

/**
 * Spec matching one resource with all its own properties.
 */
public class WholeResource implements ISpec {

    @Override
    public String toString() {
        return "whole resource";
    }

    @Override
    public void accept(ISpecVisitor visitor) throws Exception {
        // Double dispatch: this picks the visitor's WholeResource overload rather than a generic
        // one.
        visitor.visit(this);
    }
}
