/*
 * Converts model objects to XML text and back. toString picks the exporter overload for the
 * object's runtime type, wraps the resulting dom4j element in a new document and returns that
 * document's XML. toObject reads the text back through a DLMObjectsCreator. That creator is shared
 * state: the reference-factory getter and setter delegate to it, and only the no-argument
 * constructor calls its init.
 */
package pl.edu.sybeto.yadda.desklight.model.serializer;

import java.io.StringReader;
import java.util.Collection;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import pl.edu.sybeto.yadda.desklight.model.Hierarchy;
import pl.edu.sybeto.yadda.desklight.model.IdentifierClass;
import pl.edu.sybeto.yadda.desklight.model.Institution;
import pl.edu.sybeto.yadda.desklight.model.Level;
import pl.edu.sybeto.yadda.desklight.model.Person;
import pl.edu.sybeto.yadda.desklight.model.importer.DLMObjectsCreator;
import pl.edu.sybeto.yadda.desklight.model.reference.ExternalReferenceFactory;
import pl.edu.sybeto.yadda.desklight.model.reference.Serializer;
import pl.edu.sybeto.yadda.desklight.model.serialization.BwmetaExporter;

/**
 *
 * Converts YDL objects to and from bwmeta format.
 *
 */
@Deprecated
public class BwmetaSerializer implements Serializer {
    
    private static Log log = LogFactory.getLog(BwmetaSerializer.class);
    
    BwmetaExporter exporter = new BwmetaExporter();
    
    /**
     * Must be set before toObject or the reference-factory accessors run, since each of them calls
     * it directly.
     */
    DLMObjectsCreator creator = null;


    public BwmetaSerializer() {
        this(new DLMObjectsCreator());
        creator.init();
    }
    
    protected BwmetaSerializer(DLMObjectsCreator creator) {
        this.creator = creator;
    }
    

    @Override
    public String toString(String id, Object o) {
        
        String res = null;
        Element element = null;
        
        // Branches are tested in order, so an object matching several of these types is exported
        // by the first matching branch.
        if (o instanceof pl.edu.sybeto.yadda.desklight.model.Element) {
            
            element = exporter.export((pl.edu.sybeto.yadda.desklight.model.Element)o);
        }
        else if (o instanceof Institution) {
            element = exporter.export((Institution)o);
        }
        else if (o instanceof Person) {
            element = exporter.export((Person)o);
        }
        else if (o instanceof Hierarchy) {
            element = exporter.export((Hierarchy)o);
        }
        else if (o instanceof Level) {
            element = exporter.export((Level)o);
        }
        else if (o instanceof IdentifierClass) {
            element = exporter.export((IdentifierClass)o);
        }
        else if (o instanceof Collection) {
            element = exporter.export((Collection)o);
        }
        else {
            // Unlisted types end here with an unchecked exception; a null argument fails every
            // instanceof test and also lands here.
            throw new RuntimeException("Unexpected object type: " + o.getClass());
        }
        
        res = DocumentHelper.createDocument(element).asXML();
        
        return res;
    }
    
    
    @Override
    public Object toObject(String id, String v) {
        
        Object res = null;
        
        // Load failures are logged and swallowed, so null is returned both when nothing was loaded
        // and when conversion failed.
        try {
            res = creator.loadObject(new StringReader(v));
        }
        catch (Exception ex) {
            log.warn("Failed to convert object.", ex);
        }
        
        return res;
    }
    
    public ExternalReferenceFactory getReferenceFactory() {
        return creator.getReferenceFactory();
    }
    
    public void setReferenceFactory(ExternalReferenceFactory erf) {
        creator.setReferenceFactory(erf);
    }

}
