/*
 * Parses one XML file with dom4j and passes its elements to the subclass's process method, turning
 * every failure into an ImportException. When the root is named bwmeta, each direct child is
 * processed in document order. Any other root is processed as a single element. The element
 * variable is declared outside the try so the catch block can name the element that failed.
 */
package pl.edu.sybeto.yadda.service.catalog.importer.xml;

import java.io.File;
import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

import pl.edu.sybeto.yadda.imports.ImportException;

/**
 * Import data
 * 
 *         This class is responsible for importing data to YADDA catalog.
 *         It crawls through the folder and imports files.
 */
public abstract class BaseXmlImporter extends ImportData {

    private static final Log log = LogFactory.getLog(BaseXmlImporter.class);

    /**
     * Called once per top-level record. An ImportException thrown here reaches the caller
     * unchanged, while other exceptions are wrapped with the element's id.
     */
    protected abstract void process(Element e) throws ImportException;

    
    @Override
    public void importXml(File xmlFile) throws ImportException {
        Element element = null;
        try {
            SAXReader reader = new SAXReader();
            // External entities and external DTD loading are switched off, so parsing reads only
            // the given file.
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            Document document = reader.read(xmlFile);
            Element root = document.getRootElement(); 
            if (root.getName().equals("bwmeta")) {
                Iterator i = root.elementIterator();
                while (i.hasNext()) {
                    element = (Element) i.next();
                    process(element);
                }
            } else {
                element = root;
                process(element);
            }
        } catch (DocumentException ex) {
            log.error("importXml() Error reading xml file: " + xmlFile, ex);
            throw new ImportException("Error reading xml file: " + xmlFile, ex);
        } catch (ImportException e) {
            throw e;
        } catch (Exception e) {
            String msg;
            if (element != null) {
                // If the element has no id attribute, attributeValue gives null and the message
                // reads "null".
                msg = "Exception caught while processing "+ element.attributeValue("id") + " from "+ xmlFile;
            } else {
                msg = "Exception caught while processing "+ xmlFile;
            }
            throw new ImportException(msg, e);
        }
    }
}
