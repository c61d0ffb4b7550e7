package pl.edu.sybeto.yadda.service2.editor;

import java.io.Serializable;

/**
 * A change of the catalog that the editor carries out.
 */
public abstract class EditorOperation implements Serializable {

    /**
     * Abstract with no members; concrete operations such as SaveOperation add the data.
     */
    private static final long serialVersionUID = 1L;
}
