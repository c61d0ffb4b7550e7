package pl.edu.sybeto.yadda.service2.storage.operation;

import java.io.Serializable;

/**
 * A change of the archive that the storage service carries out.
 */
public abstract class StorageOperation implements Serializable {

    /**
     * Abstract with no members; Save2Operation is one concrete subclass.
     */
    private static final long serialVersionUID = 1L;
}
