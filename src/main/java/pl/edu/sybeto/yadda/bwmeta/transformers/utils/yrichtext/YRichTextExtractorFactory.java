package pl.edu.sybeto.yadda.bwmeta.transformers.utils.yrichtext;

import pl.edu.sybeto.yadda.imports.cejsh.meta.press.factories.NodeTraversorBuilder;
import pl.edu.sybeto.yadda.imports.cejsh.meta.press.helper.DocumentParserStaticRepository;
import pl.edu.sybeto.yadda.imports.cejsh.meta.press.helper.HtmlNodeVisitor;
import pl.edu.sybeto.yadda.imports.cejsh.meta.press.helper.YRichTextTowerBlock;

/**
 * Wires a {@link YRichTextExtractor} with the jsoup visitor, traversor and parser it runs on.
 */
public class YRichTextExtractorFactory {

    /**
     * Only the static method is meant to be used.
     */
    private YRichTextExtractorFactory() {
    }

    /**
     * Each call gives a new extractor with its own visitor, because an extractor's calls must not
     * overlap.
     */
    public static YRichTextExtractor getYRichTextExtractor() {
        HtmlNodeVisitor htmlNodeVisitor = new HtmlNodeVisitor(new YRichTextTowerBlock());
        // A new visitor, tower, traversor builder and parser repository are made here each time.
        // None is taken from an earlier extractor.
        return new YRichTextExtractor(htmlNodeVisitor, new NodeTraversorBuilder(), new DocumentParserStaticRepository());
    }
}
