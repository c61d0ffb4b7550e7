/*
 * Holds the name attribute of a type's ident element.
 */
package pl.edu.sybeto.yadda.types.xml;

public class XIdent {
    
    String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }    
}
