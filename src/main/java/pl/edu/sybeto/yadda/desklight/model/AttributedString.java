package pl.edu.sybeto.yadda.desklight.model;

/**
 * A text with a key telling its kind, e.g. a contact ("email") or a file signature ("md5").
 */
public class AttributedString {

    private final String key;

    private final String value;

    /**
     * No check is made; either value may be null.
     */
    public AttributedString(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
