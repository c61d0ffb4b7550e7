/*
 * Reads each Affiliation child of an author-group element, using its AFFID attribute as the id and
 * its trimmed OrgName text as the name. A fresh builder is used per call, and its blank checks and
 * id deduplication decide what is returned.
 */
package pl.edu.sybeto.yadda.imports.cejsh.meta.press.affiliation;

import java.util.Collection;
import java.util.List;

import org.dom4j.Element;

import pl.edu.sybeto.model.bwmeta.y.YAffiliation;

/**
 * Responsibility: Transform press document to list of affiliations.
 * 
 */
public class YAffiliationExtractor {

    private static final String AFFILIATION = "Affiliation";
    private static final String AFFID = "AFFID";
    private static final String ORG_NAME = "OrgName";

    public Collection<YAffiliation> extractFrom(Element authorGroup) {
        YAffiliationBuilder affiliationBuilder = new YAffiliationBuilder();
        List<Element> xaffiliationList = authorGroup.elements(AFFILIATION);
        for (Element xaffiliation : xaffiliationList) {
            // A missing attribute or OrgName child yields null, which the builder's blank check
            // drops.
            affiliationBuilder.add(xaffiliation.attributeValue(AFFID), xaffiliation.elementTextTrim(ORG_NAME));
        }
        return affiliationBuilder.getYAffiliations();
    }

}
