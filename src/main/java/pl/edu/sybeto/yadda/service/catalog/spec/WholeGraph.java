package pl.edu.sybeto.yadda.service.catalog.spec;

/**
 * Spec matching a resource together with every resource reachable from it.
 */
public class WholeGraph implements ISpec {

    @Override
    public String toString() {
        return "whole graph";
    }

    @Override
    public void accept(ISpecVisitor visitor) throws Exception {
        // Double dispatch: this picks the visitor's overload for WholeGraph, so each spec type
        // gets its own handling.
        visitor.visit(this);
    }
}
