/*
 * Streams bwmeta records from the catalog into a pack writer. export walks a CatalogBwmetaIterator
 * over the requested range and passes each record to processElement. processElement removes the
 * XML declaration and writes the remaining XML. The pack is flushed once, after the last record.
 * Subclasses override processElement to change records before they reach the writer.
 */
package pl.edu.sybeto.yadda.imports.catalog;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.imports.ImportException;
import pl.edu.sybeto.yadda.imports.writer.BufferedStringPackWriter;
import pl.edu.sybeto.yadda.imports.writer.PackWriterException;
import pl.edu.sybeto.yadda.service2.catalog.ICatalogFacade;

public class CatalogExporter {
    
    private static final Logger log = LoggerFactory.getLogger(CatalogExporter.class);
    
    private static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

    private ICatalogFacade<String> catalogFacade;
    
    private BufferedStringPackWriter writer;

    /**
     * Both the catalog facade and the writer must be set before this is called. Any failure,
     * including unchecked ones from the iterator or from subclasses, is rethrown as an
     * ImportException that names the range and collection.
     */
    public void export(Date from, Date to, String collection) throws ImportException {
        try {
            CatalogBwmetaIterator bwmetaIterator = new CatalogBwmetaIterator(catalogFacade, from, to, collection);
            int count = 0;
            while (bwmetaIterator.hasNext()) {
                processElement(bwmetaIterator.next());
                count++;
            }
            // This single flush comes after the loop, so anything the buffered writer still holds
            // is only written here.
            writer.flushPack();
            log.info("Exported " + count + " bwmeta catalog objects");
        }
        catch (Exception e) {
            throw new ImportException("Error while exporting bwmeta from catalog" +
                    " (from: " + from + ", to:" + to + ", collection:" + collection + ")", e);
        }
    }
    
    protected void processElement(String bwmetaXml) throws PackWriterException {
        // Only this exact declaration is removed, after which leading and trailing whitespace is
        // trimmed. A declaration written any other way, or a missing one, is logged at debug level
        // and the XML is written unchanged.
        if (bwmetaXml.startsWith(XML_HEADER)) {
            bwmetaXml = bwmetaXml.substring(XML_HEADER.length()).trim();
        }
        else {
            log.debug("bwmeta XML without XML header [" + bwmetaXml + "]");
        }
        writer.write(bwmetaXml);
    }

    public ICatalogFacade<String> getCatalogFacade() {
        return catalogFacade;
    }

    public void setCatalogFacade(ICatalogFacade<String> catalogFacade) {
        this.catalogFacade = catalogFacade;
    }

    public BufferedStringPackWriter getWriter() {
        return writer;
    }

    public void setWriter(BufferedStringPackWriter writer) {
        this.writer = writer;
    }

}
