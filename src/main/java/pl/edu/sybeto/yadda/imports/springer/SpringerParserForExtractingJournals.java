/*
 * Turns a Springer publisher element into export objects, returned in a fixed order: the
 * institution, then a publisher-level element, then the output of the Series, BookSet, Book and
 * Journal hooks. parsePublisher gives the institution and the element the same ID suffix. It
 * passes that element to every child hook, so a journal can name the publisher as its contributor.
 * parseJournal maps JournalInfo to IDs, names, subject tag lists and a journal-level structure. It
 * builds the ID suffix from the numeric JournalID when there is one, and otherwise from the
 * publisher and the journal together.
 */
package pl.edu.sybeto.yadda.imports.springer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.jdom2.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.model.bwmeta.y.YContributor;
import pl.edu.sybeto.model.bwmeta.y.YCurrent;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.bwmeta.y.YId;
import pl.edu.sybeto.model.bwmeta.y.YInstitution;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.model.bwmeta.y.YStructure;
import pl.edu.sybeto.model.bwmeta.y.YTagList;

/**
 * Reads the document as every {@link SpringerParser} does and turns the publisher into a
 * YInstitution, a publisher-level YElement and one YElement per Journal child. Series, BookSet and Book children are logged and give no output
 * unless a subclass overrides their hooks.
 */
public class SpringerParserForExtractingJournals extends SpringerParser {

    private static final Logger log = LoggerFactory.getLogger(SpringerParserForExtractingJournals.class);

    protected List<YExportable> parsePublisher(Element xPublisher, Properties parameters) {
        List<YExportable> result = new ArrayList<YExportable>();

        YInstitution publisher = new YInstitution();
        result.add(publisher);

        // PublisherInfo must be present: getChild returns null when it is missing, and the next
        // line would then throw a NullPointerException.
        Element xPublisherInfo = xPublisher.getChild("PublisherInfo");
        YName publisherName = new YName().setLanguage(YLanguage.Undetermined).setText(xPublisherInfo.getChildText("PublisherName")).setType("canonical");
        publisher.addName(publisherName);
        addNotNullAttribute(publisher, "institution.name", publisherName.getText());

        // The suffix is generated after the name is added, so whatever the generator reads from
        // the institution includes it. The same suffix is reused for the element below, giving a
        // matching pair such as bwmeta1.institution.springer-S and bwmeta1.element.springer-S.
        String idSuffix = "springer-" + idGenerator.generateIdSuffix(publisher);
        publisher.setId("bwmeta1.institution." + idSuffix);

        // Element
        YElement element;
        element = new YElement();
        result.add(element);
        YStructure structure;
        structure = new YStructure();
        structure.setHierarchy("bwmeta1.hierarchy-class.hierarchy_Journal");
        YCurrent current;
        current = new YCurrent();
        current.setLevel("bwmeta1.level.hierarchy_Journal_Publisher");
        structure.setCurrent(current);
        element.addStructure(structure);
        element.setId("bwmeta1.element." + idSuffix);
        element.addName(publisher.getDefaultName());

        YContributor contributor = new YContributor("publisher", true);
        contributor.addName(publisher.getDefaultName());
        // This links the element to the institution by ID, so it depends on setId having run
        // above.
        contributor.setIdentity(publisher.getId());
        element.addContributor(contributor);

        // Outputs are grouped by kind in this loop order, not by document order. All Series
        // results come first even when Book or Journal children appear earlier in the XML.
        for (Element xSeries : xPublisher.getChildren("Series")) {
            result.addAll(parseSeries(xSeries, element));
        }
        for (Element xBookSet : xPublisher.getChildren("BookSet")) {
            result.addAll(parseBookSet(xBookSet, element));
        }
        for (Element xBook : xPublisher.getChildren("Book")) {
            result.addAll(parseBook(xBook, element));
        }
        for (Element xJournal : xPublisher.getChildren("Journal")) {
            result.addAll(parseJournal(xJournal, element, parameters));
        }

        return result;
    }

    protected List<YExportable> parseSeries(Element xSeries, YElement publisher) {
        log.warn("Ignoring a 'Series' element");
        return Collections.emptyList();
    }

    protected List<YExportable> parseBookSet(Element xBookSet, YElement publisher) {
        log.warn("Ignoring a 'BookSet' element");
        return Collections.emptyList();
    }

    protected List<YExportable> parseBook(Element xBook, YElement publisher) {
        log.warn("Ignoring a 'Book' element");
        return Collections.emptyList();
    }

