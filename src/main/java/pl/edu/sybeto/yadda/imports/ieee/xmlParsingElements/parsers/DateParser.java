package pl.edu.sybeto.yadda.imports.ieee.xmlParsingElements.parsers;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;

import pl.edu.sybeto.model.bwmeta.y.YDate;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.yadda.imports.ieee.xmlParsingElements.ParsingInformation;
import pl.edu.sybeto.yadda.imports.ieee.xmlParsingElements.SubContextParser;

/**
 * Adds the <code>date</code> elements under the given path as dates of the element:
 * <code>&lt;date datetype="OriginalPub"&gt;&lt;year/&gt;&lt;month/&gt;&lt;day/&gt;&lt;/date&gt;</code>.
 * The original publication date becomes the <code>published</code> date; a month given by its
 * English name is turned into its number.
 */
public class DateParser implements SubContextParser {

    /**
     * Prefixes compared with startsWith on the lowercased month, so "September", "Sept" and "sep"
     * all give 9.
     */
    private static final String[] MONTHS = { "jan", "feb", "mar", "apr", "may", "jun", "jul",
            "aug", "sep", "oct", "nov", "dec" };

    String path;

    /**
     * @param path XPath of the element holding the dates, relative to the context element
     */
    public DateParser(String path) {
        this.path = path;
    }

    @Override
    public String getPathFromContextElement() {
        return path + "/date";
    }

    @Override
    public void parse(Element element, YElement pElement, ParsingInformation info) {
        String year = StringUtils.trimToNull(element.elementTextTrim("year"));
        String month = StringUtils.trimToNull(element.elementTextTrim("month"));
        String day = StringUtils.trimToNull(element.elementTextTrim("day"));
        if (year == null && month == null && day == null)
            return;
        String type = element.attributeValue("datetype");
        // Any other datetype is kept as written.
        if (type == null || "OriginalPub".equalsIgnoreCase(type))
            type = "published";
        StringBuilder text = new StringBuilder();
        // Order is day, month, year, with the month as written: 5, "March", 2001 give "5 March
        // 2001".
        for (String part : new String[] { day, month, year })
            if (part != null)
                text.append(text.length() > 0 ? " " : "").append(part);
        pElement.addDate(new YDate(type, year, monthNumber(month), day, text.toString()));
    }

    static String monthNumber(String month) {
        // A numeric month is returned as written, so "03" stays "03".
        if (month == null || StringUtils.isNumeric(month))
            return month;
        String m = month.toLowerCase();
        for (int i = 0; i < MONTHS.length; i++)
            if (m.startsWith(MONTHS[i]))
                return Integer.toString(i + 1);
        // An unrecognised month yields no month number, though it still appears in the date text.
        return null;
    }
}
