/*
 * Turns JournalInfo XML elements of type "Journals" into journal YElements, merging records that
 * share an identifying value. For each element it forms keys such as "JournalID_123" from the
 * JournalID, electronic ISSN, print ISSN and title. It looks those keys up in a map of builders
 * seen so far by this instance, reusing a builder it finds or getting one from the factory. The
 * chosen builder is registered under every key not yet taken and is then fed the element's values.
 * Because the map lives as long as the extractor, the order of calls decides which record's values
 * win for each field.
 */
package pl.edu.sybeto.yadda.imports.cejsh.meta.press.journal.info;

import static org.apache.commons.lang.StringUtils.isBlank;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Joiner;

import java.util.HashMap;
import java.util.Map;
import java.util.PriorityQueue;

import org.dom4j.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.yadda.imports.cejsh.meta.press.factories.BuilderFactory;

public class JournalInfoExtractor {
    protected final Logger log = LoggerFactory.getLogger(JournalInfoExtractor.class);

    private BuilderFactory<JournalInfoBuilder> journalInfoBuilderFactory;

    public JournalInfoExtractor(BuilderFactory<JournalInfoBuilder> journalInfoBuilderFactory) {
	this.journalInfoBuilderFactory = journalInfoBuilderFactory;
    }

    /* package modifier for test, client of this class should possess other method for extracting informations from JournalInfo */

    static final String JOURNAL_INFO = "JournalInfo", JOURNAL_TYPE = "JournalType", JOURNAL_TITLE = "JournalTitle", JOURNAL_PRINT_ISSN = "JournalPrintISSN",
		    JOURNAL_ELECTRONIC_ISSN = "JournalElectronicISSN", JOURNAL_CODE = "JournalCode", JOURNAL_URL = "JournalURL", JOURNAL_ID = "JournalID";

    static final String SUPPORTED_TYPES = "Journals", JOURNAL = "Journal";

    /**
     * Joins tag name and value with "_" into map keys, so JournalTitle and "Foo" give
     * "JournalTitle_Foo". Equal values under different tags therefore never share a key.
     */
    static final Joiner JOINER = Joiner.on("_").skipNulls();

    public YElement extractFrom(Element journalInfo) {
	String journalType = journalInfo.attributeValue(JOURNAL_TYPE);
	if (notSupportedType(journalType)) {
	    log.warn("not supported journal type = {},\n for xml = {} ", journalType, journalInfo.asXML());
	    return null;
	}
	String journalId = journalInfo.elementTextTrim(JOURNAL_ID);
	// A missing ID is only logged; the element can still be matched and built through its ISSNs or
	// title.
	if (isBlank(journalId)) {
	    log.warn("element without JournalID, xml = {} ", journalInfo.asXML());
	}

	JournalInfoBuilder builder = getInfoBuilderFor(journalInfo);
	// Null comes back only when none of the four significant tags has a non-blank value.
	if (builder == null) {
	    log.warn("All off the significant tags values are blank, xml = {} ", journalInfo.asXML());
	    return null;
	} else {
	    // On a reused builder, each first-value-wins setter keeps what an earlier record set, so
	    // later records only add new alternative titles and fill fields still empty. The returned
	    // YElement is the same object handed out for the earlier record.
	    builder.addId(journalInfo.elementTextTrim(JOURNAL_ID)).addTitle(journalInfo.elementTextTrim(JOURNAL_TITLE)).addPrintISSN(journalInfo.elementTextTrim(JOURNAL_PRINT_ISSN))
			    .addElectronicISSN(journalInfo.elementTextTrim(JOURNAL_ELECTRONIC_ISSN)).addURL(journalInfo.elementTextTrim(JOURNAL_URL));

	    return builder.asYElement();
	}
    }

    @VisibleForTesting
    boolean notSupportedType(String journalType) {
	return !supportedType(journalType);
    }

    private boolean supportedType(String journalType) {
	return SUPPORTED_TYPES.equals(journalType);
    }

    @VisibleForTesting
    JournalInfoBuilder getInfoBuilderFor(Element journalInfo) {
	// Each pair holds a key and its tag's priority, from 1 for JournalID to 4 for the title.
	PriorityQueue<PriorityPair> significantValues = createSignificantValues(journalInfo);
	if (significantValues.isEmpty())
	    return null;

	JournalInfoBuilder result = ifAppropriateBuilderExistsGetIt(significantValues);
	if (result == null)
	    result = journalInfoBuilderFactory.create();

	addInfoBuilderToTouchedJournals(significantValues, result);

	return result;
    }

    /**
     * Static and shared by all instances; it is only read after the static initialiser fills it.
     */
    @VisibleForTesting
    static final PriorityQueue<PriorityPair> significantTagsNames = new PriorityQueue<PriorityPair>();

    static {
	significantTagsNames.add(new PriorityPair(1, JOURNAL_ID));
	significantTagsNames.add(new PriorityPair(2, JOURNAL_ELECTRONIC_ISSN));
	significantTagsNames.add(new PriorityPair(3, JOURNAL_PRINT_ISSN));
	significantTagsNames.add(new PriorityPair(4, JOURNAL_TITLE));
    }

    private PriorityQueue<PriorityPair> createSignificantValues(Element journalInfo) {
	PriorityQueue<PriorityPair> significantFieldsValues = new PriorityQueue<PriorityPair>();
	for (PriorityPair pair : significantTagsNames) {
	    String tagName = pair.getValue();
	    String tagValue = journalInfo.elementTextTrim(tagName);
	    if (!isBlank(tagValue))
		significantFieldsValues.add(new PriorityPair(pair.getPriority(), JOINER.join(tagName, tagValue)));
	}
	return significantFieldsValues;
    }

    /**
     * Maps each key to the builder that first claimed it. It is kept per extractor instance and is
     * not cleared here, so it grows with every distinct key seen.
     */
    @VisibleForTesting
    final Map<String, JournalInfoBuilder> touchedJournals = new HashMap<String, JournalInfoBuilder>();

    private JournalInfoBuilder ifAppropriateBuilderExistsGetIt(PriorityQueue<PriorityPair> significantValues) {
	JournalInfoBuilder infoBuilder = null;
	// Returns the builder of the first mapped key met while iterating. A PriorityQueue iterator
	// walks heap order, which starts at the lowest priority but is not fully sorted.
	for (PriorityPair pair : significantValues) {
	    infoBuilder = touchedJournals.get(pair.getValue());
	    if (infoBuilder != null)
		break;
	}
	return infoBuilder;
    }

    private void addInfoBuilderToTouchedJournals(PriorityQueue<PriorityPair> significantValues, JournalInfoBuilder infoBuilder) {
	// Keys already mapped keep their builder, so each key stays with the first builder that
	// claimed it. For example, if "JournalTitle_T" maps to builder A and a new record has
	// "JournalID_2" and that title, A is found and "JournalID_2" now also leads to A.
	for (PriorityPair pair : significantValues) {
	    JournalInfoBuilder builder = touchedJournals.get(pair.getValue());
	    if (builder == null)
		touchedJournals.put(pair.getValue(), infoBuilder);
	}
    }
}