    protected List<YExportable> parseJournal(Element xJournal, YElement publisher, Properties parameters) {
        List<YExportable> result = new ArrayList<YExportable>();

        YElement journal = new YElement();
        result.add(journal);

        // -1 marks that no JournalID was read. The ID choice further down relies on this to fall
        // back to the publisher and journal based suffix.
        int journalId = -1;

        Element xJournalInfo = xJournal.getChild("JournalInfo");

        // Each ID is added only when its text exists and is not blank. The stored value is the raw
        // text, without trimming.
        if (xJournalInfo.getChildText("JournalPrintISSN") != null && !xJournalInfo.getChildText("JournalPrintISSN").trim().isEmpty()) {
            journal.addId(new YId("bwmeta1.id-class.ISSN", xJournalInfo.getChildText("JournalPrintISSN")));
        }
        if (xJournalInfo.getChildText("JournalElectronicISSN") != null && !xJournalInfo.getChildText("JournalElectronicISSN").trim().isEmpty()) {
            journal.addId(new YId("bwmeta1.id-class.EISSN", xJournalInfo.getChildText("JournalElectronicISSN")));
        }
        if (xJournalInfo.getChildText("JournalSPIN") != null && !xJournalInfo.getChildText("JournalSPIN").trim().isEmpty()) {
            journal.addId(new YId("bwmeta1.id-class.SPIN", xJournalInfo.getChildText("JournalSPIN")));
        }
        if (xJournalInfo.getChildText("JournalID") != null && !xJournalInfo.getChildText("JournalID").trim().isEmpty()) {
            // parseInt is applied to untrimmed text, so " 123 " or any non-digit value throws
            // NumberFormatException. The round trip also normalises the value, for example "0042"
            // is stored as "42".
            journalId = Integer.parseInt(xJournalInfo.getChildText("JournalID"));
            journal.addId(new YId("bwmeta1.id-class.Springer", Integer.toString(journalId)));
        }

        // JournalTitle is required: a missing title makes getChildText return null and this line
        // throw. Only newlines and runs of spaces are collapsed, then the text is trimmed, for
        // example "Acta\n  Math " becomes "Acta Math".
        YName journalTitle = new YName().setLanguage(YLanguage.Undetermined).setText(xJournalInfo.getChildText("JournalTitle").replaceAll("\n", " ").replaceAll("[ ]+", " ").trim()).setType("canonical");
        journal.addName(journalTitle);

        String sSubtitle = xJournalInfo.getChildText("JournalSubTitle");
        if (sSubtitle != null && !sSubtitle.trim().isEmpty()) {
            YName journalSubtitle = new YName().setLanguage(YLanguage.Undetermined).setText(sSubtitle.trim().replaceAll("\n", " ").replaceAll("[ ]+", " ").trim()).setType("subtitle");
            journal.addName(journalSubtitle);
        }

        if (xJournalInfo.getChildText("JournalAbbreviatedTitle") != null) {
            String abbTitle = xJournalInfo.getChildText("JournalAbbreviatedTitle");
            // The comparison uses the raw abbreviation, before its whitespace is normalised,
            // against the already normalised title, ignoring case. For example, "ACTA MATH"
            // against the title "Acta Math" is dropped.
            if (!abbTitle.equalsIgnoreCase(journalTitle.getText())) {
                YName journalAbbreviatedTitle = new YName().setLanguage(YLanguage.Undetermined).setText(xJournalInfo.getChildText("JournalAbbreviatedTitle").replaceAll("\n", " ").replaceAll("[ ]+", " ").trim()).setType("abbreviation");
                journal.addName(journalAbbreviatedTitle);
            }
        }

        if (xJournalInfo.getChild("JournalSubjectGroup") != null) {
            YTagList primarySubjects = new YTagList(YLanguage.Undetermined, "subject-primary");
            YTagList secondarySubjects = new YTagList(YLanguage.Undetermined, "subject-secondary");

            Element xSubjectGroup = xJournalInfo.getChild("JournalSubjectGroup");
            for (Element xSubject : xSubjectGroup.getChildren("JournalSubject")) {
                // Any Type value other than exactly "Primary" sends the subject to the secondary
                // list. That includes a missing attribute or "primary" in lower case.
                boolean isPrimary = "Primary".equals(xSubject.getAttributeValue("Type"));
                String text = xSubject.getText();

                if (isPrimary) {
                    primarySubjects.addValue(text);
                } else {
                    secondarySubjects.addValue(text);
                }
            }

            // Empty lists are not attached, so a group holding only primary subjects adds a single
            // tag list.
            if (!primarySubjects.getValues().isEmpty()) {
                journal.addTagList(primarySubjects);
            }

            if (!secondarySubjects.getValues().isEmpty()) {
                journal.addTagList(secondarySubjects);
            }
        }

        YStructure structure = new YStructure();
        structure.setHierarchy("bwmeta1.hierarchy-class.hierarchy_Journal");
        YCurrent current = new YCurrent();
        current.setLevel("bwmeta1.level.hierarchy_Journal_Journal");
        structure.setCurrent(current);

        // The contributor copies the publisher element's names but, unlike the one built in
        // parsePublisher, gets no identity. When publisher is null, the journal has no
        // contributor.
        if (publisher != null) {
            YContributor yc = new YContributor();
            yc.setRole("publisher");
            yc.setInstitution(true);
            yc.setNames(publisher.getNames());
            journal.addContributor(yc);
        }

        journal.addStructure(structure);

        String idSuffix;
        // The suffix is generated last, after IDs, names, tags and the contributor are set, so the
        // fallback generator sees the finished journal. For example, JournalID "10440" gives a
        // suffix from 10440, while a missing JournalID uses publisher and journal.
        if (journalId >= 0) {
            idSuffix = "springer-" + idGenerator.generateIdSuffix(journalId);
        } else {
            idSuffix = "springer-" + idGenerator.generateIdSuffix(publisher, journal);
        }

        journal.setId("bwmeta1.element." + idSuffix);

        return result;
    }
}
