package pl.edu.sybeto.yadda.imports.cejsh.meta.press.abstracts;

import java.util.List;

import org.dom4j.Element;

import pl.edu.sybeto.model.bwmeta.y.YDescription;
import pl.edu.sybeto.yadda.imports.cejsh.meta.press.factories.BuilderFactory;

/**
 * Extracts abstracts descriptions from Press format article. <br />
 * <br />
 * Responsibility: Read from Press format document and add abstracts to yElement.
 * 
 */
public class AbstractsExtractor {

    private static final String ABSTRACT = "Abstract";
    private static final String LANGUAGE = "Language";
    private BuilderFactory<AbstractsBuilder> abstractsBuilderFactory;

    public AbstractsExtractor(BuilderFactory<AbstractsBuilder> abstractsBuilderFactory) {
        this.abstractsBuilderFactory = abstractsBuilderFactory;
    }

    /**
     * Returns {@link YDescription} collection build from ArticleHeader elements.
     * 
     * @param articleHeader
     *            xml element containing data that should be transformed to list of {@link YDescription}
     */
    public List<YDescription> extractFrom(Element articleHeader) {
        // A fresh builder per call keeps abstracts of one article header from leaking into the
        // next.
        AbstractsBuilder abstractsBuilder = abstractsBuilderFactory.create();
        // Only direct children named Abstract are read; nested ones are not.
        List<Element> xAbstracts = articleHeader.elements(ABSTRACT);
        for (Element xAbstract : xAbstracts) {
            // The Language attribute may be absent, giving null, which the builder maps to
            // Undetermined; trimmed text that is empty is skipped.
            abstractsBuilder.addAbstract(xAbstract.attributeValue(LANGUAGE), xAbstract.getTextTrim());
        }
        // Order follows the document order of the Abstract elements that had text.
        return abstractsBuilder.getAbstracts();
    }
}
