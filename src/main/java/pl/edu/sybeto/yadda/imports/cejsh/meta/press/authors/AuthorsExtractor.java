/*
 * Reads each Author child of an author-group element and passes its given name, family name,
 * initials and AffiliationID attribute to a fresh AuthorsBuilder. It returns the contributors that
 * were built, in document order.
 */
package pl.edu.sybeto.yadda.imports.cejsh.meta.press.authors;

import java.util.List;

import org.dom4j.Element;

import pl.edu.sybeto.model.bwmeta.y.YContributor;

public class AuthorsExtractor {

	private static final String AUTHOR = "Author";

	private static final String FORENAMES = "GivenName";

	private static final String FAMILY_NAME = "FamilyName";

	private static final String AFFILIATION_ID = "AffiliationID";

	private static final String INITIALS = "Initials";

	public List<YContributor> extractFrom(Element authorGroup) {
		AuthorsBuilder authorsBuilder = new AuthorsBuilder();
		@SuppressWarnings("unchecked")
		List<Element> xauthors = authorGroup.elements(AUTHOR);
		for (Element xauthor : xauthors) {
			// A missing child element or attribute arrives as null, and the builder treats null
			// the same as blank.
			authorsBuilder.addAuthor(xauthor.elementTextTrim(FORENAMES), xauthor.elementText(FAMILY_NAME), xauthor
					.elementTextTrim(INITIALS), xauthor.attributeValue(AFFILIATION_ID));
		}
		return authorsBuilder.getYContributors();
	}

}
