package pl.edu.sybeto.yadda.service2.editor;

import pl.edu.sybeto.yadda.service2.GenericResponse;

/**
 * Response to a {@link BatchRequest}.
 */
public class BatchResponse extends GenericResponse {

    /**
     * Adds no fields of its own to GenericResponse.
     */
    private static final long serialVersionUID = 1L;
}
