/*
 * Turns one issue-info XML element into a YElement describing a journal issue, or returns null
 * when the issue number is the "-1" placeholder. The issue number range becomes a canonical name,
 * the title and sequence become alternative names, the issue ID becomes an identifier of the CEJSH
 * class, and the cover date becomes a date of type "cover". Child elements that are missing or
 * blank are skipped, so the result may carry only some of these parts.
 */
package pl.edu.sybeto.yadda.imports.cejsh.meta.press.issue;

import static org.apache.commons.lang.StringUtils.isNotBlank;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Joiner;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.model.bwmeta.y.YDate;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YId;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.model.bwmeta.y.YName;

public class IssueInfoExtractor {
    protected final Logger log = LoggerFactory.getLogger(IssueInfoExtractor.class);
    /* package modifier for test, client of this class should possess other method for extracting informations from issueInfo */
    @VisibleForTesting
    static final String ISSUE_NUMBER_BEGIN = "IssueNumberBegin", ISSUE_NUMBER_END = "IssueNumberEnd", ISSUE_TITLE = "IssueTitle", ISSUE_SEQUENCE = "IssueSequence", ISSUE_ID = "IssueID";
    /**
     * Value of IssueNumberBegin that marks a record with no real issue. The match is exact on the
     * trimmed text, so " -1" matches but "-01" does not.
     */
    private static final String FAKE_ISSUE_NUMBER = "-1";

    public YElement extractFrom(Element issueInfo) {
	String numberBegin = issueInfo.elementTextTrim(ISSUE_NUMBER_BEGIN);
	// Checked before anything is built, so a placeholder issue produces nothing at all, not even
	// its ID or cover date.
	if (isFakeNumber(numberBegin))
	    return null;

	YElement issue = new YElement();

	String numberEnd = issueInfo.elementTextTrim(ISSUE_NUMBER_END);

	String number = getNameText(numberBegin, numberEnd);
	if (isNotBlank(number)) {
	    YName canonicalName = new YName().setLanguage(YLanguage.NoLinguisticContent).setType("canonical").setText(number);
	    issue.addName(canonicalName);
	}

	String title = issueInfo.elementTextTrim(ISSUE_TITLE);
	if (isNotBlank(title)) {
	    // The title's language is unknown, while the sequence, like the number, is treated as
	    // having no linguistic content.
	    YName name = new YName().setLanguage(YLanguage.Undetermined).setType("alternative").setText(title);
	    issue.addName(name);
	}

	String sequence = issueInfo.elementTextTrim(ISSUE_SEQUENCE);
	if (isNotBlank(sequence)) {
	    YName name = new YName().setLanguage(YLanguage.NoLinguisticContent).setType("alternative").setText(sequence);
	    issue.addName(name);
	}

	String issueId = issueInfo.elementTextTrim(ISSUE_ID);
	if (isNotBlank(issueId))
	    issue.addId(new YId("bwmeta1.id-class.CEJSH", issueId));

	YDate coverDate = getCoverDate(issueInfo);
	if (coverDate != null)
	    issue.addDate(coverDate);

	return issue;
    }

    private boolean isFakeNumber(String number) {
	return FAKE_ISSUE_NUMBER.equals(number);
    }

    private static final Joiner JOINER = Joiner.on("-").skipNulls();
    private static final String ISSUE_PUBLICATION_DATE = "IssuePublicationDate", COVER_DATE = "CoverDate", YEAR = "Year", MONTH = "Month", DAY = "Day";

    /**
     * Different ends are joined with "-" after blank ones are dropped, so "3" and "4" give "3-4",
     * and "3" with a missing end gives "3". Equal ends give the single value, or null when both
     * are blank or missing. An empty end and a missing end are unequal and join to an empty
     * string, which the isNotBlank check in extractFrom then discards.
     */
    private String getNameText(String numberBegin, String numberEnd) {
	if (!StringUtils.equals(numberBegin, numberEnd))
	    return JOINER.join(StringUtils.trimToNull(numberBegin), StringUtils.trimToNull(numberEnd));

	if (isNotBlank(numberBegin))
	    return numberBegin;

	return null;
    }

    /**
     * Reads the Year, Month and Day attributes of IssuePublicationDate/CoverDate, passing any
     * missing attribute on as null. A missing element only logs a warning and yields null, so the
     * issue is still returned, just without a date.
     */
    private YDate getCoverDate(Element issueInfo) {
	Element publicationDate = issueInfo.element(ISSUE_PUBLICATION_DATE);
	if (publicationDate == null) {
	    log.warn("IssuePublicationDate is empty for xml = {}", issueInfo.asXML());
	    return null;
	}
	Element coverDate = publicationDate.element(COVER_DATE);
	if (coverDate == null) {
	    log.warn("CoverDate is empty for xml = {}", issueInfo.asXML());
	    return null;
	}
	return new YDate("cover", coverDate.attributeValue(YEAR), coverDate.attributeValue(MONTH), coverDate.attributeValue(DAY), null);
    }
}
