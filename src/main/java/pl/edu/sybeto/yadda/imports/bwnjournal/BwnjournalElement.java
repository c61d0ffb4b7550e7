package pl.edu.sybeto.yadda.imports.bwnjournal;

import pl.edu.sybeto.yadda.imports.export.BasicImportElement;

/**
 * Article element of a Bwnjournal import; it is written into the packs as a basic element,
 * grouped by its parent (the issue).
 */
public class BwnjournalElement extends BasicImportElement {

    /**
     * Fixed so that serialized forms stay readable while the fields are unchanged.
     */
    private static final long serialVersionUID = 1L;
}
