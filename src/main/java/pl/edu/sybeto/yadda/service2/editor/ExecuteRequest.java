/*
 * Serializable request that carries the single editor operation IEditor.execute receives; the
 * operation stays null until it is set.
 */
package pl.edu.sybeto.yadda.service2.editor;

import java.io.Serializable;

/**
 * Request to carry out one editor operation.
 */
public class ExecuteRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private EditorOperation operation;

    public EditorOperation getOperation() {
        return operation;
    }

    public void setOperation(EditorOperation operation) {
        this.operation = operation;
    }
}
