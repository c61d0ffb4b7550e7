package pl.edu.sybeto.yadda.imports.export;

import java.util.List;

import pl.edu.sybeto.yadda.imports.ImportException;
import pl.edu.sybeto.yadda.repo.model.Element;

/**
 * Takes the elements an import context flushes (e.g. writes them to bwmeta packs).
 */
public interface ImportProcessor {

    /**
     * Takes the elements flushed from the context.
     */
    void process(ImportContext context, List<Element> elements) throws ImportException;

    /**
     * Called once after the last flush of the import.
     */
    void finish(ImportContext context) throws ImportException;
}
