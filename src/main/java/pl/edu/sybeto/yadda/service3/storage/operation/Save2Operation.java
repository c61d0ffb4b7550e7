package pl.edu.sybeto.yadda.service3.storage.operation;

import pl.edu.sybeto.yadda.service2.storage.operation.StorageOperation;
import pl.edu.sybeto.yadda.service3.ArchiveObjectFacade;

/**
 * Stores an object (with its parts) in the object archive under a yar:// path.
 */
public class Save2Operation extends StorageOperation {

    private static final long serialVersionUID = 1L;

    private final String path;

    private final ArchiveObjectFacade object;

    /**
     * This array and tagsToRemove are stored and returned as given, without copying. A null array
     * stays null, and the interface treats null as no tags.
     */
    private final String[] tagsToAdd;

    private final String[] tagsToRemove;

    public Save2Operation(String path, ArchiveObjectFacade object, String[] tagsToAdd, String[] tagsToRemove) {
        this.path = path;
        this.object = object;
        this.tagsToAdd = tagsToAdd;
        this.tagsToRemove = tagsToRemove;
    }

    public String getPath() {
        return path;
    }

    public ArchiveObjectFacade getObject() {
        return object;
    }

    public String[] getTagsToAdd() {
        return tagsToAdd;
    }

    public String[] getTagsToRemove() {
        return tagsToRemove;
    }
}
