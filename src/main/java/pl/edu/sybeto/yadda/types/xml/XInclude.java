/*
 * Holds an include element's resource, which TypesParser queues for parsing.
 */
package pl.edu.sybeto.yadda.types.xml;

public class XInclude {

    String resource;

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }
    
}
