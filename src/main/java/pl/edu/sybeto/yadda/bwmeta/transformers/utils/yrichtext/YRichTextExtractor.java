package pl.edu.sybeto.yadda.bwmeta.transformers.utils.yrichtext;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.NodeTraversor;

import pl.edu.sybeto.model.bwmeta.y.YRichText;
import pl.edu.sybeto.yadda.imports.cejsh.meta.press.factories.NodeTraversorBuilder;
import pl.edu.sybeto.yadda.imports.cejsh.meta.press.helper.DocumentParserRepository;
import pl.edu.sybeto.yadda.imports.cejsh.meta.press.helper.HtmlNodeVisitor;

/**
 * Turns an HTML fragment into YRichText: unescapes, cleans and parses it, then walks the body.
 * Every call shares one visitor and its tower, so calls must not overlap.
 */
public class YRichTextExtractor {

    private HtmlNodeVisitor htmlNodeVisitor;

    private NodeTraversor nodeTraversor;

    private DocumentParserRepository documentParserRepository;

    public YRichTextExtractor(HtmlNodeVisitor htmlNodeVisitor, NodeTraversorBuilder nodeTraversorBuilder, DocumentParserRepository documentParserRepository) {
        this.htmlNodeVisitor = htmlNodeVisitor;
        this.nodeTraversor = nodeTraversorBuilder.createUsing(htmlNodeVisitor);
        this.documentParserRepository = documentParserRepository;
    }

    public YRichText extractFrom(String html) {
        Element body = extractUnescapeHtmlBodyFragment(html);
        nodeTraversor.traverse(body);
        return getRootAsYRichTextFrom(htmlNodeVisitor);
    }

    private Element extractUnescapeHtmlBodyFragment(String html) {
        // Unescaping runs before cleaning, so markup written as entities (&lt;b&gt;) becomes real
        // tags and still goes through the whitelist.
        String unescapeHtml = documentParserRepository.unescapeHtml(html);
        String cleanHtml = documentParserRepository.clean(unescapeHtml);
        Document document = documentParserRepository.parseBodyFragment(cleanHtml);
        return document.body();
    }

    private YRichText getRootAsYRichTextFrom(HtmlNodeVisitor htmlNodeVisitor) {
        YRichText.Node root = htmlNodeVisitor.getRoot();
        // The root node, with a null namespace and name, is dropped. Only its children form the
        // result.
        return new YRichText(root.getParts());
    }

}
