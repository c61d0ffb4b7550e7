/*
 * Turns each element that BaseXmlImporter passes to process into a save operation on the editor,
 * sent either as one request per element or in transactional batches. With batchSize above one,
 * operations collect in the ops buffer and current counts them. A full buffer is sent by
 * processBatch, and runImport sends whatever is left once the whole path is walked. Every editor
 * response goes through checkResponse, so a non-OK reply stops the import with an ImportException.
 * The editor must be set before importing.
 */
package pl.edu.sybeto.yadda.service.catalog.importer.xml;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.dom4j.Attribute;
import org.dom4j.Element;

import pl.edu.sybeto.yadda.common.unpack.UnpackException;
import pl.edu.sybeto.yadda.imports.ImportException;
import pl.edu.sybeto.yadda.service2.CatalogObject;
import pl.edu.sybeto.yadda.service2.CatalogObjectPart;
import pl.edu.sybeto.yadda.service2.GenericResponse;
import pl.edu.sybeto.yadda.service2.YaddaError;
import pl.edu.sybeto.yadda.service2.editor.BatchRequest;
import pl.edu.sybeto.yadda.service2.editor.BatchResponse;
import pl.edu.sybeto.yadda.service2.editor.EditorOperation;
import pl.edu.sybeto.yadda.service2.editor.ExecuteRequest;
import pl.edu.sybeto.yadda.service2.editor.IEditor;
import pl.edu.sybeto.yadda.service2.editor.SaveOperation;

public class Services2XmlImporter extends BaseXmlImporter {

    private static final String BWMETA_TYPE = "BWMETA1";
    private static final Logger log = Logger.getLogger(Services2XmlImporter.class);
    private IEditor editor;
    private String[] tags = new String[0];
    /**
     * At 1 or below, each element is saved by its own execute request and no buffer is kept.
     */
    private int batchSize = 1;
    private EditorOperation[] ops;
    
    /**
     * Number of operations waiting in ops; it only grows when batchSize is above one.
     */
    int current = 0; 
    
    /**
     * @return the batchSize
     */
    public int getBatchSize() {
        return batchSize;
    }

    /**
     * @param batchSize the batchSize to set
     */
    public void setBatchSize(int batchSize) {
        // Resets the buffer, so operations still waiting from earlier calls are dropped rather
        // than sent; call it before importing.
        this.batchSize = batchSize;
        current = 0;
        if (batchSize > 1) {
            ops = new EditorOperation[batchSize]; 
        } else {
            ops = null;
        }
    }

    public IEditor getEditor() {
        return editor;
    }

    public void setEditor(IEditor editor) {
        this.editor = editor;
    }

    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    @Override
    public void runImport( String path, ImportParams params) throws ImportException, UnpackException {
        super.runImport(path,params);
        // Sends the final partial batch. For example, with batchSize 3 and seven elements, batches
        // go out after the third and sixth, and this call sends the seventh alone.
        if (current > 0) {
            checkResponse(processBatch());
        }
    }

    @Override
    protected void process(Element e) throws ImportException {
        SaveOperation<String> op = saveOperation(e);
        if (op == null) {
            throw new ImportException("Cannot build save operation for element " + e.getName());
        }
        if (batchSize > 1) {
            ops[current] = op;
            current++;
            if (current == batchSize) {
                checkResponse(processBatch());
            }
        } else {
            ExecuteRequest req = new ExecuteRequest();
            req.setOperation(op);
            checkResponse(editor.execute(req));
        }
    }
    
    private void checkResponse(GenericResponse resp) throws ImportException {
        if (!resp.isOK()) {
            YaddaError err = resp.getError();
            Exception exc = err.getException();
            if (exc == null) {
                throw new ImportException(err.getMssg());
            } else {
                throw new ImportException(err.getMssg(), exc);
            }
        }        
    }

    private BatchResponse processBatch() {
        // A partial batch is copied into an array of exact length, so the request carries no empty
        // slots.
        if (current < ops.length) {
            EditorOperation[] newops = new EditorOperation[current];
            System.arraycopy(ops, 0, newops, 0, current);
            ops = newops;
        }

        BatchRequest req = new BatchRequest();
        req.setMode(IEditor.EXECUTION_MODE.TRANSACTIONAL);
        req.setOperations(ops);
        BatchResponse resp = editor.batch(req);
        
        // A fresh buffer is allocated after each send, since the old array was handed to the
        // request.
        current = 0;
        ops = new EditorOperation[batchSize];
        
        return resp;
    }
    
    @SuppressWarnings("unchecked")
	private SaveOperation<String> saveOperation(Element e) {
        try {
            SaveOperation<String> op = new SaveOperation<String>();

            Attribute attribute = null;
	    if (e.attribute("id") != null) {
		attribute = e.attribute("id"); 
	    } else if (e.attribute("class") != null) {
		attribute = e.attribute("class");
	    }

            // Uses the id attribute, falling back to class. If neither exists, the
            // NullPointerException is caught below and null is returned, which process reports as
            // an ImportException.
            String id = attribute.getValue();

            List<String> _tags = new ArrayList<String>(Arrays.asList(tags));

            List<Element> xmlHierarchyList = e.elements("hierarchy");
            // An element named element without hierarchy children is only logged and is still
            // saved.
            if (e.getName().equals("element") && xmlHierarchyList.isEmpty()){
                log.error("saveOperation() Element extId='"+id+"' has no hierarchy info!");
            }

            for (Element xmlHierarchy : xmlHierarchyList) {
                Attribute attr = xmlHierarchy.attribute("level");
                // Adds one tag per hierarchy level, skipping empty values and license levels. With
                // tags {"t"} and a level value "L", the object gets the tags "t" and "level:L".
                if (attr != null && attr.getValue() != null && attr.getValue().length() > 0 && !attr.getValue().startsWith("bwmeta1.level.hierarchy_License_")) { 
                    _tags.add("level:".concat(attr.getValue()));
                }
            }

            CatalogObject<String> obj = new CatalogObject<String>(id, null, null);
            Set<CatalogObjectPart<String>> parts = new HashSet<CatalogObjectPart<String>>();
            CatalogObjectPart<String> part = new CatalogObjectPart<String>();
            part.setType(BWMETA_TYPE);
            // The part stores this element's own XML, serialized on its own and typed BWMETA1.
            part.setData(e.asXML());
            parts.add(part);
            obj.setParts(parts);
            obj.setTags(_tags.toArray(new String[_tags.size()]));

            op.setObject(obj);

            return op;
        } catch (Exception e1) {
            log.error("error: ", e1);
        }
        return null;
    }

    
    
}
