/*
 * Serializable request that carries a batch of editor operations and the execution mode for them;
 * IEditor.batch receives it.
 */
package pl.edu.sybeto.yadda.service2.editor;

import java.io.Serializable;

/**
 * Request to carry out several editor operations in one go.
 */
public class BatchRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private IEditor.EXECUTION_MODE mode;

    /**
     * Starts as an empty array, so an unset request holds no operations rather than null; the
     * setter stores whatever array it is given.
     */
    private EditorOperation[] operations = new EditorOperation[0];

    public IEditor.EXECUTION_MODE getMode() {
        return mode;
    }

    public void setMode(IEditor.EXECUTION_MODE mode) {
        this.mode = mode;
    }

    public EditorOperation[] getOperations() {
        return operations;
    }

    public void setOperations(EditorOperation[] operations) {
        this.operations = operations;
    }
}
