/*
 * Creates a new jsoup NodeTraversor bound to the given visitor, so each traversal feeds that
 * visitor's callbacks.
 */
package pl.edu.sybeto.yadda.imports.cejsh.meta.press.factories;

import org.jsoup.select.NodeTraversor;

import pl.edu.sybeto.yadda.imports.cejsh.meta.press.helper.HtmlNodeVisitor;

public class NodeTraversorBuilder {

    public NodeTraversor createUsing(HtmlNodeVisitor htmlNodeVisitor) {
        return new NodeTraversor(htmlNodeVisitor);
    }

}
