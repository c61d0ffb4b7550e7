package pl.edu.sybeto.yadda.service2.editor;

import pl.edu.sybeto.yadda.service2.GenericResponse;

/**
 * The catalog editor: changes the catalog. Failures come back in the response.
 */
public interface IEditor {

    /**
     * How the operations of a batch are carried out.
     */
    enum EXECUTION_MODE {
        /** all operations or none */
        TRANSACTIONAL
    }

    GenericResponse execute(ExecuteRequest request);

    /**
     * The batch mode is this interface's EXECUTION_MODE, a separate type from
     * IStorage.EXECUTION_MODE.
     */
    BatchResponse batch(BatchRequest request);
}
