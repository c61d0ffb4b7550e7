package pl.edu.sybeto.yadda.service2;

import java.io.Serializable;

/**
 * Description of a content part kept in an archive: its id, type and MIME type.
 */
public class ArchiveContentPartMeta implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private String type;

    private String mime;

    /**
     * Fields are set only here and have no setters, so a part description is fixed once built.
     */
    public ArchiveContentPartMeta(String id, String type, String mime) {
        this.id = id;
        this.type = type;
        this.mime = mime;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getMime() {
        return mime;
    }
}
