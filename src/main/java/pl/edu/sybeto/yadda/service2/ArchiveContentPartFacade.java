package pl.edu.sybeto.yadda.service2;

import java.io.InputStream;

/**
 * A content part together with its data.
 */
public class ArchiveContentPartFacade extends ArchiveContentPartMeta {

    private static final long serialVersionUID = 1L;

    /**
     * Transient, so serializing skips the stream; a deserialized copy has null data and keeps only
     * id, type and MIME.
     */
    private transient InputStream data;

    /**
     * @param id   the part id, null for a part not stored yet
     * @param type the part type (for instance DATA)
     * @param mime the MIME type of the data
     * @param data the data
     */
    public ArchiveContentPartFacade(String id, String type, String mime, InputStream data) {
        super(id, type, mime);
        this.data = data;
    }

    public InputStream getData() {
        return data;
    }
}
