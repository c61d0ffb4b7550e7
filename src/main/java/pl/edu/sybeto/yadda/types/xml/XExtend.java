/*
 * Holds the type named by an extend element's type attribute.
 */
package pl.edu.sybeto.yadda.types.xml;

public class XExtend {
    
    String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }   
    
}
