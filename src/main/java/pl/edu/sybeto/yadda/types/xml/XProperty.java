package pl.edu.sybeto.yadda.types.xml;

/**
 * A property of a type: its name and its type, either a type of the definition (a datafield) or
 * a plain value type such as "string" (a simple datafield).
 */
public class XProperty {

    /**
     * Both fields are filled by TypesParser from the property element's attributes of the same
     * names.
     */
    String name;

    String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
