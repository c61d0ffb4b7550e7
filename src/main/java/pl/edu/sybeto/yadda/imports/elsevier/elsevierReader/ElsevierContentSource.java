package pl.edu.sybeto.yadda.imports.elsevier.elsevierReader;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import pl.edu.sybeto.yadda.imports.commons.ContentPart;
import pl.edu.sybeto.yadda.imports.commons.DataBatch;
import pl.edu.sybeto.yadda.imports.commons.IContentSource;

/**
 * Content source filled by the parsers while they read the metadata: each content part is kept in
 * memory under the id of its metadata part until the pack creator asks for it.
 */
public class ElsevierContentSource implements IContentSource {

    /**
     * Keyed by the id of the metadata part. Nothing in this class removes a part, so every part
     * added stays in memory as long as the source does.
     */
    protected final Map<String, ContentPart> parts = new HashMap<String, ContentPart>();

    public ElsevierContentSource() {
    }

    /**
     * Registers the content of one metadata part; a later part with the same id replaces it.
     */
    public void addContentPart(String id, ContentPart part) {
        parts.put(id, part);
    }

    @Override
    public boolean isRandomAccessSupported() {
        return true;
    }

    @Override
    public boolean isSequentialAccessSupported() {
        // Callers must fetch parts one at a time through getData, because both getBatch methods
        // always throw.
        return false;
    }

    @Override
    public ContentPart getData(String id) {
        // Null for an id that was never added.
        return parts.get(id);
    }

    @Override
    public DataBatch<ContentPart> getBatch(Date from, Date to) {
        throw new UnsupportedOperationException("Sequential access is not supported");
    }

    @Override
    public DataBatch<ContentPart> getBatch(Serializable resumptionToken) {
        throw new UnsupportedOperationException("Sequential access is not supported");
    }
}
