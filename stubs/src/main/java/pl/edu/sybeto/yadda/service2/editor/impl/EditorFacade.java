/*
 * Stand-in for the library's catalog editor service (a server not available here). It saves
 * objects into the stand-in catalog (CatalogFacade) kept in the same folder.
 */
package pl.edu.sybeto.yadda.service2.editor.impl;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import pl.edu.sybeto.yadda.service2.GenericResponse;
import pl.edu.sybeto.yadda.service2.YaddaError;
import pl.edu.sybeto.yadda.service2.catalog.CatalogException;
import pl.edu.sybeto.yadda.service2.catalog.impl.CatalogFacade;
import pl.edu.sybeto.yadda.service2.editor.BatchRequest;
import pl.edu.sybeto.yadda.service2.editor.BatchResponse;
import pl.edu.sybeto.yadda.service2.editor.BatchResult;
import pl.edu.sybeto.yadda.service2.editor.EditorOperation;
import pl.edu.sybeto.yadda.service2.editor.ExecuteRequest;
import pl.edu.sybeto.yadda.service2.editor.IEditor;
import pl.edu.sybeto.yadda.service2.editor.IEditorFacade;
import pl.edu.sybeto.yadda.service2.editor.SaveOperation;
import pl.edu.sybeto.yadda.service2.exception.ServiceException;

/**
 * In-process editor of the stand-in catalog. Save operations only; a batch is checked whole before
 * anything is saved.
 */
public class EditorFacade implements IEditor, IEditorFacade<String> {

    private CatalogFacade catalog;

    /**
     * @param directory the folder of the stand-in services
     */
    public void setDirectory(File directory) {
        this.catalog = new CatalogFacade(directory);
    }

    @Override
    public GenericResponse execute(ExecuteRequest request) {
        GenericResponse resp = new GenericResponse();
        try {
            run(Arrays.asList(request.getOperation()));
        } catch (ServiceException e) {
            resp.setError(new YaddaError(e.getMessage(), e));
        }
        return resp;
    }

    @Override
    public BatchResponse batch(BatchRequest request) {
        BatchResponse resp = new BatchResponse();
        try {
            run(Arrays.asList(request.getOperations()));
        } catch (ServiceException e) {
            resp.setError(new YaddaError(e.getMessage(), e));
        }
        return resp;
    }

    @Override
    public BatchResult batch(List<EditorOperation> operations, IEditor.EXECUTION_MODE mode) throws ServiceException {
        run(operations);
        return new BatchResult();
    }

    @SuppressWarnings("unchecked")
    private void run(List<EditorOperation> operations) throws ServiceException {
        for (EditorOperation op : operations) {
            if (!(op instanceof SaveOperation) || ((SaveOperation<?>) op).getObject() == null
                    || ((SaveOperation<?>) op).getObject().getId() == null) {
                throw new CatalogException("Not a save operation with an object: " + op);
            }
        }
        for (EditorOperation op : operations) {
            SaveOperation<String> save = (SaveOperation<String>) op;
            catalog.save(save.getObject(), save.isPreservingTags());
        }
    }
}
