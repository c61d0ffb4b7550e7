/*
 * Loads type definitions from XML resources with Commons Digester and follows include elements
 * transitively. parse empties its state and then repeatedly takes a resource name from the
 * ArrayStack buffer, parses it with parseDefinition, stores the resulting XDefinition under that
 * name, and pushes every include not yet parsed. The parsed map both holds the results and stops a
 * resource from being parsed twice, so include cycles end. setupDigester maps definition, type and
 * include elements, along with the property, container, extend and ident elements nested in a
 * type, onto the X* classes, validating against a DTD loaded from the classpath.
 */
package pl.edu.sybeto.yadda.types.xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.ArrayStack;
import org.apache.commons.collections.Buffer;
import org.apache.commons.digester.Digester;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.SAXException;

import pl.edu.sybeto.yadda.common.io.StreamUtils;

public class TypesParser {

    public static final String DTD_PUBLIC_KEY = "-//ICM//DTD YADDA-TYPES 1.0//EN";
        
    public static final String DTD_LOCATION = "pl/edu/sybeto/yadda/types/xml/typesDefinition.dtd";
    
    private static Log log = LogFactory.getLog(TypesParser.class);
    
    /**
     * Pending resource names; ArrayStack.remove returns the most recently added one, so includes
     * are handled depth-first.
     */
    Buffer resources = new ArrayStack();
    
    /**
     * Maps each resource name to its XDefinition; it is instance state cleared by parse, so an
     * instance runs one parse at a time.
     */
    Map parsed = new HashMap();
    
    public void parse(String resource)
    {
        resources.clear();
        parsed.clear();
        resources.add(resource);
        while(resources.size() > 0)
        {
            String r = (String)resources.remove();
            // Two files can include the same resource before it is parsed, so the name can be
            // queued twice; this skips the second copy.
            if (parsed.containsKey(r))
                continue;
            XDefinition def = parseDefinition(r);
            // parseDefinition returns null on any open, read or parse failure, so a failure
            // anywhere in the include tree aborts the whole parse and leaves parsed only partly
            // filled.
            if (def == null)
                throw new IllegalStateException("Cannot load types definition resource " + r);
            parsed.put(r, def);
            List l = def.getIncludes();
            for(int i = 0; i < l.size(); ++i)
            {
                String inc = ((XInclude)l.get(i)).getResource();
                if (!parsed.containsKey(inc))
                    resources.add(inc);
            }
        }
        
    }
    
    public XDefinition parseDefinition(String resource)
    {
        Digester d = setupDigester();
        
        InputStream is;
        try {
            is = StreamUtils.getStream(resource);
        } catch (Exception e) {
            log.error("Cannot open stream to resource "+resource, e);
            return null;
        }
        
        try {
            return (XDefinition)d.parse(is);
        } catch (IOException e) {
            log.error("Cannot read resource "+resource, e);
            return null;
        } catch (SAXException e) {
            log.error("Cannot parse resource "+resource, e);
            return null;
        }        
    }
    
    /**
     * Set up digester object for parsing type definition files.
     * @return digester object.
     */
    public Digester setupDigester()
    {
        Digester d = new Digester();
        // Maps the DTD public id to the local copy so validation does not fetch it remotely; if
        // the DTD is missing from the classpath, getResource returns null and this line throws
        // NullPointerException.
        d.register(DTD_PUBLIC_KEY, TypesParser.class.getClassLoader().getResource(DTD_LOCATION).toString());
        d.setValidating(true);
        /* objects creation */
        d.addObjectCreate("definition", XDefinition.class);
        
        d.addObjectCreate("definition/type", XType.class);
        d.addSetProperties("definition/type");
        d.addSetNext("definition/type", "addType");
        
        d.addObjectCreate("definition/include", XInclude.class);
        d.addSetProperties("definition/include");
        d.addSetNext("definition/include", "addInclude");
        
        // The leading wildcard lets these rules match a type element under any parent, here
        // definition/type.
        d.addObjectCreate("*/type/property", XProperty.class);
        d.addSetProperties("*/type/property");
        d.addSetNext("*/type/property", "addProperty");

        d.addObjectCreate("*/type/container", XContainer.class);
        d.addSetProperties("*/type/container");
        d.addSetNext("*/type/container", "addContainer");
        
        d.addObjectCreate("*/type/extend", XExtend.class);
        d.addSetProperties("*/type/extend");
        d.addSetNext("*/type/extend", "addExtend");

        d.addObjectCreate("*/type/ident", XIdent.class);
        d.addSetProperties("*/type/ident");
        // setIdent is used instead of an add method, so with several ident elements the last one
        // wins.
        d.addSetNext("*/type/ident", "setIdent");

        // Copies the body of any script element into the script property of the object on top of
        // the stack.
        d.addBeanPropertySetter("*/script");
        
        return d;
    }
    
}
