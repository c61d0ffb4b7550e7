package pl.edu.sybeto.yadda.service2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The content of an archive object: the list of its parts.
 */
public class ArchiveContentMeta implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<ArchiveContentPartMeta> parts = new ArrayList<ArchiveContentPartMeta>();

    /**
     * Returns the live list, never null and never reassigned; changes made through it change this
     * object.
     */
    public List<ArchiveContentPartMeta> getParts() {
        return parts;
    }
}
