package pl.edu.sybeto.yadda.imports.mhp;

import pl.edu.sybeto.yadda.imports.export.BasicImportElement;

/**
 * Article element of an MHP import.
 */
public class MhpElement extends BasicImportElement {

    /**
     * Adds no fields or behaviour of its own to BasicImportElement.
     */
    private static final long serialVersionUID = 1L;
}
