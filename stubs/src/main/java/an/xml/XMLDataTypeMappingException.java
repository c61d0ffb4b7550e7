// Stand-in for an.xml.XMLDataTypeMappingException (the an.xacml engine, served by no registry): only what this project calls.
package an.xml;

/**
 * A value does not fit the XML data type asked for.
 */
public class XMLDataTypeMappingException extends Exception {

    private static final long serialVersionUID = 1L;

    public XMLDataTypeMappingException(String message) {
        super(message);
    }
}
