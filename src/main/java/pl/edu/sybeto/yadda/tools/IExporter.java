package pl.edu.sybeto.yadda.tools;

/**
 * Writes objects of the library's services as a pack, built by an {@link IExporterFactory}.
 */
public interface IExporter {

    /**
     * Writes the pack and closes its output.
     */
    void export() throws Exception;
}
