package pl.edu.sybeto.model.bwmeta.y;

import java.io.Serializable;

/**
 * An object of the Y model that is exported as a top-level entity of a BWMeta 2.1 document
 * (element, institution, person).
 */
public interface YExportable extends Serializable {

    /**
     * @return the id of the object
     */
    String getId();
}
