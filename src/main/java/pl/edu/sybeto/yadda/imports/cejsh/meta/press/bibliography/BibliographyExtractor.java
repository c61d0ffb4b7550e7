/*
 * Walks a bibliography list element two levels deep: first its bib-other children, then their
 * bibtext children. Each entry's seqNum attribute and trimmed text go to one builder obtained from
 * the factory, and the relations come back in document order.
 */
package pl.edu.sybeto.yadda.imports.cejsh.meta.press.bibliography;

import java.util.List;

import org.dom4j.Element;

import pl.edu.sybeto.model.bwmeta.y.YRelation;
import pl.edu.sybeto.yadda.imports.cejsh.meta.press.factories.BuilderFactory;

public class BibliographyExtractor {

	private static final String BIB_OTHER = "bib-other";

	private static final String BIBTEXT = "bibtext";

	private static final String SEQUENCE_NUMBER = "seqNum";

	private BuilderFactory<BibliographyBuilder> bibliographyBuilderFactory;

	public BibliographyExtractor(BuilderFactory<BibliographyBuilder> bibliographyBuilderFactory) {
		this.bibliographyBuilderFactory = bibliographyBuilderFactory;
	}

	public List<YRelation> extractFrom(Element biblist) {
		// A new builder on each call keeps relations from separate lists apart, because the
		// builder only ever appends.
		BibliographyBuilder bibliographyBuilder = bibliographyBuilderFactory.create();
		@SuppressWarnings("unchecked")
		List<Element> bibOthers = biblist.elements(BIB_OTHER);
		for (Element other : bibOthers) {
			@SuppressWarnings("unchecked")
			List<Element> bibtexts = other.elements(BIBTEXT);
			for (Element bibtext : bibtexts) {
				bibliographyBuilder.addBibtext(bibtext.attributeValue(SEQUENCE_NUMBER), bibtext.getTextTrim());
			}
		}
		return bibliographyBuilder.getYRelations();
	}
}
