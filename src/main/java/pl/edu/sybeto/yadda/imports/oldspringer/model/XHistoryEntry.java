package pl.edu.sybeto.yadda.imports.oldspringer.model;

import pl.edu.sybeto.yadda.desklight.model.CustomDate;

/**
 * A dated event of an article's history (received, revised, accepted or another, described one).
 */
public class XHistoryEntry {

    /** Kind of event; CUSTOM ones carry a description. */
    public enum Type {
        /**
         * Matched to the Type attribute ignoring case. A missing or unknown value becomes CUSTOM.
         */
        RECEIVED, REVISED, ACCEPTED, CUSTOM
    }

    private Type type;
    /**
     * Set from the Description attribute for every type. It may be null.
     */
    private String customDescription;
    private CustomDate date;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getCustomDescription() {
        return customDescription;
    }

    public void setCustomDescription(String customDescription) {
        this.customDescription = customDescription;
    }

    public CustomDate getDate() {
        return date;
    }

    public void setDate(CustomDate date) {
        this.date = date;
    }
}
