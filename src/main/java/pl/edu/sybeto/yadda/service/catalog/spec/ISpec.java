/*
 * Spec nodes implement this to route themselves to an ISpecVisitor.
 */
package pl.edu.sybeto.yadda.service.catalog.spec;

public interface ISpec {
    public void accept(ISpecVisitor visitor) throws Exception;
}
