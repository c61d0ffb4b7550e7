/*
 * Wildcard node over all properties with exceptions; accept dispatches to the visitor's
 * AllProperties overload.
 */
package pl.edu.sybeto.yadda.service.catalog.spec;

public class AllProperties extends Wildcard {

    @Override
    public String toString() {
        return "all properties " + super.toString();
    }

    @Override
    public void accept(ISpecVisitor visitor) throws Exception {
        visitor.visit(this);
    }
}
