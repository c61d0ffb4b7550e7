/*
 * Parses a publisher element with all four child kinds and picks the publisher element's hierarchy
 * from the kinds found. Series, BookSet and Book outputs are appended to the result as they are
 * produced. Each Journal goes to a four-argument parseJournal that also receives the running
 * result and returns a pair. The first lists of these pairs are merged into a union, and the
 * second lists are narrowed to the objects common to all journals. After the loops, that
 * intersection is removed from the result and the union is appended.
 */
package pl.edu.sybeto.yadda.imports.springer;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.jdom2.Element;

import pl.edu.sybeto.model.bwmeta.y.YContributor;
import pl.edu.sybeto.model.bwmeta.y.YCurrent;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.bwmeta.y.YInstitution;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.model.bwmeta.y.YStructure;
import pl.edu.sybeto.yadda.parsing.other.Pair;

public class SpringerParserImpl extends SpringerParserBook {

    protected final static String JOURNAL = "Journal";

    protected final static String PUBLISHER_INFO = "PublisherInfo";

    protected final static String SERIES = "Series";

    @Override
    protected List<YExportable> parsePublisher(Element xPublisher, Properties parameters) {
        List<YExportable> result = new ArrayList<YExportable>();

        YInstitution publisher = new YInstitution();
        result.add(publisher);

        // getChild returns null without PublisherInfo, and getChildText on it would then throw.
        Element xPublisherInfo = xPublisher.getChild(PUBLISHER_INFO);
        YName publisherName = new YName().setLanguage(YLanguage.Undetermined).setText(xPublisherInfo.getChildText("PublisherName")).setType("canonical");
        publisher.addName(publisherName);
        addNotNullAttribute(publisher, "institution.name", publisherName.getText());

        // The institution and the publisher element share this suffix, which differ only in their
        // prefix.
        String idSuffix = "springer-" + idGenerator.generateIdSuffix(publisher);
        publisher.setId("bwmeta1.institution." + idSuffix);

        // Element
        YElement element;
        element = new YElement();
        result.add(element);
        element.setId("bwmeta1.element." + idSuffix);
        element.addName(publisher.getDefaultName());

        YContributor contributor = new YContributor("publisher", true);
        contributor.addName(publisher.getDefaultName());
        contributor.setIdentity(publisher.getId());
        element.addContributor(contributor);
        // Element journal or bookset
        SpringerParser.SpringerMainElement springerMainElement = SpringerParser.SpringerMainElement.Unknown;
        for (Element xSeries : xPublisher.getChildren(SERIES)) {
            result.addAll(parseSeries(xSeries, element));
            // The kind is overwritten each time a child is parsed, so the last non-empty group in
            // loop order decides the structure. With Series and Book both present, the result is
            // Book; any Journal child overrides all others.
            springerMainElement = SpringerParser.SpringerMainElement.Series;
        }
        for (Element xBookset : xPublisher.getChildren("BookSet")) {
            result.addAll(parseBookSet(xBookset, element));
            springerMainElement = SpringerParser.SpringerMainElement.BookSet;
        }
        for (Element xBook : xPublisher.getChildren("Book")) {
            result.addAll(parseBook(xBook, element));
            springerMainElement = SpringerParser.SpringerMainElement.Book;
        }

        // variables to calculate intersect and sum of the journal results
        // null until the first journal, whose list then starts the intersection
        List<YExportable> toRemoveInterSect = null;
        List<YExportable> toAddSum = new ArrayList<YExportable>();

        for (Element xJournal : xPublisher.getChildren(JOURNAL)) {
            // parse journals
            springerMainElement = SpringerParser.SpringerMainElement.Journal;
            Pair<List<YExportable>, List<YExportable>> ret = parseJournal(xJournal, element, parameters, result);
            // The first journal's second list seeds the intersection, and each later one keeps
            // only the objects it also contains, by equals. For example, {x,y} then {y,z} leaves
            // {y}.
            if (toRemoveInterSect == null) {
                toRemoveInterSect = ret.getSecond();
            } else {
                ArrayList<YExportable> newSect = new ArrayList<YExportable>();
                for (YExportable e : ret.getSecond()) {
                    if (toRemoveInterSect.contains(e)) {
                        newSect.add(e);
                    }
                }
                toRemoveInterSect = newSect;
            }
            // calculate sums
            for (YExportable e : ret.getFirst()) {
                // The union keeps first-seen order and skips objects already present by equals.
                if (!toAddSum.contains(e)) {
                    toAddSum.add(e);
                }
            }
        }

        YStructure structure = new YStructure();
        YCurrent current = new YCurrent();
        // Unknown, meaning no Series, BookSet, Book or Journal child, hits default. The structure
        // is then attached with no hierarchy or level set.
        switch (springerMainElement) {
        case Book:
            structure.setHierarchy("bwmeta1.hierarchy-class.hierarchy_Book");
            current.setLevel("bwmeta1.level.hierarchy_Book_Publisher");
            break;
        case Journal:
            structure.setHierarchy("bwmeta1.hierarchy-class.hierarchy_Journal");
            current.setLevel("bwmeta1.level.hierarchy_Journal_Publisher");
            break;
        case Series:
            // series are placed in the journal hierarchy,
            // but the publisher is on "Book" level:
            structure.setHierarchy("bwmeta1.hierarchy-class.hierarchy_Journal");
            current.setLevel("bwmeta1.level.hierarchy_Book_Publisher");
            break;
        case BookSet:
            structure.setHierarchy("bwmeta1.hierarchy-class.hierarchy_Book");
            current.setLevel("bwmeta1.level.hierarchy_Book_Publisher");
            break;
        default:
            break;
        }
        structure.setCurrent(current);
        element.addStructure(structure);

        // remove the intersection, then add the sum
        if (toRemoveInterSect != null)
            result.removeAll(toRemoveInterSect);
        // The intersection is null when there were no Journal children, and then nothing is
        // removed. Because the union is added after removal, an object in both lists stays in the
        // final result.
        result.addAll(toAddSum);

        return result;
    }

}
