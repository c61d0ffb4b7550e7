package pl.edu.sybeto.yadda.types.xml;

/**
 * A repeated member of a type: its name and the type of each item.
 */
public class XContainer {

    /**
     * Set from the container element's attributes by TypesParser's addSetProperties rule.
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
