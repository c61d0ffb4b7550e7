package pl.edu.sybeto.yadda.imports.export;

/**
 * Gives each import context a processor of its own.
 */
public interface ImportProcessorFactory {

    /**
     * A new processor per call keeps runs from sharing processor state.
     */
    ImportProcessor createProcessor();
}
