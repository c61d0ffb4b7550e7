package pl.edu.sybeto.yadda.service2.editor;

import java.io.Serializable;

/**
 * Result of {@link IEditorFacade#batch}; a failed batch throws instead.
 */
public class BatchResult implements Serializable {

    /**
     * Has no fields, so it carries no per-operation outcome.
     */
    private static final long serialVersionUID = 1L;
}
