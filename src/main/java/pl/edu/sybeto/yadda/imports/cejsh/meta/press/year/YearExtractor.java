/*
 * Reads a publication year from the Year attribute at the end of a fixed Issue, IssueInfo,
 * IssuePublicationDate, CoverDate chain of child elements and wraps it as a YElement with one
 * canonical name; a missing link or attribute makes the result null and logs a warning.
 */
package pl.edu.sybeto.yadda.imports.cejsh.meta.press.year;

import java.util.Arrays;
import java.util.List;

import org.dom4j.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.model.bwmeta.y.YName;

public class YearExtractor {

    protected Logger log = LoggerFactory.getLogger(YearExtractor.class);

    private final static String ISSUE = "Issue";
    private final static String ISSUE_INFO = "IssueInfo";
    private final static String ISSUE_PUBLICATION_DATE = "IssuePublicationDate";
    private final static String COVER_DATE = "CoverDate";

    /**
     * Extract Year model from content of Volume attributes
     */
    public YElement extractFrom(Element volume) {

        YElement year = new YElement();

        String yearValue = extractYearValueFrom(volume);

        // Only null is rejected here, so an empty Year attribute still produces a name with empty
        // text.
        if (yearValue == null) {
            if (log.isWarnEnabled())
                log.warn("There is no Year attribute");

            return null;
        }

        year.addName(new YName(YLanguage.NoLinguisticContent, yearValue, "canonical"));

        return year;
    }

    /**
     * Order matters: each name is looked up as a child of the element found for the previous one,
     * starting from the passed element.
     */
    private static final List<String> elementsNames = Arrays.asList(ISSUE, ISSUE_INFO, ISSUE_PUBLICATION_DATE, COVER_DATE);

    private final static String YEAR = "Year";

    /**
     * Extracts value of Year attribute from <Issue><IssueInfo><IssuePublicationDate><CoverDate> Year xml
     * structure.
     *
     *
     * @param volume content to extract
     * @return value of Year attribute if structure is appropriate null otherwise
     */
    @SuppressWarnings("unchecked")
    private String extractYearValueFrom(Element volume) {

        Element coverDate = volume;
        for (String elementName : elementsNames) {

            coverDate = coverDate.element(elementName);
            // The warning names the first missing element, e.g. IssueInfo when Issue exists but
            // has no such child.
            if (coverDate == null) {
                if (log.isWarnEnabled())
                    log.warn("There is no {} element", elementName);

                return null;
            }
        }

        return coverDate.attributeValue(YEAR);
    }
}
