package pl.edu.sybeto.yadda.desklight.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A date given as "yyyy", "yyyy-MM" or "yyyy-MM-dd" (kept at that precision), or a free-form text
 * that is no such date.
 */
public class CustomDate {

    /** Separates the two ends of a date range, as in "2001-03/2001-05". */
    public static final String RANGE_SEPARATOR = "/";

    /**
     * Indexed by (length - 4) / 3: length 4 gives 0 ("yyyy"), 7 gives 1 and 10 gives 2.
     */
    private static final String[] FORMATS = {"yyyy", "yyyy-MM", "yyyy-MM-dd"};

    private final String value;

    private final Date date;

    /**
     * A free-form date: the text is kept as it is and carries no parsed date.
     */
    public CustomDate(String freeform) {
        // Used for a date that may not follow any of the formats; getDate then returns null.
        this(freeform, null);
    }

    /**
     * Only tryParseDate pairs a value with a parsed date.
     */
    private CustomDate(String value, Date date) {
        this.value = value;
        this.date = date;
    }

    /**
     * Parses "yyyy", "yyyy-MM" or "yyyy-MM-dd".
     *
     * @throws ParseException when the text is none of these
     */
    public static CustomDate tryParseDate(String text) throws ParseException {
        // Null is treated as "", so it throws ParseException rather than NullPointerException.
        String s = text == null ? "" : text.trim();
        // The pattern allows only lengths 4, 7 and 10, which the format index below relies on.
        if (!s.matches("\\d{4}(-\\d{2}(-\\d{2})?)?")) {
            throw new ParseException("Not a yyyy[-MM[-dd]] date: " + text, 0);
        }
        SimpleDateFormat f = new SimpleDateFormat(FORMATS[(s.length() - 4) / 3]);
        // Strict parsing, so "2001-13" or "2001-02-30" throws instead of rolling over into a later
        // date.
        f.setLenient(false);
        // The value keeps the trimmed text. The date is the start of its period, e.g. "2001-03"
        // gives 1 March 2001 at midnight in the default time zone.
        return new CustomDate(s, f.parse(s));
    }

    /**
     * Parses a range "from/to" whose ends are both dates.
     *
     * @return the two ends, or null when the text is no such range
     */
    public static CustomDate[] tryParseSplit(String text) {
        if (text == null) {
            return null;
        }
        // Limit -1 keeps trailing empty parts, so "2001/2002/" gives three parts and is rejected.
        String[] parts = text.split(RANGE_SEPARATOR, -1);
        if (parts.length != 2) {
            return null;
        }
        try {
            return new CustomDate[] {tryParseDate(parts[0]), tryParseDate(parts[1])};
        } catch (ParseException e) {
            // Either end failing to parse makes the whole text no range.
            return null;
        }
    }

    /**
     * @return the date as written ("yyyy", "yyyy-MM", "yyyy-MM-dd") or the free-form text
     */
    public String getValue() {
        return value;
    }

    /**
     * @return the start of the date's period, or null for a free-form date
     */
    public Date getDate() {
        return date;
    }

    @Override
    public String toString() {
        return value;
    }
}
