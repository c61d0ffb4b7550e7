package pl.edu.sybeto.yadda.desklight.model;

/**
 * A date or date range of an element, with its kind (e.g. "published").
 */
public class AttributedDate {

    private final String attribute;

    private final CustomDate from;

    private final CustomDate to;

    public AttributedDate(String attribute, CustomDate date) {
        // A single date, so to stays null.
        this(attribute, date, null);
    }

    public AttributedDate(String attribute, CustomDate from, CustomDate to) {
        this.attribute = attribute;
        this.from = from;
        this.to = to;
    }

    public String getAttribute() {
        return attribute;
    }

    public CustomDate getFrom() {
        return from;
    }

    public CustomDate getTo() {
        return to;
    }

    /**
     * @return the date, or the range as "from/to", in the form CustomDate parses back
     */
    public String getFormattedString() {
        // from must be set. E.g. from "2001-03" and to "2001-05" give "2001-03/2001-05".
        return to == null ? from.getValue() : from.getValue() + CustomDate.RANGE_SEPARATOR + to.getValue();
    }
}
