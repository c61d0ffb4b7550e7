/*
 * Builds one contributor for each author element it is given, from the firstname, surname and
 * normname texts, with the role taken from the role attribute or defaulting to author.
 * Affiliations live on the element being built, so state carries from one call to the next for
 * authors of the same element. Each call first looks for an existing affiliation with the same
 * text before numbering a new one.
 */
package pl.edu.sybeto.yadda.imports.ieee.xmlParsingElements.parsers;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;

import pl.edu.sybeto.model.bwmeta.y.YAffiliation;
import pl.edu.sybeto.model.bwmeta.y.YContributor;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.yadda.imports.ieee.xmlParsingElements.ParsingInformation;
import pl.edu.sybeto.yadda.imports.ieee.xmlParsingElements.SubContextParser;

/**
 * Adds each author of an article as a contributor with the names <code>forenames</code>,
 * <code>surname</code> and <code>canonical</code>. An affiliation becomes an affiliation of the
 * element, referred to by the author; equal affiliation texts share one affiliation.
 */
public class ContributorsParser implements SubContextParser {

    @Override
    public String getPathFromContextElement() {
        return "articleinfo/authorgroup/author";
    }

    @Override
    public void parse(Element element, YElement pElement, ParsingInformation info) {
        String firstName = StringUtils.trimToNull(element.elementTextTrim("firstname"));
        String surname = StringUtils.trimToNull(element.elementTextTrim("surname"));
        String canonical = StringUtils.trimToNull(element.elementTextTrim("normname"));
        // With no normname, the canonical name is the first name and surname joined by a space:
        // firstname X and surname Y give "X Y", and surname Y alone joins to " Y", which
        // trimToNull cuts to "Y".
        if (canonical == null)
            canonical = StringUtils.trimToNull(StringUtils.join(new String[] {
                    StringUtils.defaultString(firstName), StringUtils.defaultString(surname) }, ' '));
        // When firstname, surname and normname are all empty, the author is skipped and no
        // contributor is added.
        if (canonical == null)
            return;
        String role = StringUtils.defaultIfEmpty(element.attributeValue("role"), "author");
        YContributor contributor = new YContributor(role, false);
        contributor.addName(new YName(YLanguage.NoLinguisticContent, canonical, "canonical"));
        if (firstName != null)
            contributor.addName(new YName(YLanguage.NoLinguisticContent, firstName, "forenames"));
        if (surname != null)
            contributor.addName(new YName(YLanguage.NoLinguisticContent, surname, "surname"));

        String affiliation = StringUtils.trimToNull(element.elementTextTrim("affiliation"));
        if (affiliation != null) {
            String affId = null;
            // The match is exact and case-sensitive, and the loop does not stop early, so if
            // several affiliations carry the same text, the last one's id is used.
            for (YAffiliation aff : pElement.getAffiliations())
                if (affiliation.equals(aff.getText()))
                    affId = aff.getId();
            if (affId == null) {
                // New ids are numbered from the current count, so with two affiliations already
                // present the new one gets aff3.
                affId = "aff" + (pElement.getAffiliations().size() + 1);
                pElement.addAffiliation(new YAffiliation(affId, affiliation));
            }
            // The contributor stores only the id, and the affiliation text itself stays on the
            // element.
            contributor.addAffiliationRef(affId);
        }
        pElement.addContributor(contributor);
    }
}
