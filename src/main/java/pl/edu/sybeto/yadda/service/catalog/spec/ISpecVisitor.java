/*
 * Visitor over spec nodes with overloads for four node types, each allowed to throw any exception.
 */
package pl.edu.sybeto.yadda.service.catalog.spec;

public interface ISpecVisitor {
    public void visit(SingleProperty prop) throws Exception;
    public void visit(WholeGraph graph) throws Exception;
    public void visit(AllProperties properties) throws Exception;
	public void visit(WholeResource wholeResource) throws Exception;
}
