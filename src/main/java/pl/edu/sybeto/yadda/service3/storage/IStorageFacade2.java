package pl.edu.sybeto.yadda.service3.storage;

import java.util.List;

import pl.edu.sybeto.yadda.service2.exception.ServiceException;
import pl.edu.sybeto.yadda.service2.storage.IStorage;
import pl.edu.sybeto.yadda.service2.storage.operation.StorageOperation;
import pl.edu.sybeto.yadda.service3.ArchiveObjectFacade;
import pl.edu.sybeto.yadda.service3.storage.operation.Save2Operation;

/**
 * Write access to the object archive.
 */
public interface IStorageFacade2 {

    /**
     * @param path         the yar:// address to store the object under
     * @param tagsToAdd    tags to add to the object's own, null for none
     * @param tagsToRemove tags to take off, null for none
     */
    Save2Operation buildSaveOperation(String path, ArchiveObjectFacade object, String[] tagsToAdd,
            String[] tagsToRemove) throws ServiceException;

    /**
     * Carries out the operations in order.
     */
    void batch(List<StorageOperation> operations, IStorage.EXECUTION_MODE mode) throws ServiceException;
}
