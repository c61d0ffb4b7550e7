/*
 * Pairs an archive object's metadata, inherited from ArchiveObject2Meta, with a list of its
 * content parts. Parts can be added one by one and looked up by type.
 */
package pl.edu.sybeto.yadda.service3;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import pl.edu.sybeto.yadda.service2.ArchiveContentPartFacade;

/**
 * An object of the object archive with its content parts.
 */
public class ArchiveObjectFacade extends ArchiveObject2Meta {

    private static final long serialVersionUID = 1L;

    private List<ArchiveContentPartFacade> parts = new ArrayList<ArchiveContentPartFacade>();

    public List<ArchiveContentPartFacade> getParts() {
        return parts;
    }

    /**
     * Parts keep the order they were added in, and duplicates are allowed, so getPart returns the
     * earliest part of a given type.
     */
    public void addPart(ArchiveContentPartFacade part) {
        parts.add(part);
    }

    public void addPart(String type, String mime, InputStream data) {
        // The new part wraps the given stream as it is, without reading or closing it.
        addPart(new ArchiveContentPartFacade(null, type, mime, data));
    }

    /**
     * @return the part of that type, or null
     */
    public ArchiveContentPartFacade getPart(String type) {
        for (ArchiveContentPartFacade p : parts) {
            // Calls equals on the argument, so a null type throws NullPointerException, and a part
            // whose own type is null never matches.
            if (type.equals(p.getType())) {
                return p;
            }
        }
        return null;
    }
}
